package com.hjq.permissions;

import androidx.annotation.RequiresApi;

/** Android API 21: nothing changes for the permissions handled here. */
@RequiresApi(21)
class PermissionDelegateImplV21 extends PermissionDelegateImplV19 {
}
