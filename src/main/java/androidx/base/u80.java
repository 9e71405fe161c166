package androidx.base;

import android.app.Activity;

import java.util.List;

/** Interceptor of a permission request: launch, granted, denied and finish steps (default bodies in t80). */
public interface u80 {

    void a(Activity activity, List<String> allPermissions, it0 callback);

    void b(Activity activity, List<String> allPermissions, List<String> grantedPermissions, boolean all, it0 callback);

    void c(Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean never, it0 callback);

    void d(Activity activity, List<String> allPermissions, boolean skipRequest, it0 callback);
}
