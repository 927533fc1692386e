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

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in once per JVM and points the app at it: the "sit" environment, whose
 * host names stubs/hosts maps to this machine (-Djdk.net.hosts.file, set in the pom).
 */
public final class StandIn {

    private static BackendServer server;

    public static synchronized BackendServer start() throws IOException {
        if (server == null) {
            server = BackendServer.start(BackendServer.API_PORT);
        }
        DefaultPrefs.getInstance().putString("sp_key_api_environment_config", EnvConfig.ENV_SIT);
        ApiClient.resetInstance();
        return server;
    }

    /** Logs a passenger in the way the login page does: an SMS code from the stand-in, then login, kept by UserManager. */
    public static LoginResponse login(String phone) {
        ApiClient.getInstance().sendSmsCode(phone, Constants.MESSAGE_LOGIN_TYPE, "", "").blockingSubscribe();
        LoginResponse user = ApiClient.getInstance()
            .loginByPhone(phone, server.accounts.smsCode(phone, Constants.MESSAGE_LOGIN_TYPE), "", "").blockingFirst().getData();
        UserManager.Companion.getInstance().save(user.getUid(), user.getToken(), user.isBind(), phone);
        return user;
    }

    /**
     * Call after each test that created the app: Robolectric makes a new AppApplication per test in
     * one JVM, and its onCreate installs the default EventBus, which may exist only once per process.
     */
    public static void endApp() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Runs the main looper, its clock going on as time passes, until the condition holds (the app's
     * network answers come on other threads).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A field that the app keeps to itself, read as a test reads what a user sees on the map. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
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
