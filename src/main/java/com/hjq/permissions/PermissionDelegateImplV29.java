package com.hjq.permissions;

import androidx.annotation.RequiresApi;

/** Android API 29: nothing changes for the permissions handled here. */
@RequiresApi(29)
class PermissionDelegateImplV29 extends PermissionDelegateImplV28 {
}
