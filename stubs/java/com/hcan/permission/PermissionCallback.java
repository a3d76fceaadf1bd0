// Stand-in for HiPermission: the answers to a permission check.
package com.hcan.permission;

public interface PermissionCallback {

    /** The request could not be shown (no Activity to ask through). */
    void onClose();

    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
