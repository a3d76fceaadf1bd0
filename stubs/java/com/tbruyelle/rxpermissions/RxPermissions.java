// Stand-in for RxPermissions (RxJava 1): request(...) emits true when every permission is granted;
// otherwise it asks through the Activity (a headless fragment receives the answer) and emits whether
// all were granted.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import rx.Observable;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.unsafeCreate(subscriber -> {
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted || !(activity instanceof FragmentActivity)) {
                // nothing to ask, or no fragment host to ask through
                subscriber.onNext(granted);
                subscriber.onCompleted();
                return;
            }
            RxPermissionsFragment.ask((FragmentActivity) activity, permissions, allGranted -> {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(allGranted);
                    subscriber.onCompleted();
                }
            });
        });
    }
}
