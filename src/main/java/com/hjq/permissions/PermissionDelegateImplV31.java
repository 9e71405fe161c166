package com.hjq.permissions;

import androidx.annotation.RequiresApi;

/** Android API 31: nothing changes for the permissions handled here. */
@RequiresApi(31)
class PermissionDelegateImplV31 extends PermissionDelegateImplV30 {
}
