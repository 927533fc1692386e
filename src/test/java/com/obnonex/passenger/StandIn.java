package com.obnonex.passenger;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvivia.library.app.storage.prefs.DefaultPrefs;
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.app.api.EnvConfig;
import com.obnonex.passenger.bean.response.LoginResponse;
import com.obnonex.passenger.user.UserManager;
import com.obnonex.passenger.util.Constants;
import com.obnonex.server.BackendServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in once per JVM and points the app at it: the "sit" environment, whose
 * host names stubs/hosts maps to this machine (-Djdk.net.hosts.file, set in the pom).
 */
public final class StandIn {

    /**
     * Kept for the whole JVM, so the server's state carries over between tests. Each test logs in
     * with its own phone number.
     */
    private static BackendServer server;

    /**
     * Synchronized so that two callers cannot each start a server on the same port.
     */
    public static synchronized BackendServer start() throws IOException {
        if (server == null) {
            server = BackendServer.start(BackendServer.API_PORT);
        }
        // The environment is stored before the reset, so the next ApiClient.getInstance() builds
        // against "sit". This runs on every call because each test has a fresh app and prefs.
        DefaultPrefs.getInstance().putString("sp_key_api_environment_config", EnvConfig.ENV_SIT);
        ApiClient.resetInstance();
        return server;
    }

    /** Logs a passenger in the way the login page does: an SMS code from the stand-in, then login, kept by UserManager. */
    public static LoginResponse login(String phone) {
        // blockingSubscribe waits until the code has been issued, before it is read back from the
        // server's accounts below.
        ApiClient.getInstance().sendSmsCode(phone, Constants.MESSAGE_LOGIN_TYPE, "", "").blockingSubscribe();
        LoginResponse user = ApiClient.getInstance()
            .loginByPhone(phone, server.accounts.smsCode(phone, Constants.MESSAGE_LOGIN_TYPE), "", "").blockingFirst().getData();
        UserManager.Companion.getInstance().save(user.getUid(), user.getToken(), user.isBind(), phone);
        return user;
    }

    /**
     * Runs the main looper, its clock going on as time passes, until the condition holds (the app's
     * network answers come on other threads).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives the condition 15 s of wall-clock time.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // Each round moves the looper's clock 50 ms and runs what is due. The 20 ms sleep lets
            // other threads post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // One more pass runs what was posted while the condition was last checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown TextView of the Activity holds this text. */
    public static boolean shows(android.app.Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Whether a shown TextView of the view (such as a dialog's window) holds this text. */
    public static boolean shows(android.view.View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, even TextViews marked visible.
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return false;
        }
        // This is a substring match: "row 3" is also found in "row 30".
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A field that the app keeps to itself, read as a test reads what a user sees on the map. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField sees one class only, so the search walks up the superclasses. A
        // subclass's field hides one of the same name above it.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException ignored) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    private StandIn() {
    }
}
