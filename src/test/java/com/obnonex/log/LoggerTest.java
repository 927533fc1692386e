package com.obnonex.log;

import com.google.gson.JsonObject;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.coupon.MyCouponActivity;
import com.obnonex.report.LocalReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;

import static org.junit.Assert.assertTrue;

/** Logging: a log line of the app goes to logcat and, as a logger event, into the report's records (AppApplication's appenders). */
@RunWith(StandInRunner.class)
public class LoggerTest {

    @Test
    public void theCouponPagesLogLineReachesLogcatAndTheRecords() throws Exception {
        StandIn.start();
        StandIn.login("13800001501");
        // Taken before the page is built, so only records written by this test count.
        long since = new Date().getTime();
        // The coupon page is opened as the passenger logged in above.
        Robolectric.buildActivity(MyCouponActivity.class).setup();
        // the coupons loaded, the page's presenter logs it
        StandIn.waitFor(() -> ShadowLog.getLogsForTag("MyCouponPresenter").stream().anyMatch(log -> log.msg.equals("requestData:onSuccess")));
        boolean recorded = false;
        for (JsonObject record : LocalReceiver.written(since)) {
            // Any one matching record is enough. Records without "desc" are passed over before it
            // is read.
            recorded |= "LoggerEvent".equals(record.get("eventName").getAsString()) && record.has("desc")
                && "MyCouponPresenter".equals(record.get("desc").getAsString()) && "requestData:onSuccess".equals(record.get("data").getAsString());
        }
        assertTrue(recorded);
    }
}
