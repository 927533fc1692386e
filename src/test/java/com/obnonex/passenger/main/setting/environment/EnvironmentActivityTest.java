package com.obnonex.passenger.main.setting.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.dorvivia.library.app.storage.prefs.DefaultPrefs;
import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.app.api.EnvConfig;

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
        ApiClient.resetInstance();
        EnvironmentActivity env = Robolectric.buildActivity(EnvironmentActivity.class).setup().get();
        assertTrue(((RadioButton) env.findViewById(R.id.rb_release)).isChecked());
        boolean releaseAnswered;
        try {
            releaseAnswered = ApiClient.getInstance().getTerms().blockingFirst() != null;
        } catch (RuntimeException unreachable) {
            releaseAnswered = false;
        }
        assertTrue(!releaseAnswered);
        env.findViewById(R.id.rb_sit).performClick();
        assertEquals(EnvConfig.ENV_SIT, DefaultPrefs.getInstance().getString("sp_key_api_environment_config", ""));
        assertEquals(0, ApiClient.getInstance().getTerms().blockingFirst().getErrCode());
    }
}
