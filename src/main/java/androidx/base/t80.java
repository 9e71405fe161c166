package androidx.base;

import android.app.Activity;

import com.hjq.permissions.e;

import java.util.ArrayList;
import java.util.List;

/** Default bodies of the u80 interceptor steps. */
public final class t80 {

    private t80() {
    }

    /** Launch: the hidden fragment asks for the permissions on the running activity. */
    public static void d(u80 interceptor, Activity activity, List<String> allPermissions, it0 callback) {
        e.launch(activity, new ArrayList<>(allPermissions), interceptor, callback);
    }

    /** Granted: hands the granted permissions to the callback. */
    public static void c(u80 interceptor, Activity activity, List<String> allPermissions, List<String> grantedPermissions,
                         boolean all, it0 callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, all);
        }
    }

    /** Denied: hands the denied permissions to the callback. */
    public static void a(u80 interceptor, Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                         boolean never, it0 callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
        }
    }

    /** Finish: the request holds nothing more to release, so the default does nothing. */
    public static void b(u80 interceptor, Activity activity, List<String> allPermissions, boolean skipRequest, it0 callback) {
    }
}
