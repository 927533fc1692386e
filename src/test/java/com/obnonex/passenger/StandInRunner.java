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
 * next app is made. Threads that earlier tests left running go on meanwhile, and three of their calls
 * would leave a default before the new app's: EventBus.getDefault() makes one; a call that reaches
 * RuntimeEnvironment.getApplication() (a toast, say) makes the next app itself, on that thread; and a
 * message they post to the main looper runs on this thread while Robolectric makes the instrumentation
 * (it idles the main looper then, before the app), where a getDefault() makes one. So the next app is
 * made while this thread holds the locks that those calls take: the first two wait until it is made,
 * and so does the post, whose message then runs in the test, with the new app's default.
 */
public class StandInRunner extends RobolectricTestRunner {

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // These are the sandbox's own copies of the classes, the ones the test's code runs
        // against.
        Class<?> eventBus = sandbox.bootstrappedClass(org.greenrobot.eventbus.EventBus.class);
        // The static field that getDefault() fills. EventBus synchronizes on its class while
        // making one, so holding that class lock makes it wait.
        Field bus = eventBus.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // The lock that RuntimeEnvironment.getApplication() takes while making the app.
        Field applicationLock = sandbox.bootstrappedClass(RuntimeEnvironment.class).getDeclaredField("supplierLock");
        applicationLock.setAccessible(true);
        Class<?> looper = sandbox.bootstrappedClass(android.os.Looper.class);
        Object mainLooper = looper.getMethod("getMainLooper").invoke(null);
        // before the first test there is no main looper yet, nor any thread left to post to it
        Object mainQueue = mainLooper == null ? new Object() : looper.getMethod("getQueue").invoke(mainLooper);
        // All three locks are held, in this order, from clearing the default until the next app
        // has been made.
        synchronized (applicationLock.get(null)) {
            synchronized (eventBus) {
                // Posting to the main looper locks this queue, so a post from a left-over thread
                // waits here.
                synchronized (mainQueue) {
                    // Cleared inside the locks: no other thread can make a default between this
                    // line and the new app's onCreate.
                    bus.set(null, null);
                    super.beforeTest(sandbox, method, bootstrappedMethod);
                }
            }
        }
    }
}
