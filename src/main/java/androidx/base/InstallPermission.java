package androidx.base;

import android.content.Context;
import android.os.Build;

import java.io.File;

/** Whether the app may install an APK now. */
public final class InstallPermission {

    private InstallPermission() {
    }

    /** True when the APK is there and, on Android 8+, the app is allowed to install packages. */
    public static boolean canInstall(Context context, File apk) {
        return apk.isFile() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getPackageManager().canRequestPackageInstalls());
    }
}
