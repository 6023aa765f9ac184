/*
 * Shared string constants used as tags for permission modify, create and delete.
 */
package calbeto;

public interface PermissionTags {
    String PERM_MODIFY = "modifyPermission";
    String PERM_NEW_TAG = "newPermissionTag";
    String PERM_DELETE = "deletePerm";
}
