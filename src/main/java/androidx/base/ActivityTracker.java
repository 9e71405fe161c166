package androidx.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Keeps a weak reference to the activity in front. */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private WeakReference<Activity> resumed;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void onResume(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    public void onPause(Activity activity) {
        if (resumed != null && resumed.get() == activity) {
            resumed = null;
        }
    }

    public void clear() {
        resumed = null;
    }
}
