/*
 * Checks that PermissionChecker.request opens the unknown-sources settings page for a result only
 * while the package manager reports that installs cannot be requested. Once installs are allowed
 * it starts nothing.
 */
package androidx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


/** The install permission request (LiveTvActivity message 2000); LiveScreenTest covers the install that follows it. */
@RunWith(RobolectricTestRunner.class)
public class InstallPermissionTest {

    @Test
    public void requestOpensUnknownSourcesPageOnlyWhileInstallingIsNotAllowed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false); // Robolectric keeps this flag across tests
        PermissionChecker.with(activity).request();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The page opens for this app's package, with request code 999, which LiveScreenTest later
        // passes to onActivityResult.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started.intent.getAction());
        assertEquals("package:com.lordavel.lib", started.intent.getDataString());
        assertEquals(999, started.requestCode);

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // With the flag set to true the request starts no activity at all.
        PermissionChecker.with(activity).request();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
