package androidx.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: one SharedPreferences file. The type of each value follows the class
 * of the value written or of the default read (Boolean, Integer, String).
 */
public class AppPrefs {
    private static final String FILE = "app_prefs";
    private static AppPrefs instance;
    private Context context;
    private SharedPreferences prefs;

    /** The store of the context held by AppContextHolder (the main process). */
    public static synchronized AppPrefs getInstance() {
        Context context = AppContextHolder.getInstance().getContext();
        if (instance == null || instance.context != context) {
            instance = with(context);
        }
        return instance;
    }

    /** The store through any context, for processes where the holder was never set. */
    public static AppPrefs with(Context context) {
        AppPrefs p = new AppPrefs();
        p.context = context;
        p.prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return p;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object v;
        if (def instanceof Boolean) {
            v = prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            v = prefs.getInt(key, (Integer) def);
        } else {
            v = prefs.getString(key, (String) def);
        }
        return (T) v;
    }

    public void put(String key, Object v) {
        SharedPreferences.Editor e = prefs.edit();
        if (v instanceof Boolean) {
            e.putBoolean(key, (Boolean) v);
        } else if (v instanceof Integer) {
            e.putInt(key, (Integer) v);
        } else {
            e.putString(key, v == null ? null : v.toString());
        }
        e.apply();
    }
}
