// Stand-in for RxPermissions: the headless fragment that asks for permissions through its Activity and
// hands the answer back.
package com.tbruyelle.rxpermissions;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import rx.functions.Action1;

/**
 * ask attaches the fragment before it requests the permissions. A reply with request code 42
 * detaches the fragment and answers true only when there are results and every one of them is
 * granted.
 */
public class RxPermissionsFragment extends Fragment {

    private static final int REQUEST = 42;
    private Action1<Boolean> answer;

    static void ask(FragmentActivity activity, String[] permissions, Action1<Boolean> answer) {
        RxPermissionsFragment fragment = new RxPermissionsFragment();
        fragment.answer = answer;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions, REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        if (requestCode != REQUEST || answer == null) {
            return;
        }
        boolean granted = results.length > 0;
        for (int result : results) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        answer.call(granted);
    }
}
