/*
 * Callback giving a permission, an associated path and whether it succeeded.
 */
package calbeto;

public interface PermissionListener {
    void onPermissionResult(String permission, String path, boolean isSuccess);
}
