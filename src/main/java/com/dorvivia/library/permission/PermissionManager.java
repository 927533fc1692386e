/*
 * Requests Android runtime permissions for an activity or fragment and reports the outcome to
 * PermissionCallback objects. The shared instance loads the platform permission names once. A
 * request registers the callback, which records the permissions it awaits. Before M it then
 * reports current states directly; otherwise it reports unknown and already granted permissions at
 * once and asks the system for the rest. The activity or fragment must pass the system's answer to
 * onRequestPermissionsResult, which feeds it to every registered callback and clears the pending
 * set. Callbacks are held weakly and dropped once they report they are finished or have been
 * collected.
 */
package com.dorvivia.library.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** Responsible for higher level communication with Android's permission manager */
public class PermissionManager {
    private static final String TAG = "PermissionManager";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PermissionManager instance;

    /**
     * Permissions sent to the system and still awaiting an answer; filtering skips these so they
     * are not requested twice, and onRequestPermissionsResult removes them.
     */
    private final Set<String> pendingPermissions = new HashSet<>(1);
    /**
     * Every name declared in Manifest.permission; names outside it are reported as NOT_FOUND when
     * requested and count as held in hasPermission.
     */
    private final Set<String> knownPermissions = new HashSet<>(1);
    /**
     * Weak references, so a callback nothing else holds can be garbage collected while a request
     * is outstanding.
     */
    private final List<WeakReference<PermissionCallback>> callbacks = new ArrayList<>(1);

    @NonNull
    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }

        return instance;
    }

    private PermissionManager() {
        loadManifestPermissions();
    }

    /** Loads the platform permission names from Manifest.permission via reflection */
    private synchronized void loadManifestPermissions() {
        for (Field field : Manifest.permission.class.getFields()) {
            String s = null;
            try {
                // Manifest.permission holds static String constants, so the receiver argument is
                // ignored for these fields.
                s = (String) field.get("");
            } catch (final IllegalAccessException e) {
                Log.e(TAG, "Could not access field", e);
            }
            knownPermissions.add(s);
        }
    }

    /** Gets permissions requested in the Manifest */
    @NonNull
    private synchronized String[] getRequestedPermissions(@NonNull Activity callingActivity) {
        final List<String> permissions = new ArrayList<>(1);
        PackageInfo packageInfo = null;

        try {
            Log.d(TAG,callingActivity.getPackageName());
            packageInfo =
                    callingActivity
                            .getPackageManager()
                            .getPackageInfo(
                                    callingActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e(TAG, "A problem occurred when retrieving permissions", e);
        }

        // If the package lookup failed or the manifest declares no permissions, the result is an
        // empty array.
        if (packageInfo != null && packageInfo.requestedPermissions != null) {
            for (final String permission : packageInfo.requestedPermissions) {
                permissions.add(permission);
            }
        }

        return permissions.toArray(new String[permissions.size()]);
    }

    /**
     * Adds the callback to a list to run while marking permissions to be granted. Callbacks are
     * removed after their permissions are all responded to.
     */
    private synchronized void registerCallback(
            @NonNull final String[] permissions, @Nullable PermissionCallback callback) {
        if (callback == null) {
            return;
        }

        callback.registerPermissions(permissions);
        callbacks.add(new WeakReference<>(callback));
    }

    private synchronized void unregisterCallback(@Nullable final PermissionCallback callback) {
        final Iterator<WeakReference<PermissionCallback>> iterator = callbacks.iterator();
        WeakReference<PermissionCallback> current;

        while (iterator.hasNext()) {
            current = iterator.next();
            // With a null argument only cleared references match; otherwise the given callback is
            // dropped too.
            if (current.get() == callback || current.get() == null) {
                iterator.remove();
            }
        }
    }

    public synchronized boolean hasPermission(
            @Nullable Context callingContext, @NonNull String permission) {
        if (callingContext == null) {
            return false;
        }

        // An unknown name such as "x.custom" counts as held whatever the system check returns.
        return ActivityCompat.checkSelfPermission(callingContext, permission)
                == PackageManager.PERMISSION_GRANTED
                || !knownPermissions.contains(permission);
    }

    public synchronized boolean hasPermissions(
            @Nullable Context callingContext, @NonNull final String[] permissions) {
        if (callingContext == null) {
            return false;
        }
        boolean result = true;
        for (final String permission : permissions) {
            // The non-short-circuit & still checks every permission; an empty array yields true.
            result = result & hasPermission(callingContext, permission);
        }
        return result;
    }

    /**
     * Will generate a permission request with all permissions listed in the AndroidManifest.
     */
    public synchronized void requestManifestPermissions(
            @Nullable Activity callingActivity, @Nullable PermissionCallback callback) {
        if (callingActivity == null) {
            return;
        }

        // Includes manifest entries already granted or unknown, which filtering reports straight
        // to the callback.
        requestPermissions(callingActivity, getRequestedPermissions(callingActivity), callback);
    }

    public synchronized void requestPermissions(
            @Nullable Activity callingActivity,
            @NonNull String[] permissions,
            @Nullable PermissionCallback callback) {
        if (callingActivity == null) {
            return;
        }

        // Registration must come first: results reported during filtering or on old releases reach
        // the callback through handlePermissionResult, which ignores permissions it was not told
        // to await.
        registerCallback(permissions, callback);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyResultsImmediately(callingActivity, permissions, callback);
        } else {
            final List<String> permissionsToRequest =
                    filterUngrantedPermissions(callingActivity, permissions, callback);

            // Example: CAMERA already granted and "x.custom" unknown send GRANTED then NOT_FOUND
            // during filtering; with the default onPermissionNotFound the second empties the
            // awaited set, so onAllPermissionsGranted is posted, nothing is requested and the
            // callback is dropped here.
            if (permissionsToRequest.isEmpty()) {
                unregisterCallback(callback);
            } else {
                final String[] permissionsToRequestArray =
                        permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
                pendingPermissions.addAll(permissionsToRequest);
                // Request code 1 is fixed; results are later routed by permission name only, not
                // by request code.
                ActivityCompat.requestPermissions(
                        callingActivity, permissionsToRequestArray, 1);
            }
        }
    }

    public synchronized void requestPermissionsFromFragment(
            @NonNull Fragment callingFragment,
            @NonNull String[] permissions,
            @Nullable PermissionCallback callback) {
        FragmentActivity callingActivity = callingFragment.getActivity();
        if (callingActivity == null) {
            return;
        }

        // Same flow as requestPermissions, but the request goes through the fragment, so the
        // system answers the fragment's onRequestPermissionsResult.
        registerCallback(permissions, callback);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyResultsImmediately(callingActivity, permissions, callback);
        } else {
            final List<String> permissionsToRequest =
                    filterUngrantedPermissions(callingActivity, permissions, callback);

            if (permissionsToRequest.isEmpty()) {
                unregisterCallback(callback);
            } else {
                final String[] permissionsToRequestArray =
                        permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
                pendingPermissions.addAll(permissionsToRequest);
                callingFragment.requestPermissions(
                        permissionsToRequestArray, 1);
            }
        }
    }

    public synchronized void onRequestPermissionsResult(
            @NonNull final String[] permissions, @NonNull final int[] grantResults) {


        // The shorter of the two arrays bounds the loops, so a length mismatch cannot index past
        // either.
        final int resultsLen = (permissions.length < grantResults.length)
                ? permissions.length
                : grantResults.length;

        final Iterator<WeakReference<PermissionCallback>> callbackIterator = callbacks.iterator();
        WeakReference<PermissionCallback> holder;

        while(callbackIterator.hasNext()) {
            holder = callbackIterator.next();
            final PermissionCallback callback = holder.get();

            for (int i = 0; i < resultsLen; i++) {
                // Each callback gets results in order until it returns true, meaning it posted a
                // denial or its final grant, and is then removed; a cleared reference is removed
                // on the first result. A callback that never returns true stays registered, so it
                // can still receive answers to permissions another request put in the pending set.
                if(callback == null || callback.onPermissionResult(permissions[i], grantResults[i])) {

                    callbackIterator.remove();
                    break;
                }
            }
        }

        // Done after the callbacks, making these permissions requestable again.
        for (int i = 0; i < resultsLen; i++) {
            pendingPermissions.remove(permissions[i]);
        }
    }

    /**
     * Used before M, where permissions are granted at install time; known names report their
     * current check result, unknown ones NOT_FOUND.
     */
    private void notifyResultsImmediately(
            @NonNull Activity callingActivity,
            @NonNull final String[] permissions,
            @Nullable final PermissionCallback callback) {
        // Report the current state of each permission without requesting it
        PermissionState result;

        for (String permission : permissions) {
            if (callback != null) {
                if (!knownPermissions.contains(permission)) {
                    result = PermissionState.NOT_FOUND;
                } else if (ActivityCompat.checkSelfPermission(callingActivity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    result = PermissionState.DENIED;
                } else {
                    result = PermissionState.GRANTED;
                }

                // A denial ends the request: later permissions are not reported.
                if (callback.handlePermissionResult(permission, result)) {
                    break;
                }
            }
        }
    }

    @NonNull
    private List<String> filterUngrantedPermissions(
            @NonNull Activity callingActivity,
            @NonNull final String[] permissions,
            @Nullable final PermissionCallback callback) {

        // Returns, in input order, the known ungranted permissions not already pending; unknown
        // and granted ones are reported to the callback immediately instead.
        List<String> requestedPermissions = new ArrayList<>(permissions.length);

        for (final String permission : permissions) {
            if (!knownPermissions.contains(permission)) {
                if (callback != null) {
                    callback.handlePermissionResult(permission, PermissionState.NOT_FOUND);
                }

                // Do not attempt to add to the list of pending permissions
            } else if (ActivityCompat.checkSelfPermission(callingActivity, permission)
                    != PackageManager.PERMISSION_GRANTED) {

                // Cannot request permissions that are already pending
                if (!pendingPermissions.contains(permission)) {
                    requestedPermissions.add(permission);
                }
            } else {
                if (callback != null) {
                    callback.handlePermissionResult(permission, PermissionState.GRANTED);
                }
            }
        }

        return requestedPermissions;
    }
}
