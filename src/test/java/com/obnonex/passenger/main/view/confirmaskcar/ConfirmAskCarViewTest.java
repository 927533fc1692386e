/*
 * Drives MainActivity through asking for and booking a car, against the BackendServer that
 * StandIn.start() returns. Each step checks both the screen and that server's Orders records. The
 * page state is read from a private field by reflection, and each step is gated by StandIn.waitFor
 * polls rather than fixed delays. The public static helpers confirmPage, waitForQueue, is and
 * dialog are reused by other tests. confirmPage builds the activity, waits for the home page,
 * posts the two points on EventBus, then waits for a price containing 元. Each test starts the
 * server and logs in, or clears the login, before building any activity.
 */
package com.obnonex.passenger.main.view.confirmaskcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.event.HomeViewEvent;
import com.obnonex.passenger.event.StartOrEndPointEvent;
import com.obnonex.passenger.main.view.appoint.AppointView;
import com.obnonex.passenger.main.view.home.HomeView;
import com.obnonex.passenger.main.view.network.CommonNetWorkActivity;
import com.obnonex.passenger.user.UserManager;
import com.obnonex.passenger.user.login.PhoneLoginActivity;
import com.obnonex.passenger.fare.EstimateFareActivity;
import com.obnonex.passenger.main.MainActivity;
import com.obnonex.passenger.main.MainActivityTest;
import com.obnonex.server.BackendServer;
import com.obnonex.server.Orders;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking for a car: the estimate, the order, waiting for an answer, and cancelling it; booking one and cancelling the booking. */
@RunWith(StandInRunner.class)
public class ConfirmAskCarViewTest {

    /**
     * Both points carry a name, an address and a latitude/longitude pair. A destination with empty
     * names and 0,0 coordinates gets no estimate, as the last test shows.
     */
    public static final StartOrEndPointEvent POINTS = new StartOrEndPointEvent("人民广场", "人民广场地铁站", 31.2304, 121.4737,
        "静安寺", "静安寺地铁站", 31.2243, 121.4456);

    /**
     * Reads MainActivity's private "page" field by name, so renaming that field breaks every is()
     * check here and in the tests that reuse it.
     */
    static MainActivity.PageState page(MainActivity main) throws ReflectiveOperationException {
        return StandIn.field(main, "page");
    }

    /** The main page with both points chosen, as the point chooser posts them; the estimate shown. */
    public static MainActivity confirmPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.waitFor(() -> is(main, MainActivity.PageState.HOME_PAGE));
        // The wait before this line makes sure the points are posted only after the home page has
        // been reached.
        EventBus.getDefault().post(POINTS);
        StandIn.waitFor(() -> is(main, MainActivity.PageState.CONFIRM_ASK_CAR_PAGE));
        TextView price = main.findViewById(R.id.text_price);
        // The page change and the estimate arrive separately, and callers need the price text, so
        // this also waits for the currency character.
        StandIn.waitFor(() -> price.getText().toString().contains("元"));
        return main;
    }

    /** The order's topic is subscribed: the wait that the stand-in publishes on it shows. */
    public static void waitForQueue(MainActivity main) throws InterruptedException {
        // Callers run this before the server answers an order, so that the answer isn't published
        // before the page listens for it.
        StandIn.waitFor(() -> ((TextView) main.findViewById(R.id.text_time)).getText().length() > 0);
    }

    public static boolean is(MainActivity main, MainActivity.PageState state) {
        try {
            return page(main) == state;
        } catch (ReflectiveOperationException e) {
            // The checked reflection error becomes an AssertionError, so this can be called inside
            // waitFor lambdas without a throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void callCarWaitForAnswerAndCancel() throws Exception {
        BackendServer server = StandIn.start();
        String passenger = StandIn.login("13800000007").getUid();
        MainActivity main = confirmPage();
        TextView price = main.findViewById(R.id.text_price);
        assertTrue(price.getText().toString(), price.getText().toString().startsWith("预估费用 "));
        // the estimate's detail page
        main.findViewById(R.id.llEstimateFare).performClick();
        // The click only records an Intent, because Robolectric doesn't launch started activities,
        // so the fare page is built from that Intent here.
        EstimateFareActivity fare = Robolectric.buildActivity(EstimateFareActivity.class,
            shadowOf(main).getNextStartedActivity()).setup().get();
        String yuan = ((TextView) fare.findViewById(R.id.tv_price)).getText().toString();
        // The detail page's figure must appear within the summary line, for example 23.50 inside
        // "预估费用 23.50 元".
        assertTrue(price.getText().toString().contains(yuan));

        main.findViewById(R.id.text_commit).performClick();
        StandIn.waitFor(() -> is(main, MainActivity.PageState.WAIT_ANSWER_PAGE));
        // The same Order record is checked again after the cancel, to see its cancelled flag.
        Orders.Order order = server.orders.openOrder(passenger);
        assertEquals(Orders.WAIT_ANSWER, order.eventCode);
        // estimatePrice is in fen: 2350 / 100.0 formatted with %.2f gives 23.50, and the price
        // text must contain it.
        assertTrue(price.getText().toString().contains(String.format("%.2f", order.estimatePrice / 100.0)));
        waitForQueue(main);

        main.findViewById(R.id.text_cancel).performClick();
        // Polls, because the confirmation dialog appears only after the click has returned.
        StandIn.waitFor(() -> dialog("您将取消订单") != null);
        // tv_cancel is the confirming button here. After the click the page goes home and the
        // server's record is marked cancelled.
        dialog("您将取消订单").findViewById(R.id.tv_cancel).performClick();
        StandIn.waitFor(() -> is(main, MainActivity.PageState.HOME_PAGE));
        assertTrue(order.cancelled);
    }

    @Test
    public void bookedRideConflictsWithACallAndIsCancelledFromItsPage() throws Exception {
        BackendServer server = StandIn.start();
        String passenger = StandIn.login("13800000008").getUid();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.waitFor(() -> is(main, MainActivity.PageState.HOME_PAGE));
        // Two hours ahead: 2 * 3600 * 1000 = 7,200,000 ms are added to the current time.
        long at = System.currentTimeMillis() + 2 * 3600 * 1000;
        // the home page in "book" mode with a time chosen, as it posts when the destination is tapped
        EventBus.getDefault().post(new HomeViewEvent(HomeView.TAG_APPOINT, at, "今天 12:00"));
        EventBus.getDefault().post(POINTS);
        StandIn.waitFor(() -> ((TextView) main.findViewById(R.id.text_price)).getText().toString().contains("元"));
        // In booking mode the commit button carries the booking label instead of the call label.
        assertEquals(main.getString(R.string.string_appoint_car), ((TextView) main.findViewById(R.id.text_commit)).getText().toString());
        main.findViewById(R.id.text_commit).performClick();
        StandIn.waitFor(() -> is(main, MainActivity.PageState.APPOINT_PAGE));
        Orders.Order booked = server.orders.openOrder(passenger);
        // "2" is the orderType that the server recorded for this booked ride.
        assertEquals("2", booked.orderType);

        // Back leaves the booking page. TAG_NOW switches the home page to an immediate call, and
        // the points are posted again while the booking stays open.
        main.onBackPressed();
        EventBus.getDefault().post(new HomeViewEvent(HomeView.TAG_NOW, 0, ""));
        EventBus.getDefault().post(POINTS);
        StandIn.waitFor(() -> is(main, MainActivity.PageState.CONFIRM_ASK_CAR_PAGE)
            && ((TextView) main.findViewById(R.id.text_price)).getText().toString().contains("元"));
        main.findViewById(R.id.text_commit).performClick();
        StandIn.waitFor(() -> dialog("您已有预约订单") != null);
        Dialog conflict = dialog("您已有预约订单");
        // tv_waite leads back to the booking page. The next assertion checks that no new order
        // replaced the booked one.
        conflict.findViewById(R.id.tv_waite).performClick();
        StandIn.waitFor(() -> is(main, MainActivity.PageState.APPOINT_PAGE));
        assertEquals(booked, server.orders.openOrder(passenger));

        // the booking's page cancels it: asked first, then the success message, then the home page
        MainActivityTest.find(main.getWindow().getDecorView(), AppointView.class).findViewById(R.id.text_cancel).performClick();
        StandIn.waitFor(() -> dialog("您将取消预约订单") != null);
        Dialog ask = dialog("您将取消预约订单");
        assertEquals("确认取消", ((TextView) ask.findViewById(R.id.tv_cancel)).getText().toString());
        ask.findViewById(R.id.tv_cancel).performClick();
        StandIn.waitFor(() -> dialog("订单取消成功") != null);
        assertTrue(booked.cancelled);
        // Just after the success dialog the page is still APPOINT_PAGE. The switch home comes
        // later, so it is awaited rather than asserted.
        assertTrue(is(main, MainActivity.PageState.APPOINT_PAGE));
        StandIn.waitFor(() -> is(main, MainActivity.PageState.HOME_PAGE));
    }

    /** A device that writes decimal commas, late in its evening: the estimate shows, and a booking starts tomorrow at 0:00. */
    @Test
    public void estimateAndBookingTimeOnTheDevicesLocaleAndClock() throws Exception {
        StandIn.start();
        // No login is used here, because this test only needs the estimate and the time picker.
        UserManager.Companion.getInstance().clearLoginParams();
        // The JVM-wide locale and zone are saved here and restored in finally, so the tests that
        // follow keep the original defaults.
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            // German formatting writes decimals with a comma, so a price formatted with the
            // default locale would read 23,50 and fail the pattern below.
            Locale.setDefault(Locale.GERMANY);
            MainActivity main = confirmPage();
            String price = ((TextView) main.findViewById(R.id.text_price)).getText().toString();
            // The pattern requires digits, a dot and exactly two decimals between the prefix and
            // 元.
            assertTrue(price, price.matches("预估费用 \\d+\\.\\d\\d 元"));

            // the device's clock shows 23:25
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // This is the offset in minutes that makes the local time 23:25. At 10:00 UTC, for
            // example, it is 1405 - 600 = 805.
            int minutes = 23 * 60 + 25 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
            // Folds the offset into the range -720 exclusive to 720 inclusive. For example 805
            // becomes 805 - 1440 = -635, that is UTC-10:35, which shows 23:25 on the previous UTC
            // day.
            minutes = minutes > 720 ? minutes - 1440 : minutes <= -720 ? minutes + 1440 : minutes;
            // SimpleTimeZone takes milliseconds, hence minutes * 60000. Calendars created after
            // this follow the evening clock.
            TimeZone.setDefault(new SimpleTimeZone(minutes * 60000, "evening"));
            // A fresh MainActivity is built, so the booking step runs after the zone change.
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            StandIn.waitFor(() -> is(home, MainActivity.PageState.HOME_PAGE));
            home.findViewById(R.id.rb_appoint).performClick();
            home.findViewById(R.id.tv_appoint).performClick();
            // The picker's finish button is looked up from the decor view rather than from the
            // activity's content.
            home.getWindow().getDecorView().findViewById(R.id.tv_finish).performClick();
            // This Calendar is created under the evening zone, so "tomorrow" is the day after the
            // evening clock's today.
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            String chosen = ((TextView) home.findViewById(R.id.tv_appoint)).getText().toString();
            // The MM月dd日 pattern is formatted under the German locale, which keeps the digits as
            // they are, and the chosen text must end with " 0:00".
            assertTrue(chosen, chosen.contains(new SimpleDateFormat("MM月dd日").format(tomorrow.getTime())) && chosen.endsWith(" 0:00"));
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    /** The dialog on screen that shows this text, or null (a wait dialog may show over or under it). */
    public static Dialog dialog(String text) {
        // getShownDialogs can still hold dialogs that were dismissed, so only those still showing
        // are kept. The first match in list order is returned.
        return ShadowDialog.getShownDialogs().stream()
            .filter(d -> d.isShowing() && StandIn.shows(d.getWindow().getDecorView(), text)).findFirst().orElse(null);
    }

    @Test
    public void callCarNeedsAnEstimateALoginAndTheNetwork() throws Exception {
        StandIn.start();
        UserManager.Companion.getInstance().clearLoginParams();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.waitFor(() -> is(main, MainActivity.PageState.HOME_PAGE));
        // no destination coordinates: the stand-in gives no estimate
        EventBus.getDefault().post(new StartOrEndPointEvent("人民广场", "人民广场地铁站", 31.2304, 121.4737, "", "", 0, 0));
        StandIn.waitFor(() -> is(main, MainActivity.PageState.CONFIRM_ASK_CAR_PAGE));
        // The toast shows that the empty estimate has come back before the commit is tried.
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        main.findViewById(R.id.text_commit).performClick();
        // Without an estimate, the commit only shows this toast and starts no order.
        assertEquals("暂没查询到估价信息",
            ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString());

        EventBus.getDefault().post(POINTS);
        StandIn.waitFor(() -> ((TextView) main.findViewById(R.id.text_price)).getText().toString().contains("元"));
        // With an estimate but no login, the commit opens the phone login page instead of
        // ordering.
        main.findViewById(R.id.text_commit).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // no network: its own page opens instead
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the network page opens although the user is still logged out, so
        // the network check comes before the login check.
        shadowOf(network).setActiveNetworkInfo(null);
        main.findViewById(R.id.text_commit).performClick();
        assertEquals(CommonNetWorkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
