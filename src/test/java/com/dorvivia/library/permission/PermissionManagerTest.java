/*
 * Tests how PermissionManager routes requests and answers, using a callback, Told, that records
 * each call it receives. The first test puts two requests from one activity in flight, then feeds
 * one answer per permission. It expects each answer to reach only the callback that asked for that
 * permission. The second test fakes an Android 5.1 build level with CALL_PHONE granted and
 * location not, and expects one denial for location and no granted call.
 */
package com.dorvivia.library.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.obnonex.passenger.StandInRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Permission requests of a page through PermissionManager, each answered to the callback that asked. */
@RunWith(PermissionManagerTest.Runner.class)
public class PermissionManagerTest {

    /** Takes the platform's permission list as it is: Robolectric adds a field of its own to the classes it loads itself. */
    public static class Runner extends StandInRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Starts from the parent runner's class-loader setup and only adds the exclusion, so
            // everything else StandInRunner sets stays in force.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("android.Manifest$permission").build();
        }
    }

    /** Writes down what it is told. */
    static class Told extends PermissionCallback {
        final List<String> told = new ArrayList<>();

        @Override
        public void onAllPermissionsGranted() {
            told.add("granted");
        }

        @Override
        public void onPermissionDenied(String permission) {
            told.add("denied " + permission);
        }
    }

    @Test
    public void eachCallbackHearsOnlyOfThePermissionsItAskedFor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Told camera = new Told();
        Told contacts = new Told();
        // Both requests go out before either answer arrives, so the answers must be told apart by
        // permission.
        PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, camera);
        PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, contacts);
        // the user denies the camera, then allows the contacts: the page hands each answer on
        PermissionManager.getInstance().onRequestPermissionsResult(new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        PermissionManager.getInstance().onRequestPermissionsResult(new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs whatever was queued on the main looper before the lists are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("denied " + Manifest.permission.CAMERA), camera.told);
        assertEquals(Collections.singletonList("granted"), contacts.told);
    }

    @Test
    public void beforeAndroid6OneDeniedPermissionIsTheWholeAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only CALL_PHONE is granted; ACCESS_FINE_LOCATION stays denied for this app.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Told told = new Told();
        int sdk = Build.VERSION.SDK_INT;
        // Fakes API 22 for the request only. The finally puts the real level back even if the
        // request throws, so later tests see the true SDK_INT.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            PermissionManager.getInstance().requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE}, told);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // One entry: the granted CALL_PHONE adds nothing, and no granted call follows the denial.
        assertEquals(Arrays.asList("denied " + Manifest.permission.ACCESS_FINE_LOCATION), told.told);
    }
}
