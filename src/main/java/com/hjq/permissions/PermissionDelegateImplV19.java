package com.hjq.permissions;

import androidx.annotation.RequiresApi;

/** Android API 19: nothing changes for the permissions handled here. */
@RequiresApi(19)
class PermissionDelegateImplV19 extends PermissionDelegateImplV18 {
}
