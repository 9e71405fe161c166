package androidx.base;

/** The player settings, kept in AppPrefs with defaults. */
public class PlayerSettings {
    private static final PlayerSettings INSTANCE = new PlayerSettings();

    public static PlayerSettings getInstance() {
        return INSTANCE;
    }

    /** 0 = platform player, 1 = ijk software decoding, 2 = ijk hardware decoding. */
    public int getDecoderType() {
        return AppPrefs.getInstance().get(PrefKeys.KEY_DECODER_TYPE, 0);
    }

    /** 0..4, mapped to the view's aspect ratios by TVVideoView.applyAspectRatio. */
    public int getScaleType() {
        return AppPrefs.getInstance().get(PrefKeys.KEY_SCALE_TYPE, 0);
    }

    /** Seconds a source may take to start before the next one is tried. */
    public int getTimeoutSeconds() {
        return AppPrefs.getInstance().get(PrefKeys.KEY_TIMEOUT_SECONDS, 10);
    }

    public AspectMode getMode() {
        return AspectMode.valueOf(AppPrefs.getInstance().get(PrefKeys.KEY_ASPECT_MODE, AspectMode.SCALED.name()));
    }
}
