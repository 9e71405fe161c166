package org.song.videoplayer.media;

import android.content.Context;
import android.util.Log;

import org.song.videoplayer.QSVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for org.song.videoplayer (not served by any registry): the ijk engine is not rebuilt.
 * This one plays through the same MediaPlayer as AndroidMedia; user-agent and referer options
 * become headers, the other options are kept and logged. MediaPlayer does not play rtmp or udp.
 */
public class IjkMedia extends AndroidMedia {
    private static final String TAG = "IjkMedia";

    /** An ijk option: category (1 format, 2 codec, 4 player), name and value. */
    public static class Option {
        final int category;
        final String name;
        final Object value;

        public Option(int category, String name, long value) {
            this.category = category;
            this.name = name;
            this.value = value;
        }

        public Option(int category, String name, String value) {
            this.category = category;
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return category + ":" + name + "=" + value;
        }
    }

    public IjkMedia(QSVideoView view) {
        super(view);
    }

    @Override
    public void prepare(Context context, String url, Map<String, String> headers, List<Option> options) {
        Map<String, String> all = new HashMap<>(headers);
        StringBuilder kept = new StringBuilder();
        if (options != null) {
            for (Option o : options) {
                if (o.category == 1 && (o.name.equalsIgnoreCase("user-agent") || o.name.equalsIgnoreCase("referer"))) {
                    if (!all.containsKey(o.name)) all.put(o.name, String.valueOf(o.value));
                } else {
                    kept.append(o).append(' ');
                }
            }
        }
        Log.d(TAG, "options kept: " + kept);
        super.prepare(context, url, all, options);
    }
}
