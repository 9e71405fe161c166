package androidx.base;

import java.util.List;

/** Result callback of a permission request. */
public interface OnPermissionCallback {

    /** Called with the permissions that were granted; all is true when every requested one was. */
    void onGranted(List<String> permissions, boolean all);

    /** Called with the permissions that were refused; never is true when the user chose "don't ask again". */
    void onDenied(List<String> permissions, boolean never);
}
