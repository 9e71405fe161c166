/*
 * Keeps one SharedPreferences wrapper per file name, creating it on first request and reusing it
 * from the static map afterwards. getInstance uses defaultPrefsName unless that name is null or
 * only whitespace, in which case a decoded fallback name is used. Files open in private mode
 * through AppContext.
 */
package com.vallemex.advertsdk.net;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.SimpleArrayMap;

public final class PreferenceStore {
    public static final SimpleArrayMap<String, PreferenceStore> instances = new SimpleArrayMap<>();
    public static String defaultPrefsName = StringDecoder.decode("", "");
    public SharedPreferences prefs;

    public PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        String name = defaultPrefsName;
        // Fall back to the default name when the configured one is null or blank
        boolean blank = true;
        // An empty string or "  " counts as blank, while " a" does not.
        if (name != null) {
            for (int i = 0; i < name.length(); i++) {
                if (!Character.isWhitespace(name.charAt(i))) {
                    blank = false;
                    break;
                }
            }
        }
        if (blank) {
            name = StringDecoder.decode("", "");
        }
        PreferenceStore store = instances.get(name);
        if (store == null) {
            store = new PreferenceStore(name, Context.MODE_PRIVATE);
            instances.put(name, store);
        }
        return store;
    }

    public PreferenceStore(String name, int mode) {
        prefs = AppContext.getContext().getSharedPreferences(name, mode);
    }
}
