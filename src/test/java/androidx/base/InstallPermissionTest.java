package androidx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The install permission request (LiveTvActivity message 2000) and the install that follows it (result 999). */
@RunWith(RobolectricTestRunner.class)
public class InstallPermissionTest {

    @Test
    public void requestOpensUnknownSourcesPageOnlyWhileInstallingIsNotAllowed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false); // a static Robolectric keeps
        PermissionChecker.with(activity).request();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started.intent.getAction());
        assertEquals("package:com.lordavel.lib", started.intent.getDataString());
        assertEquals(999, started.requestCode);

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        PermissionChecker.with(activity).request();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void installerGetsTheApkThroughTheFileProviderOnceAllowed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false); // a static Robolectric keeps
        File apk = new File(activity.getExternalCacheDir(), "update.apk");
        new FileOutputStream(apk).close();
        assertFalse(InstallPermission.canInstall(activity, apk));
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(InstallPermission.canInstall(activity, apk));
        assertFalse(InstallPermission.canInstall(activity, new File(apk.getParent(), "missing.apk")));

        ApkInstaller.install(activity, apk);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content://com.lordavel.lib/external_cache/update.apk", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
