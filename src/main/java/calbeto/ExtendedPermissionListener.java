/*
 * Callback that adds a second result carrying a show flag and permission.
 */
package calbeto;

public interface ExtendedPermissionListener extends PermissionListener {
    void onExtendedResult(boolean show, String permission);
}
