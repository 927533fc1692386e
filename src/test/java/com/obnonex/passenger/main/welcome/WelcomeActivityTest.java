package com.obnonex.passenger.main.welcome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.util.Constants;
import com.obnonex.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The start: the launcher activates the device with the stand-in, which remembers the finger it made. */
@RunWith(StandInRunner.class)
public class WelcomeActivityTest {

    @Test
    public void launcherActivatesTheDevice() throws Exception {
        BackendServer server = StandIn.start();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        long deadline = System.currentTimeMillis() + 10000;
        while (Constants.INSTANCE.getDeviceFinger().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(server.devices.activated.containsKey(Constants.INSTANCE.getDeviceFinger()));
    }
}
