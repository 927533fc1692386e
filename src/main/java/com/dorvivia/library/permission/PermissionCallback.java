package com.dorvivia.library.permission;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Base callback for permission results. Subclasses implement onAllPermissionsGranted and
 * onPermissionDenied, which are posted to the callback's looper.
 */
public abstract class PermissionCallback {

    private static final String TAG = "PermissionCallback";

    /**
     * The permissions still awaiting a result; registerPermissions fills it and each result
     * removes one entry.
     */
    private final Set<String> awaitedPermissions = new HashSet<>(1);
    /**
     * Outcome methods are posted to this looper; the main looper is used unless another is given.
     */
    private Looper looper = Looper.getMainLooper();

    public PermissionCallback() {}

    public PermissionCallback(@NonNull Looper looper) {
        this.looper = looper;
    }

    @CallSuper
    protected final synchronized boolean onPermissionResult(
            @NonNull String permission, int result) {

        if (result == PackageManager.PERMISSION_GRANTED) {
            return handlePermissionResult(permission, PermissionState.GRANTED);
        } else {
            return handlePermissionResult(permission, PermissionState.DENIED);
        }
    }

    @CallSuper
    protected final synchronized boolean handlePermissionResult(
            @NonNull final String permission, final PermissionState result) {

        // A result for a permission this callback did not ask for, or was already told of, is
        // not its to handle.
        if (!awaitedPermissions.remove(permission)) {
            return false;
        }
        Handler handler;
        if (result == PermissionState.GRANTED) {

            if (awaitedPermissions.isEmpty()) {

                handler = new Handler(looper);
                handler.post(
                        new Runnable() {
                            // Only post to looper on success
                            @Override
                            public void run() {
                                onAllPermissionsGranted();
                            }
                        });
                return true;
            }
        } else if (result == PermissionState.DENIED) {

            // Only post to looper on error
            handler = new Handler(looper);
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            onPermissionDenied(permission);
                        }
                    });
            return true;
        } else if (result == PermissionState.NOT_FOUND) {

            // False from onPermissionNotFound aborts as a denial; true counts the permission as
            // granted.
            if (!onPermissionNotFound(permission)) {

                // Only post to looper if abort request
                handler = new Handler(looper);
                handler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                onPermissionDenied(permission);
                            }
                        });
                return true;
            } else if (awaitedPermissions.isEmpty()) {

                // Only post to looper if all else granted
                handler = new Handler(looper);
                handler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                onAllPermissionsGranted();
                            }
                        });
                return true;
            }
        }
        // Still waiting for further results.
        return false;
    }

    /** Immediately called when permission cannot be found */
    public synchronized boolean onPermissionNotFound(final String permission) {
        Log.d(TAG, "Permission not found: " + permission);
        return true;
    }

    /** Registers the permissions that still await a result */
    @CallSuper
    protected final synchronized void registerPermissions(@NonNull final String[] permissions) {
        // Duplicate names collapse in the set, so each needs only one result.
        Collections.addAll(awaitedPermissions, permissions);
    }

    /** Abstract method called when all permissions are granted */
    public abstract void onAllPermissionsGranted();

    /** Abstract method called when a permission is denied */
    public abstract void onPermissionDenied(String permission);
}
