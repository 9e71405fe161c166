/*
 * Makes XXPermissions requests from a Robolectric activity the way the app does and records each
 * listener callback as a string. After each request the main looper is idled, and the activity
 * started for a result shows what the request opened. The cases cover all-files access that is
 * already granted, all-files access that sends the user to Settings and comes back without the
 * grant, and a mixed request where only the runtime permission goes to the system dialog.
 */
package com.hjq.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.base.PermissionListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Permission requests as LivePlayActivity makes them: XXPermissions, then the hidden fragment, back to the listener. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    private static final String MANAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";

    private Activity activity;
    /**
     * Filled by the listener in call order, so the tests can check both the content and the order
     * of the callbacks.
     */
    private final List<String> calls = new ArrayList<>();
    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onGranted(List<String> permissions, boolean all) {
            // For example "granted [android.permission.READ_EXTERNAL_STORAGE] true", where the
            // last word is the flag the listener received.
            calls.add("granted " + permissions + " " + all);
        }

        @Override
        public void onDenied(List<String> permissions, boolean never) {
            calls.add("denied " + permissions + " " + never);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idles the main looper so any work the request posted runs, then returns the activity it
     * started for a result, or null if it started none.
     */
    private ShadowActivity.IntentForResult request(String... permissions) {
        XXPermissions builder = XXPermissions.with(activity);
        for (String permission : permissions) {
            builder.permission(permission);
        }
        builder.request(listener);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void allFilesAccessAlreadyGrantedReachesOnGranted() {
        // Null means no page or dialog opened. Only one entry reaches onGranted, even though the
        // lower-cased name was also requested.
        assertNull(request(MANAGE, MANAGE.toLowerCase()));
        assertEquals(Arrays.asList("granted [" + MANAGE + "] true"), calls);
    }

    @Test
    public void allFilesAccessOpensSettingsAndDeniesWhenUserComesBackWithout() {
        // MODE_IGNORED makes all-files access count as not granted for this app.
        activity.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        Intent page = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "AllFilesAccess";
        // Registers an activity for the settings intent so that the intent resolves.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, info);

        ShadowActivity.IntentForResult started = request(MANAGE);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, started.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), started.intent.getDataString());
        // Nothing reaches the listener while the settings page is open.
        assertEquals(Arrays.asList(), calls);

        // Simulates the user coming back from Settings without granting.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The denial carries never = false, and afterwards no further page opens.
        assertEquals(Arrays.asList("denied [" + MANAGE + "] false"), calls);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The hidden fragment that handled the request has been removed.
        assertEquals(0, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void runtimePermissionDeniedInDialogReachesOnDeniedNextToTheGrantedOne() {
        ShadowActivity.IntentForResult started = request(MANAGE, READ);
        // With all-files access already granted, only READ goes to the system permission dialog.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.intent.getAction());
        assertEquals(Arrays.asList(READ),
                Arrays.asList(started.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));

        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {READ})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
        // The denial of READ, with never = true, reaches the listener before the grant of MANAGE,
        // whose all flag is false because not every permission was granted.
        assertEquals(Arrays.asList("denied [" + READ + "] true", "granted [" + MANAGE + "] false"), calls);
    }
}
