package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import androidx.base.it0;
import androidx.base.u80;

import java.util.ArrayList;
import java.util.List;

/**
 * Hidden fragment that asks for the permissions on the running activity: first each special permission on
 * its settings page, one after the other, then the runtime ones in the system dialog. The results go through
 * the interceptor to the callback, then the fragment removes itself.
 */
public final class e extends Fragment {
    private static final int REQUEST_CODE = 1025;

    private List<String> permissions;
    private u80 interceptor;
    private it0 callback;
    private boolean requested;
    private final List<String> asked = new ArrayList<>();

    public static void launch(Activity activity, List<String> permissions, u80 interceptor, it0 callback) {
        e fragment = new e();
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
        if (h.a(permissions)) {
            for (String permission : permissions) {
                if (h.j(permission) && !asked.contains(permission) && !h.h(activity, permission)) {
                    asked.add(permission);
                    startActivityForResult(h.d(activity, permission), REQUEST_CODE);
                    return;
                }
            }
        }
        List<String> runtime = new ArrayList<>();
        for (String permission : permissions) {
            if (!h.j(permission)) {
                runtime.add(permission);
            }
        }
        if (runtime.isEmpty() || !c.m()) {
            dispatch(new String[0], new int[0]);
        } else {
            requestPermissions(runtime.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
        int[] results = new int[permissions.size()];
        for (int i = 0; i < results.length; i++) {
            String permission = permissions.get(i);
            results[i] = h.e(activity, permission);
            for (int k = 0; k < names.length && k < grantResults.length; k++) {
                if (x.g(names[k], permission)) {
                    results[i] = grantResults[k];
                }
            }
        }
        List<String> granted = h.c(permissions, results);
        List<String> denied = h.b(permissions, results);
        if (denied.isEmpty()) {
            interceptor.b(activity, permissions, granted, true, callback);
        } else {
            interceptor.c(activity, permissions, denied, h.g(activity, denied), callback);
            if (!granted.isEmpty()) {
                interceptor.b(activity, permissions, granted, false, callback);
            }
        }
        interceptor.d(activity, permissions, false, callback);
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
