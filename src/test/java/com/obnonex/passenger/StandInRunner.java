package com.obnonex.passenger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric makes a new AppApplication for each test in one JVM, and its onCreate installs the
 * default EventBus, which may exist only once per process: the one that the last test's app (or a
 * message arriving after it) left is dropped just before the next app is made.
 */
public class StandInRunner extends RobolectricTestRunner {

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Class<?> eventBus = sandbox.bootstrappedClass(org.greenrobot.eventbus.EventBus.class);
        Field bus = eventBus.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // getDefault() makes a missing one under this lock: a late caller waits for the new app's
        synchronized (eventBus) {
            bus.set(null, null);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }
}
