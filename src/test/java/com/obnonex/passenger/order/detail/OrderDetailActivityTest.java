/*
 * Tests OrderDetailActivity against the BackendServer. Orders are set up with Trips (finished,
 * paid or cancelled), and their data is fetched with ApiClient calls ended by
 * blockingFirst().getData(). That data is handed to the activity in one of two ways. It is either
 * posted as a sticky EventBus event before the activity is built from a bare Intent, or passed in
 * an intent built by Companion.launchDetail or launchPayDetail. The tests cover a paid trip's
 * driver, fare, fare detail and rating, paying an unpaid trip from the balance, a cancelled trip's
 * reason, and a bill that is fetched again after an OrderDetailPayChangePriceEvent.
 */
package com.obnonex.passenger.order.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.Trips;
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.bean.response.GetOrderDetailResponse;
import com.obnonex.passenger.bean.response.PaymentInfoResponse;
import com.obnonex.passenger.event.OrderDetailPayChangePriceEvent;
import com.obnonex.passenger.fare.FareDetailActivity;
import com.obnonex.passenger.main.MainActivity;
import com.obnonex.passenger.main.view.pay.PayConstant;
import com.obnonex.server.BackendServer;
import com.obnonex.server.Orders;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Order detail: a paid trip shows its driver and fare, takes a rating, and opens its fare detail. */
@RunWith(StandInRunner.class)
public class OrderDetailActivityTest {

    @Test
    public void finishedOrderShowsItsFareAndTakesARatingThenGoesHome() throws Exception {
        BackendServer server = StandIn.start();
        String uid = StandIn.login("13800001003").getUid();
        String orderId = Trips.finished(server, uid);
        Trips.pay(server, uid, orderId);
        Orders.Order order = server.orders.orders.get(orderId);
        // The fare is stored in hundredths and shown with two decimals, so a fare of 2350 becomes
        // "23.50".
        String fare = String.format("%.2f", order.fare / 100.0);

        // opened from the journey list: the detail posted sticky, then the screen
        GetOrderDetailResponse detail = ApiClient.getInstance().getOrderDetail(orderId, order.eventCode, 0).blockingFirst().getData();
        detail.setTripToDetailList(true);
        // A sticky post keeps the event for subscribers that register later. The activity is built
        // only after this, so a plain post would reach no one.
        EventBus.getDefault().postSticky(detail);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)).setup().get();
        StandIn.waitFor(() -> activity.findViewById(R.id.tvPrice) != null);
        assertEquals(order.driver.name, ((TextView) activity.findViewById(R.id.tvDriveName)).getText().toString());
        // The shown price carries "元", which is stripped along with spaces so it can be compared
        // with the bare number.
        assertEquals(fare, ((TextView) activity.findViewById(R.id.tvPrice)).getText().toString().replace("元", "").trim());

        activity.findViewById(R.id.tvFareDetail).performClick();
        // The started intent is read at once, with no waiting, after the click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FareDetailActivity.class.getName(), next.getComponent().getClassName());
        FareDetailActivity fareDetail = Robolectric.buildActivity(FareDetailActivity.class, next).setup().get();
        // The fare detail page shows the same two-decimal fare, without "元".
        assertEquals(fare, ((TextView) fareDetail.findViewById(R.id.tv_pay_cost)).getText().toString());

        // not rated yet: the rating is open; five stars are sent, and the page goes back home
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingBarBig)).setRating(5f);
        // Pressing tvComment sends the rating that was set on ratingBarBig.
        rating.findViewById(R.id.tvComment).performClick();
        // The server records the rating as a string, so five stars arrive as "5".
        StandIn.waitFor(() -> server.payments.rating(orderId) != null);
        assertEquals("5", server.payments.rating(orderId));
        // The array lets the lambda hand back the intent it finds.
        Intent[] home = new Intent[1];
        StandIn.waitFor(() -> (home[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), home[0].getComponent().getClassName());
    }

    @Test
    public void unpaidOrderIsPaidFromItsDetail() throws Exception {
        BackendServer server = StandIn.start();
        String uid = StandIn.login("13800001006").getUid();
        String orderId = Trips.finished(server, uid);
        // The wallet is credited with exactly the order's fare, so the balance covers the bill.
        server.wallet.credit(uid, server.orders.orders.get(orderId).fare);

        // opened from the journey list: the bill posted sticky, then the screen
        PaymentInfoResponse bill = ApiClient.getInstance().getPaymentInfo(orderId, uid).blockingFirst().getData();
        bill.setTripToDetailList(true);
        EventBus.getDefault().postSticky(bill);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)).setup().get();
        StandIn.waitFor(() -> activity.findViewById(R.id.rg_pay_channel) != null);
        RadioGroup channels = activity.findViewById(R.id.rg_pay_channel);
        for (int i = 0; i < channels.getChildCount(); i++) {
            // Tags are plain Objects, so comparing through the boxed constant gives false, without
            // an exception, for a null tag or a tag of another type. Every child with a matching
            // tag is clicked.
            if (Integer.valueOf(PayConstant.PAY_BALANCE).equals(channels.getChildAt(i).getTag())) {
                channels.getChildAt(i).performClick();
            }
        }
        activity.findViewById(R.id.tv_pay).performClick();
        // paid from the balance, the page turns to the finished trip
        StandIn.waitFor(() -> activity.findViewById(R.id.tvFareDetail) != null);
        assertTrue(server.orders.orders.get(orderId).paid);
    }

    @Test
    public void cancelledOrderShowsTheReasonGiven() throws Exception {
        BackendServer server = StandIn.start();
        String orderId = Trips.cancelled(StandIn.login("13800001007").getUid());
        // the reason as the survey sends it
        String reason = ApiClient.getInstance().getCancelReasons().blockingFirst().getData().get(0);
        // The reason is stored before the detail is fetched, so the detail already carries it.
        ApiClient.getInstance().updateCancelReason(orderId, reason).blockingFirst();

        GetOrderDetailResponse detail = ApiClient.getInstance().getOrderDetail(orderId, "", 0).blockingFirst().getData();
        EventBus.getDefault().postSticky(detail);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)).setup().get();
        StandIn.waitFor(() -> activity.findViewById(R.id.tvCancelDes) != null);
        assertEquals(reason, ((TextView) activity.findViewById(R.id.tvCancelDes)).getText().toString());
        // The start address is the fixed one the cancelled trip is expected to carry.
        assertEquals("人民广场地铁站", ((TextView) activity.findViewById(R.id.tvStart)).getText().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheDetailOrBillItsIntentCarriesAndShowsABillThatChanged() throws Exception {
        BackendServer server = StandIn.start();
        String uid = StandIn.login("13800001008").getUid();
        // A plain host activity does the launching, so each intent it starts can be read back from
        // its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // a cancelled ride's detail handed over in the intent
        String cancelled = Trips.cancelled(uid);
        OrderDetailActivity.Companion.launchDetail(host, ApiClient.getInstance().getOrderDetail(cancelled, "", 0).blockingFirst().getData());
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        StandIn.waitFor(() -> detail.get().findViewById(R.id.tvStart) != null);
        assertEquals("人民广场地铁站", text(detail.get(), R.id.tvStart));
        // The detail page is taken through pause, stop and destroy before the bill page is
        // launched from the same host.
        detail.pause().stop().destroy();

        // an unpaid ride's bill handed over in the intent
        String orderId = Trips.finished(server, uid);
        OrderDetailActivity.Companion.launchPayDetail(host, ApiClient.getInstance().getPaymentInfo(orderId, uid).blockingFirst().getData());
        OrderDetailActivity bill = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> bill.findViewById(R.id.tv_amount) != null);
        Orders.Order order = server.orders.orders.get(orderId);
        // Here the amount keeps its "元", so 2350 is expected as "23.50元".
        assertEquals(String.format("%.2f元", order.fare / 100.0), text(bill, R.id.tv_amount));
        // the fare changes on the server: the page asks for the bill again and shows the new one
        order.fare += 500;
        // This is a plain, non-sticky post, so the bill page must still be alive and subscribed to
        // receive it.
        EventBus.getDefault().post(new OrderDetailPayChangePriceEvent());
        // The wait ends only when the page shows the new amount, which means it fetched the bill
        // again from the server.
        StandIn.waitFor(() -> text(bill, R.id.tv_amount).equals(String.format("%.2f元", order.fare / 100.0)));
    }
}
