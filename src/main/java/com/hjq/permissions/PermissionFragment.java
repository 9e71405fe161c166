/*
 * Runs one permission request as a headless fragment. launch fills in the list, interceptor and
 * callback before the fragment is added, and onResume starts the flow once. Each return from a
 * settings page re-enters next until no special permission is left unasked. The runtime dialog's
 * answer, or an immediate check, ends in dispatch, which reports the results and then removes the
 * fragment.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import androidx.base.OnPermissionCallback;
import androidx.base.PermissionInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Hidden fragment that asks for the permissions on the running activity: first each special permission on
 * its settings page, one after the other, then the runtime ones in the system dialog. The results go through
 * the interceptor to the callback, then the fragment removes itself.
 */
public final class PermissionFragment extends Fragment {
    /**
     * One code serves both the settings pages and the runtime dialog; results that carry other
     * codes are ignored.
     */
    private static final int REQUEST_CODE = 1025;

    /**
     * Set only by launch; the null checks cover an instance created without it, which then does
     * nothing.
     */
    private List<String> permissions;
    private PermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    /**
     * Stops later onResume calls, such as after returning from a settings page, from starting the
     * request again.
     */
    private boolean requested;
    /**
     * Special permissions already sent to their settings page, so each page is opened at most once
     * even if the user returns without granting.
     */
    private final List<String> asked = new ArrayList<>();

    public static void launch(Activity activity, List<String> permissions, PermissionInterceptor interceptor, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requested || permissions == null) {
            return;
        }
        requested = true;
        next();
    }

    /** Opens the settings page of the next special permission still missing, else asks for the runtime ones. */
    private void next() {
        Activity activity = getActivity();
        if (PermissionApi.containsSpecialPermission(permissions)) {
            for (String permission : permissions) {
                // Example: for [MANAGE_EXTERNAL_STORAGE, CAMERA], the first pass opens the
                // all-files page. On return MANAGE_EXTERNAL_STORAGE is in asked, so the next pass
                // requests CAMERA.
                if (PermissionApi.isSpecialPermission(permission) && !asked.contains(permission) && !PermissionApi.isGrantedPermission(activity, permission)) {
                    asked.add(permission);
                    startActivityForResult(PermissionApi.getPermissionIntent(activity, permission), REQUEST_CODE);
                    return;
                }
            }
        }
        List<String> runtime = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionApi.isSpecialPermission(permission)) {
                runtime.add(permission);
            }
        }
        // With no runtime permission, or below Android 6, the empty arrays make dispatch read
        // every result from a fresh check.
        if (runtime.isEmpty() || !AndroidVersion.isAndroid6()) {
            dispatch(new String[0], new int[0]);
        } else {
            requestPermissions(runtime.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored; dispatch checks the grant again itself.
        if (requestCode == REQUEST_CODE && permissions != null) {
            next();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        if (requestCode == REQUEST_CODE && permissions != null) {
            dispatch(names, grantResults);
        }
    }

    /** Runtime permissions take the dialog's answer, the others are checked again now. */
    private void dispatch(String[] names, int[] grantResults) {
        Activity activity = getActivity();
        // results follows the order of permissions, so the index-based helpers can map each code
        // back to its name. A name the dialog answered takes that answer instead of the fresh
        // check.
        int[] results = new int[permissions.size()];
        for (int i = 0; i < results.length; i++) {
            String permission = permissions.get(i);
            results[i] = PermissionApi.getPermissionResult(activity, permission);
            for (int k = 0; k < names.length && k < grantResults.length; k++) {
                if (PermissionUtils.equalsPermission(names[k], permission)) {
                    results[i] = grantResults[k];
                }
            }
        }
        List<String> granted = PermissionApi.getGrantedPermissions(permissions, results);
        List<String> denied = PermissionApi.getDeniedPermissions(permissions, results);
        if (denied.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, permissions, granted, true, callback);
        } else {
            // On a partial grant the interceptor hears the denial first, then the granted subset
            // with the all-granted flag set to false; finish follows in every case.
            interceptor.deniedPermissionRequest(activity, permissions, denied, PermissionApi.isDoNotAskAgainPermissions(activity, denied), callback);
            if (!granted.isEmpty()) {
                interceptor.grantedPermissionRequest(activity, permissions, granted, false, callback);
            }
        }
        interceptor.finishPermissionRequest(activity, permissions, false, callback);
        // Removing itself ends the request, so each fragment serves a single launch.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
