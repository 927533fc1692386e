package com.obnonex.tracker;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnonex.report.LocalReceiver;
import com.obnonex.report.ReportConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/*
 * A plain Application hosts this test: the manifest names the app's AppApplication, which isn't built yet.
 * The report module is a library that the app hosts (and starts disabled); here the test enables it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageTrackerTest {
    private Application app;
    private LocalReceiver receiver;
    private int maxRecordCount;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        receiver = new LocalReceiver(app);
        PageTracker.setContext(app);
        // Each record closes its file, so each goes out at once.
        maxRecordCount = ReportConfig.maxRecordCount;
        ReportConfig.maxRecordCount = 1;
    }

    @After
    public void tearDown() {
        ReportConfig.maxRecordCount = maxRecordCount;
        receiver.stop();
    }

    @Test
    public void pageVisitReachesTheReporter() throws Exception {
        PageTracker.enterPage(app, "TripDetail");
        receiver.drain();

        boolean entered = false;
        for (JsonObject record : receiver.records()) {
            entered |= is(record.get("eventName"), EventType.EVENT_PAGE) && is(record.get("action"), ActionType.ACTION_ENTER)
                    && is(record.get("page"), "TripDetail");
        }
        assertTrue("page enter not received: " + receiver.records(), entered);
    }

    private static boolean is(JsonElement field, String value) {
        return field != null && value.equals(field.getAsString());
    }
}
