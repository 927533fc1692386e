/*
 * Follows the invoice flow through the app's screens: the journey list, the invoice start page,
 * the trip picker, the fill-in form and the success screen. next links each step by taking the
 * intent the current screen started and building the next activity from it, so extras travel as
 * they do in the app. The test then checks that the picker refreshes to empty. It also checks that
 * the server's one invoice covers both trips, their summed fare and the title.
 */
package com.obnonex.passenger.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.Trips;
import com.obnonex.passenger.order.journey.MyJourneyActivity;
import com.obnonex.server.BackendServer;
import com.obnonex.server.Invoices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Invoicing trips: from the journeys' invoice link, two paid trips chosen, a personal title, issued. */
@RunWith(StandInRunner.class)
public class IssueInvoiceActivityTest {

    /** The screen the activity started next, as the user sees it open. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // A one-slot array lets the waitFor lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // start.
        StandIn.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // The activity is built from that very intent, so the extras the previous screen put in
        // reach the new one.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    @Test
    public void invoicesTwoPaidTrips() throws Exception {
        BackendServer server = StandIn.start();
        String uid = StandIn.login("13800001101").getUid();
        long total = 0;
        for (int i = 0; i < 2; i++) {
            String orderId = Trips.finished(server, uid);
            Trips.pay(server, uid, orderId);
            // Fares are in fen, and total is their sum: fares of 2345 and 1800 give 4145, which
            // the picker shows as 41.45.
            total += server.orders.orders.get(orderId).fare;
        }

        MyJourneyActivity journeys = Robolectric.buildActivity(MyJourneyActivity.class).setup().get();
        journeys.findViewById(R.id.tv_right).performClick();
        IssueInvoiceActivity issue = next(journeys, IssueInvoiceActivity.class);
        issue.findViewById(R.id.llSpecial).performClick();
        RouteInvoiceActivity routes = next(issue, RouteInvoiceActivity.class);
        RecyclerView list = routes.findViewById(R.id.recyclerView);
        // a month's header and the two trips
        StandIn.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 3);
        View nextButton = routes.findViewById(R.id.btn_next);
        // Selecting all trips must show the summed amount in yuan with two decimals.
        routes.findViewById(R.id.cb_all_check).performClick();
        assertTrue(((TextView) routes.findViewById(R.id.tv_select_order)).getText().toString()
                .contains(String.format("%.2f", total / 100.0)));
        // The button was looked up before the click, so it can still be checked after the list
        // refreshes.
        nextButton.performClick();

        FillInElectronicInvoiceActivity fill = next(routes, FillInElectronicInvoiceActivity.class);
        fill.findViewById(R.id.rb_personal).performClick();
        ((EditText) fill.findViewById(R.id.et_invoice_title)).setText("张三");
        ((EditText) fill.findViewById(R.id.et_email)).setText("zhangsan@example.com");
        fill.findViewById(R.id.btn_commit).performClick();
        next(fill, IssueInvoiceSuccessActivity.class);
        // the trip list, refreshed, has no trip left to invoice: no bottom bar, nothing to go on with
        StandIn.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        assertFalse(routes.findViewById(R.id.ll_bottom).isShown());
        assertFalse(nextButton.isEnabled());

        Invoices.Invoice invoice = server.invoices.invoices.get(uid).get(0);
        // The server recorded one invoice for both trips, with the summed amount in fen.
        assertEquals(2, invoice.trips.size());
        assertEquals(total, invoice.amount);
        assertEquals("张三", invoice.title);
    }
}
