package androidx.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Permission handling for one Android version. */
public interface aw0 {

    /** True when the user refused the permission for good ("don't ask again"). */
    boolean a(Activity activity, String permission);

    /** The settings page where the permission is granted. */
    Intent b(Context context, String permission);

    /** True when the permission is granted. */
    boolean c(Context context, String permission);
}
