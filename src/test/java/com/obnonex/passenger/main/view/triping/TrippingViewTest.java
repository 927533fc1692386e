/*
 * Follows one ride on the passenger's MainActivity, while the test plays the driver through
 * BackendServer's Orders calls (answer, arrive, start, drive, end). After each call it waits for
 * the matching page state. It reuses ConfirmAskCarViewTest's confirmPage, is, waitForQueue and
 * dialog, and MainActivityTest.find to reach the page views. offline() cuts the app off by moving
 * ApiClient to the pre-release environment, and StandIn.start() is called again before the next
 * step that needs the server.
 */
package com.obnonex.passenger.main.view.triping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.net.URI;

import com.dorvivia.library.app.storage.prefs.DefaultPrefs;
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.app.api.EnvConfig;
import com.obnonex.passenger.carinfor.CarDetailsActivity;
import com.obnonex.passenger.main.MainActivityTest;
import com.obnonex.passenger.main.view.arrive.WaitArriveView;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.main.MainActivity;
import com.obnonex.passenger.main.view.confirmaskcar.ConfirmAskCarViewTest;
import com.obnonex.server.BackendServer;
import com.obnonex.server.Orders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The trip: the driver side answers, arrives, drives and ends it; the main page follows each step. */
@RunWith(StandInRunner.class)
public class TrippingViewTest {

    static String yuan(long fen) {
        // Formats fen as yuan with two decimals, so 1234 gives 12.34. The separator follows the
        // default locale.
        return String.format("%.2f", fen / 100.0);
    }

    @Test
    public void driverAnswersArrivesDrivesAndEndsTheTrip() throws Exception {
        BackendServer server = StandIn.start();
        String passenger = StandIn.login("13800000009").getUid();
        MainActivity main = ConfirmAskCarViewTest.confirmPage();
        main.findViewById(R.id.text_commit).performClick();
        StandIn.waitFor(() -> ConfirmAskCarViewTest.is(main, MainActivity.PageState.WAIT_ANSWER_PAGE));
        Orders.Order order = server.orders.openOrder(passenger);

        // The wait comes before answer, so the page is listening when the server publishes the
        // answer.
        ConfirmAskCarViewTest.waitForQueue(main);
        server.orders.answer(order.orderId, null);
        StandIn.waitFor(() -> ConfirmAskCarViewTest.is(main, MainActivity.PageState.WAIT_ARRIVE_PAGE));
        // Captured while the page is up, so that its private waitTimer can be read after the page
        // has changed.
        WaitArriveView waiting = MainActivityTest.find(main.getWindow().getDecorView(), WaitArriveView.class);
        server.orders.arrive(order.orderId);
        StandIn.waitFor(() -> ConfirmAskCarViewTest.is(main, MainActivity.PageState.DRIVER_ARRIVED_PAGE));
        // the page left stops counting the wait
        assertNull(StandIn.field(waiting, "waitTimer"));
        server.orders.start(order.orderId);
        StandIn.waitFor(() -> ConfirmAskCarViewTest.is(main, MainActivity.PageState.TRIPPING_PAGE));
        server.orders.drive(order.orderId, 2000);
        // The expected fare comes from the meters the server recorded for the order, through
        // Orders.price, not from the 2000 passed in.
        String fare = yuan(Orders.price(order.drivenMeters));
        StandIn.waitFor(() -> ((TextView) main.findViewById(R.id.tvPrice)).getText().toString().contains(fare));

        // SOS: held for two seconds, the alarm reaches the stand-in
        android.view.View sos = main.findViewById(R.id.sosView);
        // One timestamp serves as the down time and event time for every touch, each at pointer
        // position (1,1).
        long down = android.os.SystemClock.uptimeMillis();
        sos.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        StandIn.waitFor(() -> !order.alarms.isEmpty());
        // an alarm the stand-in refuses (it no longer knows the order) is told to the user
        sos.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 1, 1, 0));
        // Removing the order from the server's map makes the next alarm fail. It is put back
        // afterwards so the later steps find it.
        server.orders.orders.remove(order.orderId);
        sos.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null && "订单不存在".equals(
            ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString()));
        server.orders.orders.put(order.orderId, order);

        // the app restarts in the middle of the trip: it comes back to the same page
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class);
        // main is finished after the new controller is created. The restarted instance gets no
        // state from main, so reaching TRIPPING_PAGE shows that it recovered the trip.
        main.finish();
        MainActivity restarted = again.setup().get();
        StandIn.waitFor(() -> ConfirmAskCarViewTest.is(restarted, MainActivity.PageState.TRIPPING_PAGE));

        // From here on the checks use restarted, since main is finished.
        server.orders.end(order.orderId, 0);
        StandIn.waitFor(() -> ConfirmAskCarViewTest.is(restarted, MainActivity.PageState.PAY_PAGE));
        // order.fare is read after end and shown in yuan with 元 appended, so 3550 fen reads
        // 35.50元.
        assertEquals(yuan(order.fare) + "元", ((TextView) restarted.findViewById(R.id.tv_amount)).getText().toString());
    }

    /**
     * Wraps StandIn.field for use inside waitFor lambdas, turning reflection errors into
     * AssertionError.
     */
    static Object field(Object owner, String name) {
        try {
            return StandIn.field(owner, name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The network gone: an environment whose host this machine doesn't know (StandIn.start() brings it back); that host, which its errors name. */
    static String offline() {
        DefaultPrefs.getInstance().putString("sp_key_api_environment_config", EnvConfig.ENV_PRERELEASE);
        ApiClient.resetInstance();
        // The host is taken from the API URL, so toasts and dialogs can be matched against it.
        return URI.create(EnvConfig.getApiUrl()).getHost();
    }

    @Test
    public void onTheWayCallTheDriverSeeTheCarShareAndCancel() throws Exception {
        BackendServer server = StandIn.start();
        String passenger = StandIn.login("13800000010").getUid();
        MainActivity main = ConfirmAskCarViewTest.confirmPage();
        main.findViewById(R.id.text_commit).performClick();
        StandIn.waitFor(() -> ConfirmAskCarViewTest.is(main, MainActivity.PageState.WAIT_ANSWER_PAGE));
        ConfirmAskCarViewTest.waitForQueue(main);
        Orders.Order order = server.orders.openOrder(passenger);
        server.orders.answer(order.orderId, null);
        StandIn.waitFor(() -> ConfirmAskCarViewTest.is(main, MainActivity.PageState.WAIT_ARRIVE_PAGE));

        // call the driver through the virtual number
        main.findViewById(R.id.ivPhone).performClick();
        StandIn.waitFor(() -> ConfirmAskCarViewTest.dialog("联系司机") != null);
        Dialog call = ConfirmAskCarViewTest.dialog("联系司机");
        // the dialog closes only when the stand-in gave a number to dial
        call.findViewById(R.id.tv_ok).performClick();
        // Checked right after the click, with no wait.
        assertFalse(call.isShowing());

        // the car's details
        main.findViewById(R.id.flLicense).performClick();
        // The recorded Intent is used to build CarDetailsActivity here.
        Intent car = shadowOf(main).getNextStartedActivity();
        assertEquals(CarDetailsActivity.class.getName(), car.getComponent().getClassName());
        CarDetailsActivity details = Robolectric.buildActivity(CarDetailsActivity.class, car).setup().get();
        // The driver's plate from the server's order record must show on the details page.
        StandIn.waitFor(() -> StandIn.shows(details, order.driver.plate));

        // share the trip
        main.findViewById(R.id.ivShare).performClick();
        StandIn.waitFor(() -> ConfirmAskCarViewTest.dialog("分享行程给") != null);

        // with the network gone, the duty check's wait goes and its error (naming the host) shows
        String host = offline();
        WaitArriveView waiting = MainActivityTest.find(main.getWindow().getDecorView(), WaitArriveView.class);
        main.findViewById(R.id.text_cancel).performClick();
        // Both must hold at once: the toast names the unknown host, and the page's mWaitDialog
        // field is back to null.
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null && ((TextView) ShadowToast.getLatestToast()
            .getView().findViewById(R.id.tv_message)).getText().toString().contains(host) && field(waiting, "mWaitDialog") == null);
        // and so does the cancel's
        StandIn.start();
        main.findViewById(R.id.text_cancel).performClick();
        StandIn.waitFor(() -> ConfirmAskCarViewTest.dialog("确认取消") != null);
        offline();
        ConfirmAskCarViewTest.dialog("确认取消").findViewById(R.id.tv_cancel).performClick();
        // The error dialog is found by the host name it shows, and the order stays open on the
        // server.
        StandIn.waitFor(() -> ConfirmAskCarViewTest.dialog(host) != null);
        assertFalse(order.cancelled);
        // Restored once more before the cancel that succeeds.
        StandIn.start();

        // cancel: the duty check, then the cancel
        main.findViewById(R.id.text_cancel).performClick();
        StandIn.waitFor(() -> ConfirmAskCarViewTest.dialog("确认取消") != null);
        ConfirmAskCarViewTest.dialog("确认取消").findViewById(R.id.tv_cancel).performClick();
        // A cancel that succeeds returns the page home and sets the server record's cancelled
        // flag.
        StandIn.waitFor(() -> ConfirmAskCarViewTest.is(main, MainActivity.PageState.HOME_PAGE));
        assertTrue(order.cancelled);
    }
}
