package com.hjq.permissions;

import androidx.annotation.RequiresApi;

/** Android API 18: nothing changes for the permissions handled here. */
@RequiresApi(18)
class PermissionDelegateImplV18 extends PermissionDelegateImplV14 {
}
