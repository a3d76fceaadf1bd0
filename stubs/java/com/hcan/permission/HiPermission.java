// Stand-in for HiPermission: checks a permission; when it is not granted, asks through the Activity
// (a headless fragment receives the answer) and reports onGuarantee or onDeny, then onFinish.
package com.hcan.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

public class HiPermission {

    private final Context context;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public void checkSinglePermission(final String permission, final PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGuarantee(permission, 0);
            callback.onFinish();
        } else if (context instanceof FragmentActivity) {
            PermissionFragment.ask((FragmentActivity) context, permission, callback);
        } else {
            callback.onClose();
        }
    }
}
