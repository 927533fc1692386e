/*
 * Checks that the environment screen moves ApiClient to another host. With the release environment
 * stored in DefaultPrefs, the release radio button starts checked and a terms call fails on host
 * lookup. Clicking the SIT button makes the same call reach the local server and return error code
 * zero. StandIn.start() must run first, and ApiClient.resetInstance() must follow the preference
 * write.
 */
package com.obnonex.passenger.main.setting.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.dorvivia.library.app.storage.prefs.DefaultPrefs;
import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.app.api.EnvConfig;

import java.net.UnknownHostException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Environment: choosing "sit" points ApiClient at the SIT address, where the stand-in answers. */
@RunWith(StandInRunner.class)
public class EnvironmentActivityTest {

    @Test
    public void choosingSitMovesApiClientToItsAddress() throws Exception {
        StandIn.start();
        DefaultPrefs.getInstance().putString("sp_key_api_environment_config", EnvConfig.ENV_RELEASE);
        // The reset comes after the preference write so that the next client is built from the
        // stored release setting.
        ApiClient.resetInstance();
        EnvironmentActivity env = Robolectric.buildActivity(EnvironmentActivity.class).setup().get();
        assertTrue(((RadioButton) env.findViewById(R.id.rb_release)).isChecked());
        // release's host is not this machine's: its call can't find it
        RuntimeException release = assertThrows(RuntimeException.class, () -> ApiClient.getInstance().getTerms().blockingFirst());
        // blockingFirst wraps a checked exception in a RuntimeException, so the host-lookup
        // failure is found as its cause.
        assertTrue(release.getCause() instanceof UnknownHostException);
        env.findViewById(R.id.rb_sit).performClick();
        // There is no reset before this call, so a zero error code shows that the click itself
        // moved ApiClient's instance to the SIT address.
        assertEquals(0, ApiClient.getInstance().getTerms().blockingFirst().getErrCode());
    }
}
