package com.hjq.permissions;

import androidx.annotation.RequiresApi;

/** Android API 33: nothing changes for the permissions handled here. */
@RequiresApi(33)
class PermissionDelegateImplV33 extends PermissionDelegateImplV31 {
}
