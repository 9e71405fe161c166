package com.hjq.permissions;

import androidx.annotation.RequiresApi;

/** Android API 29: nothing changes for the permissions handled here. */
@RequiresApi(29)
class q extends p {
}
