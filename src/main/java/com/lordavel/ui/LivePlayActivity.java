/*
 * Live playback screen that inflates its layout and marks live playback active for the broadcast
 * receiver. When the access check passes, it sets up views, registers its UI handler and requests
 * the all-files storage permission; otherwise it finishes at once. Any exception during creation
 * is caught and logged rather than crashing the activity.
 */
package com.lordavel.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.base.AccessChecker;
import androidx.base.AppLog;
import androidx.base.HandlerRegistry;
import androidx.base.PermissionCallbacks;
import androidx.base.PermissionListener;

import com.lordavel.lib.R;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class LivePlayActivity extends LiveTvActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.live_ui);
            // Set before the access check, so the receiver stops auto-starting even if the
            // activity then finishes.
            MyBroadcastReceiver.liveActive=true;
            AccessChecker checker = AccessChecker.of(this);
            if (checker.isAllowed()) {
                initViews();
                HandlerRegistry.getInstance().register(this,uiHandler);
                XXPermissions.with(this)
                        .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                        .request(new PermissionListener() {
                            @Override
                            public void onGranted(@NonNull List<String> permissions, boolean all) {
                                // Granted permissions are only logged, each one together with the
                                // all-granted flag.
                                for(String perm:permissions){
                                    AppLog.debug(perm+","+all);
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                PermissionCallbacks.defaultOnDenied(this, permissions, never);
                            }
                        });
            }else{
                finish();
            }
        }catch(Exception e){
            e.printStackTrace();
            AppLog.error(e.getMessage());
        }
    }
}
