// Stands in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves.
// It answers from the permissions Android has granted to the app; it does not show the system request dialog.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;

public class RxPermissions {

    private final FragmentActivity mActivity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        mActivity = activity;
    }

    /** On subscription, emits true if every permission is granted, false otherwise. */
    public Observable<Boolean> request(final String... permissions) {
        // A permission not granted beforehand always gives false here.
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        });
    }
}
