// Stand-in for HiPermission: the headless fragment that asks for a permission through its Activity
// and reports the answer.
package com.hcan.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * ask attaches the fragment before it requests the one permission. A reply with request code 43
 * detaches the fragment, reports grant or denial from the first result, and then calls onFinish.
 */
public class PermissionFragment extends Fragment {

    private static final int REQUEST = 43;
    private PermissionCallback callback;
    private String permission;

    static void ask(FragmentActivity activity, String permission, PermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        fragment.permission = permission;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
        fragment.requestPermissions(new String[]{permission}, REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        if (requestCode != REQUEST || callback == null) {
            return;
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGuarantee(permission, 0);
        } else {
            callback.onDeny(permission, 0);
        }
        callback.onFinish();
    }
}
