package com.obnonex.passenger.order.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvivia.library.app.storage.prefs.DefaultPrefs;
import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.app.api.EnvConfig;
import com.obnonex.passenger.Trips;
import com.obnonex.passenger.bean.response.GetOrderDetailResponse;
import com.obnonex.passenger.main.MainActivity;
import com.obnonex.passenger.order.detail.OrderDetailActivity;
import com.obnonex.server.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

/** My journeys: the user's orders with their statuses; a finished one opens on its detail. */
@RunWith(StandInRunner.class)
public class MyJourneyActivityTest {

    /**
     * Waits until the adapter holds exactly `rows` items, then lays the list out on a 1080x1920
     * screen. Without the measure and layout pass the RecyclerView has no child views, and
     * getChildAt would return null.
     */
    static RecyclerView list(MyJourneyActivity activity, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        StandIn.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * `row` counts child views from the first one on screen, so it matches the data position only
     * while the list is unscrolled.
     */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsFinishedAndCancelledOrdersAndOpensTheFinishedOne() throws Exception {
        BackendServer server = StandIn.start();
        String uid = StandIn.login("13800001001").getUid();
        String finished = Trips.finished(server, uid);
        Trips.pay(server, uid, finished);
        Trips.cancelled(uid);

        MyJourneyActivity activity = Robolectric.buildActivity(MyJourneyActivity.class).setup().get();
        RecyclerView list = list(activity, 2);
        // the loading view has given way to the rows and the invoice button
        assertTrue(StandIn.shows(activity, "已完成"));
        assertTrue(StandIn.shows(activity, "开发票"));
        // under the page's own title bar only: the theme gives no action bar
        assertNull(activity.getSupportActionBar());
        // newest first: the cancelled ride, then the paid one with what was paid
        assertEquals("已取消", text(list, 0, R.id.tv_status));
        assertEquals("已完成", text(list, 1, R.id.tv_status));
        // The fare is kept in hundredths of a yuan: 2345 is shown as "23.45元".
        assertEquals(String.format("%.2f元", server.orders.orders.get(finished).fare / 100.0), text(list, 1, R.id.tv_price));

        list.getChildAt(1).findViewById(R.id.layout_front).performClick();
        // A one-slot array lets the lambda keep the Intent it found, since a lambda may capture
        // only effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the Intent off the queue, so the first non-null result is
        // stored rather than asked for twice.
        StandIn.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(OrderDetailActivity.class.getName(), next[0].getComponent().getClassName());
        // The detail page gets its order as a sticky EventBus event, not as an Intent extra.
        GetOrderDetailResponse detail = EventBus.getDefault().getStickyEvent(GetOrderDetailResponse.class);
        assertEquals(finished, detail.getOrderId());
        assertEquals(3, detail.getStatus());
    }

    /** The user drags the row to the left and lets go. */
    static void swipeLeft(View row) {
        // Down at x=1000, moves to 900, 800, 700, 600 and 500, and up at 500: a 500 px drag to the
        // left.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1000, 50, 0));
        for (int x = 900; x >= 500; x -= 100) {
            row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 500, 50, 0));
        // Lets the row settle before scrollX is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void onlyAClosedOrderSwipesToDeleteAndARunningOneOpensTheMainPage() throws Exception {
        BackendServer server = StandIn.start();
        String uid = StandIn.login("13800001002").getUid();
        String finished = Trips.finished(server, uid);
        Trips.pay(server, uid, finished);
        Trips.create(uid);

        MyJourneyActivity activity = Robolectric.buildActivity(MyJourneyActivity.class).setup().get();
        RecyclerView list = list(activity, 2);
        assertEquals("进行中", text(list, 0, R.id.tv_status));
        // the running order doesn't open its delete button
        swipeLeft(list.getChildAt(0));
        // A scrollX of 0 means no delete button has slid into view.
        assertEquals(0, list.getChildAt(0).getScrollX());
        // the finished one does, and goes from the list and from the server's history
        swipeLeft(list.getChildAt(1));
        assertTrue(list.getChildAt(1).getScrollX() > 0);
        list.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        // Waits until the adapter is down to the one running order.
        list(activity, 1);
        // The deletion also reached the server: its first page of orders holds only the running
        // one.
        assertEquals(1, ApiClient.getInstance().getOrders(1).blockingFirst().getData().size());
        // the running order opens back on the main page
        list.getChildAt(0).findViewById(R.id.layout_front).performClick();
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void aLoadMoreThatFailedBringsItsPageOnTheNextPull() throws Exception {
        StandIn.start();
        String uid = StandIn.login("13800001011").getUid();
        // Seven orders where the first load shows five, so the next page holds the last two.
        for (int i = 0; i < 7; i++) {
            Trips.cancelled(uid);
        }
        MyJourneyActivity activity = Robolectric.buildActivity(MyJourneyActivity.class).setup().get();
        RecyclerView list = list(activity, 5);
        // A 300 px list leaves rows below the screen, so scrolling can reach the end and ask for
        // the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // scrolled to the end with no server to reach (an environment whose host this machine doesn't know)
        DefaultPrefs.getInstance().putString("sp_key_api_environment_config", EnvConfig.ENV_PRERELEASE);
        // The client is rebuilt so it reads the new environment; the next page request then fails.
        ApiClient.resetInstance();
        list.scrollBy(0, 10000);
        // Started again so that the later pulls are answered.
        StandIn.start();
        // the user pulls up again until more rows come: the rest of the orders, none skipped
        StandIn.waitFor(() -> {
            // A short scroll back up first makes each scroll to the end a fresh pull.
            list.scrollBy(0, -50);
            list.scrollBy(0, 10000);
            // Exactly seven: the failed page's two rows arrived, none skipped and none doubled.
            return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 7;
        });
    }
}
