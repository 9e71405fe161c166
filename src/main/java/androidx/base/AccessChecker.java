package androidx.base;

import android.app.Activity;

import com.lordavel.ui.App;

/** Lets the live screen open only in a process where the app has set itself up (App.onCreate in the main process). */
public class AccessChecker {

    public static AccessChecker of(Activity activity) {
        return new AccessChecker();
    }

    public boolean isAllowed() {
        return App.getInstance() != null;
    }
}
