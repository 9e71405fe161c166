package androidx.base;

import android.app.Activity;
import android.os.Handler;

import java.util.Map;
import java.util.WeakHashMap;

/** The message handler of each live activity. */
public class HandlerRegistry {
    private static final HandlerRegistry INSTANCE = new HandlerRegistry();
    private final Map<Activity, Handler> handlers = new WeakHashMap<>();

    public static HandlerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity, Handler handler) {
        handlers.put(activity, handler);
    }
}
