package com.hjq.permissions;

import androidx.annotation.RequiresApi;

/** Android API 34: nothing changes for the permissions handled here. */
@RequiresApi(34)
class PermissionDelegateImplV34 extends PermissionDelegateImplV33 {
}
