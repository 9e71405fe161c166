package com.hjq.permissions;

import androidx.annotation.RequiresApi;

/** Android API 28: nothing changes for the permissions handled here. */
@RequiresApi(28)
class PermissionDelegateImplV28 extends PermissionDelegateImplV26 {
}
