/*
 * Opens and closes real screens of the app under Robolectric and checks the page records the
 * report module wrote to its record files. Each test calls StandIn.start, notes the time and
 * drives a screen through its lifecycle. It then reads back the records stamped from that time
 * with LocalReceiver.written, which reads on the module's thread after the work queued so far, so
 * no drain is needed. find gives the first page-event record with the given page name and action.
 */
package com.obnonex.tracker;

import com.google.gson.JsonObject;
import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.main.setting.SettingActivity;
import com.obnonex.passenger.main.setting.environment.EnvironmentActivity;
import com.obnonex.report.LocalReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Page tracking: a screen of the app, opened and closed, leaves its enter and exit in the report's records. */
@RunWith(StandInRunner.class)
public class PageTrackerTest {

    @Test
    public void aScreenRecordsItsEnterAndExit() throws Exception {
        StandIn.start();
        long since = new Date().getTime();
        ActivityController<EnvironmentActivity> screen = Robolectric.buildActivity(EnvironmentActivity.class).setup();
        String page = screen.get().getString(R.string.environment_title);
        assertTrue(has(LocalReceiver.written(since), page, ActionType.ACTION_ENTER));
        // Before finish, only the enter is recorded.
        assertFalse(has(LocalReceiver.written(since), page, ActionType.ACTION_EXIT));
        screen.get().finish();
        // finish alone runs no lifecycle callbacks in Robolectric. The controller's pause, stop
        // and destroy do, and the exit record is expected only after them.
        screen.pause().stop().destroy();
        assertTrue(has(LocalReceiver.written(since), page, ActionType.ACTION_EXIT));
    }

    @Test
    public void aScreenLeftAndOpenedAgainHasNoneOfItsOldPageParams() throws Exception {
        StandIn.start();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        String page = settings.get().getString(R.string.setting_android);
        // logout tapped and then cancelled: the screen notes it in its page params
        settings.get().findViewById(R.id.text_login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        settings.get().finish();
        settings.pause().stop().destroy();
        ActivityController<EnvironmentActivity> environment = Robolectric.buildActivity(EnvironmentActivity.class).setup();
        environment.get().finish();
        environment.pause().stop().destroy();

        // Taken after the first settings visit and the environment screen are both closed, so only
        // the second visit's enter record is found below.
        long since = new Date().getTime();
        Robolectric.buildActivity(SettingActivity.class).setup();
        JsonObject enter = find(LocalReceiver.written(since), page, ActionType.ACTION_ENTER);
        assertNotNull(enter);
        // The note left by the cancelled logout in the first visit's page params must not carry
        // over into the new enter record.
        assertFalse(enter.toString(), enter.has("pageStatus"));
    }

    private static boolean has(List<JsonObject> records, String page, String action) {
        return find(records, page, action) != null;
    }

    private static JsonObject find(List<JsonObject> records, String page, String action) {
        for (JsonObject record : records) {
            if (EventType.EVENT_PAGE.equals(record.get("eventName").getAsString()) && record.has("action")
                    && action.equals(record.get("action").getAsString()) && page.equals(record.get("page").getAsString())) {
                return record;
            }
        }
        return null;
    }
}
