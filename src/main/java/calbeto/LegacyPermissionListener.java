/*
 * Deprecated callback giving a permission, a path and a success flag.
 */
package calbeto;

@Deprecated
public interface LegacyPermissionListener {
    @Deprecated
    void onLegacyPermissionResult(String permission, String path, boolean isSuccess);
}
