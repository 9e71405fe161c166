package androidx.base;

import java.util.ArrayList;
import java.util.List;

/** A channel of the channel data: name, sources, logo flag and level. */
public class Channel {
    /** Keys step channels and sources. */
    public static final int MODE_NORMAL = 0;
    /** Keys open the channel panel or the menu instead. */
    public static final int MODE_FULL = 1;

    private String name;
    private boolean logo;
    private int level = MODE_NORMAL;
    private List<String> sources = new ArrayList<>();
    /** The 1-based place in AppSettings.getAllChannels(), set when the data loads. */
    transient String number;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public List<String> getSources() {
        return sources;
    }

    public int getSourceCount() {
        return sources.size();
    }

    public boolean hasLogo() {
        return logo;
    }

    public int getLevel() {
        return level;
    }
}
