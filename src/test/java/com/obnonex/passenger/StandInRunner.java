package com.obnonex.passenger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric makes a new AppApplication for each test in one JVM, and its onCreate installs the
 * default EventBus, which may exist only once per process: the last test's is dropped just before the
 * next app is made. Threads that earlier tests left running go on meanwhile: one that calls
 * EventBus.getDefault() would make a default of its own, and one that reaches
 * RuntimeEnvironment.getApplication() (a toast, say) would make the next app itself, on its own thread.
 * Both wait until the main thread has made the new app, behind the two locks that those calls take.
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
        Field applicationLock = sandbox.bootstrappedClass(RuntimeEnvironment.class).getDeclaredField("supplierLock");
        applicationLock.setAccessible(true);
        synchronized (applicationLock.get(null)) {
            synchronized (eventBus) {
                bus.set(null, null);
                super.beforeTest(sandbox, method, bootstrappedMethod);
            }
        }
    }
}
