package androidx.base;

/** The permission result callback under the app's name. */
public interface PermissionListener extends OnPermissionCallback {
}
