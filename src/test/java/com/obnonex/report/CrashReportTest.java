/*
 * Drives the report module end to end against an in-process receiver that setUp starts and
 * tearDown stops around each test. Each test gives the module work and calls drain so that its
 * background thread finishes writing and sending. It then checks what the receiver got, the
 * records still in the record files, or the number of files in the ANR folder.
 */
package com.obnonex.report;

import android.app.Application;

import com.google.gson.JsonObject;
import com.obnonex.passenger.StandIn;
import com.obnonex.report.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/*
 * A plain Application hosts these tests: the manifest names the app's AppApplication, which isn't built yet.
 * The report module is a library that the app hosts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportTest {
    private Application app;
    private LocalReceiver receiver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new receiver on a new free port for each test, so records() holds only what was sent
        // during this test.
        receiver = new LocalReceiver(app);
    }

    @After
    public void tearDown() {
        receiver.stop();
    }

    @Test
    public void crashIsRecordedThenUploaded() throws Exception {
        ReportFacade.recordThrowable(app, new IllegalStateException("can't reach the \"pickup\" point"));
        // Error files go out with the next counted record: the app's next event (or its next start).
        ReportFacade.onEvent(app, "afterCrash");
        receiver.drain();

        // The first Error record whose crashinfo holds the exception's class and message. The
        // message's double quotes must come through sending and JSON parsing intact for it to
        // match.
        JsonObject crash = crashWith("can't reach the \"pickup\" point");
        assertNotNull("crash not received: " + receiver.records(), crash);
        assertEquals("android", crash.get("platform").getAsString());
        // crashmd5 must be the MD5 of exactly the crashinfo string received.
        assertEquals(Md5Util.md5(crash.get("crashinfo").getAsString()), crash.get("crashmd5").getAsString());
    }

    @Test
    public void aPageStartOrChangeBeforeAnyOtherCallSetsTheTrackerUp() throws Exception {
        // Taken before the calls so that written(since) keeps only records stamped from now on.
        // Records written but not yet sent are added to those the receiver got, since either may
        // hold them.
        long since = new Date().getTime();
        new ReportTracker().pageStartWithContext(app, "pickup");
        ReportTracker changed = new ReportTracker();
        changed.pageChange(app, "dropoff");
        changed.onEvent(app, "afterPageChange");
        receiver.drain();

        List<JsonObject> records = new ArrayList<>(receiver.records());
        records.addAll(LocalReceiver.written(since));
        assertTrue(records.toString(), has(records, "PageEvent", "pickup"));
        assertTrue(records.toString(), has(records, "afterPageChange", "dropoff"));
    }

    @Test
    public void anAnrCheckWithNoTraceOnTheDeviceRecordsNoAnr() throws Exception {
        RecordManager recorder = RecordManager.getInstance(app);
        File anrDir = ReportFileStore.getAnrDir(StandIn.field(recorder, "context"));
        // An unchanged count after drain means the check wrote no ANR file.
        int anrFiles = anrDir.list().length;
        recorder.recordAnrInfo(new Date().getTime());
        receiver.drain();
        assertEquals(anrFiles, anrDir.list().length);
    }

    private static boolean has(List<JsonObject> records, String eventName, String page) {
        for (JsonObject record : records) {
            // has comes first because get gives null for a record without page.
            if (eventName.equals(record.get("eventName").getAsString()) && record.has("page")
                    && page.equals(record.get("page").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject crashWith(String message) {
        for (JsonObject record : receiver.records()) {
            if ("Error".equals(record.get("eventName").getAsString())
                    && record.get("crashinfo").getAsString().contains("IllegalStateException: " + message)) {
                return record;
            }
        }
        return null;
    }
}
