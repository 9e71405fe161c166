package com.hjq.permissions;

import androidx.annotation.RequiresApi;

/** Android API 26: nothing changes for the permissions handled here. */
@RequiresApi(26)
class PermissionDelegateImplV26 extends PermissionDelegateImplV23 {
}
