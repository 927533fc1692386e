/*
 * Checks the settings screen: its rows start the expected activities, and two rows stay hidden.
 * Logout, after a confirm dialog, opens phone login and ends the token on the server. The version
 * row downloads the update that the server serves. opened clicks a row and returns the class of
 * the activity that the click started. Private view state is read through StandIn.field.
 */
package com.obnonex.passenger.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dorvivia.library.app.storage.file.FileCache;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.contact.EmergencyContactActivity;
import com.obnonex.passenger.user.login.PhoneLoginActivity;
import com.obnonex.passenger.user.modifyphone.PhoneInfoActivity;
import com.obnonex.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Settings: its rows open their screens; logout ends the session with the stand-in and opens login. */
@RunWith(StandInRunner.class)
public class SettingActivityTest {

    /**
     * Returns the class name from the next started intent. Because that intent is consumed,
     * successive calls each see their own row's start.
     */
    private static String opened(SettingActivity settings, int row) throws InterruptedException {
        settings.findViewById(row).performClick();
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreensAndLogoutEndsTheSession() throws Exception {
        BackendServer server = StandIn.start();
        String token = StandIn.login("13800001201").getToken();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(PhoneInfoActivity.class.getName(), opened(settings, R.id.layout_modify_password));
        assertEquals(EmergencyContactActivity.class.getName(), opened(settings, R.id.layout_contact));
        assertEquals(View.GONE, settings.findViewById(R.id.ll_environment).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_pay).getVisibility());

        settings.findViewById(R.id.text_login_out).performClick();
        // Logout asks first, and tv_ok in the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(PhoneLoginActivity.class.getName(), next[0].getComponent().getClassName());
        // The server has forgotten the token, and a later profile request must get SESSION_EXPIRED
        // as its error code.
        assertFalse(server.tokens.containsKey(token));
        assertEquals(BackendServer.SESSION_EXPIRED, ApiClient.getInstance().getProfile().blockingFirst().getErrCode());
    }

    @Test
    public void versionRowDownloadsTheServedUpdate() throws Exception {
        BackendServer server = StandIn.start();
        // a phone with its shared storage mounted, where FileCache keeps the downloaded package
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View version = settings.findViewById(R.id.text_version_name);
        // The version view's private tipVisible turns true once the update check reports an
        // update. Reflection errors become assertion failures because the lambda cannot throw
        // checked exceptions.
        StandIn.waitFor(() -> {
            try {
                return StandIn.<Boolean>field(version, "tipVisible");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // The version row opens an update dialog, and tv_update_now in it starts the update.
        settings.findViewById(R.id.layout_version_update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_now).performClick();
        // not on Wi-Fi: the mobile-data dialog comes first
        Dialog mobileData = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) mobileData.findViewById(R.id.tv_notwifi_hint)).getText().toString().contains("流量"));
        // Choosing to download anyway on mobile data starts the download.
        mobileData.findViewById(R.id.tv_notwifi_justdown).performClick();
        Intent[] install = new Intent[1];
        // The install intent is started on the application, not on the settings activity, so the
        // application's shadow is the one polled.
        StandIn.waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The downloaded file is named by the data URI's last segment, inside FileCache's apk
        // directory.
        File apk = new File(FileCache.getInstance().getApkDir(), install[0].getData().getLastPathSegment());
        // Its bytes, read as UTF-8, must equal the package text that the server serves.
        assertEquals(server.settings.updatePackage, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }
}
