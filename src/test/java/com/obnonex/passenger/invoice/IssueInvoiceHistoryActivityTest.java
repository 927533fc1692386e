/*
 * Issues an invoice for two paid trips straight through ApiClient, then walks the history screens:
 * the list, the invoice's detail and the list of trips it covers. rows waits for an adapter to
 * hold a given number of items and lays out the RecyclerView so its item views exist. text reads a
 * TextView found under a given view. Screens are opened with IssueInvoiceActivityTest.next, which
 * takes each started intent in turn.
 */
package com.obnonex.passenger.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.Trips;
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.bean.request.ApplyInvoiceRequest;
import com.obnonex.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Invoice history: the invoice issued is listed; its detail shows its amount and its two trips. */
@RunWith(StandInRunner.class)
public class IssueInvoiceHistoryActivityTest {

    static RecyclerView rows(View list, int count) throws InterruptedException {
        RecyclerView rows = (RecyclerView) list;
        // The wait is on the adapter's data, not on child views, since item views appear only
        // after layout.
        StandIn.waitFor(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == count);
        // A fixed 1080 by 1920 layout creates the child views that getChildAt then returns.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsTheInvoiceAndItsTrips() throws Exception {
        BackendServer server = StandIn.start();
        String uid = StandIn.login("13800001102").getUid();
        String first = Trips.finished(server, uid);
        Trips.pay(server, uid, first);
        String second = Trips.finished(server, uid);
        Trips.pay(server, uid, second);
        long total = server.orders.orders.get(first).fare + server.orders.orders.get(second).fare;
        // Fares are in fen, and the screen shows the amount in yuan with two decimals, so 4690
        // becomes 46.90.
        String amount = String.format("%.2f", total / 100.0);
        // issued as the fill-in screen applies
        ApiClient.getInstance().applyInvoice(new ApplyInvoiceRequest("", total, "", "", "lisi@example.com", 2, uid,
                first + "," + second, "", "", "李四", "1", "")).blockingFirst();

        IssueInvoiceActivity issue = Robolectric.buildActivity(IssueInvoiceActivity.class).setup().get();
        issue.findViewById(R.id.llInvoiceHistory).performClick();
        // The history link starts the history screen, which is built here from that intent.
        IssueInvoiceHistoryActivity history = IssueInvoiceActivityTest.next(issue, IssueInvoiceHistoryActivity.class);
        RecyclerView list = rows(history.findViewById(R.id.recyclerView), 1);
        assertEquals("已开票", text(list.getChildAt(0), R.id.tv_status));
        assertEquals("个人", text(list.getChildAt(0), R.id.tv_invoice_text));

        list.getChildAt(0).performClick();
        IssueInvoiceDetailActivity detail = IssueInvoiceActivityTest.next(history, IssueInvoiceDetailActivity.class);
        // The tag on rl_issue_invoice is taken as the sign that the detail has loaded before its
        // fields are read.
        StandIn.waitFor(() -> detail.findViewById(R.id.rl_issue_invoice).getTag() != null);
        assertEquals("李四", text(detail.getWindow().getDecorView(), R.id.tv_invoice_looked));
        // contains allows for other text around the amount in the price view.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_price).contains(amount));

        detail.findViewById(R.id.rl_issue_invoice).performClick();
        IssueInvoiceDetailRouteListActivity trips = IssueInvoiceActivityTest.next(detail, IssueInvoiceDetailRouteListActivity.class);
        // Both trip rows must appear, and the start and end addresses checked are those of the
        // trips that Trips.finished created.
        RecyclerView tripRows = rows(trips.findViewById(R.id.recyclerView), 2);
        assertEquals("人民广场地铁站", text(tripRows.getChildAt(0), R.id.tv_address_start));
        assertEquals("静安寺地铁站", text(tripRows.getChildAt(1), R.id.tv_address_end));
    }
}
