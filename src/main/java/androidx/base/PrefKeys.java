package androidx.base;

/** Keys of the app's settings in AppPrefs. */
public class PrefKeys {
    public static final String EXIT_FLAG = "exit_flag";
    public static final String KEY_EXIT = EXIT_FLAG;
    public static final String KEY_CHANNEL_FILTER = "channel_filter";
    public static final String KEY_SOURCE_FILTER = "source_filter";
    public static final String KEY_DECODER_TYPE = "decoder_type";
    public static final String KEY_SCALE_TYPE = "scale_type";
    public static final String KEY_TIMEOUT_SECONDS = "timeout_seconds";
    public static final String KEY_ASPECT_MODE = "aspect_mode";
    /** Prefix of the source index remembered per channel name. */
    public static final String KEY_SOURCE_INDEX = "source_index:";
    /** Not a key: the notice text itself, filled by AppSettings from the channel data. */
    public static String NOTICE_TEXT = "";
}
