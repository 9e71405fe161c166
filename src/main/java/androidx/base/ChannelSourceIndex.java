package androidx.base;

/** The source index last seen playing for each channel name, kept in AppPrefs; 0 when none. */
public class ChannelSourceIndex {
    private static final ChannelSourceIndex INSTANCE = new ChannelSourceIndex();

    public static ChannelSourceIndex getInstance() {
        return INSTANCE;
    }

    public int getSourceIndex(String channelName) {
        return AppPrefs.getInstance().get(PrefKeys.KEY_SOURCE_INDEX + channelName, 0);
    }

    public void setSourceIndex(String channelName, int index) {
        AppPrefs.getInstance().put(PrefKeys.KEY_SOURCE_INDEX + channelName, index);
    }
}
