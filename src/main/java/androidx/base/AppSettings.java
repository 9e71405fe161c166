package androidx.base;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The play state and the channel data: categories, the channels of the current category, the
 * category, channel and source indexes. The data is read once from assets/channels.json.
 */
public class AppSettings {
    private static final String DATA_FILE = "channels.json";
    private static AppSettings instance;

    private List<Group> categories = new ArrayList<>();
    private final List<Channel> allChannels = new ArrayList<>();
    /** One list, refilled by syncCategory, so the channel panel's adapter always shows the current category. */
    private final List<Channel> channels = new ArrayList<>();
    private int categoryIndex;
    private int channelIndex;
    private int sourceIndex;
    /** The category getChannels() was last taken from; -1 before the first sync. */
    private int syncedCategory = -1;
    private Handler messageHandler;
    private Ads ads = new Ads();

    /** A category of the channel data. */
    public static class Group {
        private String id;
        private String name;
        private List<Channel> channels = new ArrayList<>();

        /** A "$" in the id keeps channel stepping inside this category. */
        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /** The ad settings: the ad service's app key, and the switches and minutes of the scheduled ads. */
    public static class Ads {
        public String appKey;
        public int bannerSwitch;
        public int bannerIntervalMinutes = 30;
        public int autoBannerSwitch;
        public int autoBannerMinutes = 30;
        public int autoSplashSwitch;
        public int autoSplashMinutes = 20;
    }

    private static class Data {
        String notice;
        Ads ads;
        List<Group> categories;
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
            instance.load(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    private void load(Context context) {
        try (Reader in = new InputStreamReader(context.getAssets().open(DATA_FILE), StandardCharsets.UTF_8)) {
            Data data = new Gson().fromJson(in, Data.class);
            if (data.notice != null) {
                PrefKeys.NOTICE_TEXT = data.notice;
            }
            if (data.ads != null) {
                ads = data.ads;
            }
            if (data.categories != null) {
                categories = data.categories;
            }
            for (Group g : categories) {
                for (Channel ch : g.channels) {
                    allChannels.add(ch);
                    ch.number = String.valueOf(allChannels.size());
                }
            }
            syncCategory();
            Logger.d("channels loaded: " + categories.size() + " categories, " + allChannels.size() + " channels");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }
    }

    public Ads getAds() {
        return ads;
    }

    public PlayerSettings getConfig() {
        return PlayerSettings.getInstance();
    }

    public List<Group> getCategories() {
        return categories;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public Group getCurrentGroup() {
        return categoryIndex < categories.size() ? categories.get(categoryIndex) : null;
    }

    /**
     * Makes getChannels() the channels of the category at getCategoryIndex(). True only when that
     * category differs from the one of the last sync.
     */
    public boolean syncCategory() {
        Group g = getCurrentGroup();
        if (g == null) return false;
        channels.clear();
        channels.addAll(g.channels);
        boolean changed = categoryIndex != syncedCategory;
        syncedCategory = categoryIndex;
        return changed;
    }

    /** Moves to the next or previous category, wrapping at both ends, and syncs at once. */
    public void switchCategory(boolean next) {
        int n = categories.size();
        if (n == 0) return;
        categoryIndex = (categoryIndex + (next ? 1 : n - 1)) % n;
        syncCategory();
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    /** Null until the data has loaded. */
    public Channel getCurrentChannel() {
        return channelIndex >= 0 && channelIndex < channels.size() ? channels.get(channelIndex) : null;
    }

    /** Every channel in number order. */
    public List<Channel> getAllChannels() {
        return allChannels;
    }

    /** Makes the channel at allIndex of getAllChannels() the current one, with its category. */
    public void selectChannel(int allIndex) {
        Channel ch = allChannels.get(allIndex);
        for (int i = 0; i < categories.size(); i++) {
            int idx = categories.get(i).channels.indexOf(ch);
            if (idx >= 0) {
                categoryIndex = i;
                channelIndex = idx;
                syncCategory();
                return;
            }
        }
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    /** The live screen's handler (null when it detaches). */
    public void setMessageHandler(Handler handler) {
        this.messageHandler = handler;
    }
}
