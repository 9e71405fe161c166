package androidx.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Permission handling for one Android version. */
public interface PermissionDelegate {

    /** True when the user refused the permission for good ("don't ask again"). */
    boolean isDoNotAskAgainPermission(Activity activity, String permission);

    /** The settings page where the permission is granted. */
    Intent getPermissionIntent(Context context, String permission);

    /** True when the permission is granted. */
    boolean isGrantedPermission(Context context, String permission);
}
