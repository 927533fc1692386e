package com.obnonex.passenger.order.ordercancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.Trips;
import com.obnonex.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The cancel survey: the server's reasons, one checked at a time, the checked one sent. */
@RunWith(StandInRunner.class)
public class OrderCancelSuccessActivityTest {

    private BackendServer server;
    private String orderId;
    private OrderCancelSuccessActivity activity;
    /**
     * Filled by openSurvey in row order, one per reason.
     */
    private final List<CheckBox> reasons = new ArrayList<>();

    /** A cancelled ride's survey, opened as MainActivity opens it after the cancel. */
    private View openSurvey(String phone) throws Exception {
        server = StandIn.start();
        orderId = Trips.cancelled(StandIn.login(phone).getUid());
        // The order is passed under the "orderId" extra, the key the survey reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCancelSuccessActivity.class).putExtra("orderId", orderId);
        activity = Robolectric.buildActivity(OrderCancelSuccessActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        StandIn.waitFor(() -> list.getAdapter() != null);
        // 4000 px tall so every reason row is laid out at once; a row off screen would have no
        // view and would be left out of reasons.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View box = list.getChildAt(i).findViewById(R.id.checkBox);
            // Rows without a checkBox are not reasons and are skipped.
            if (box != null) {
                reasons.add((CheckBox) box);
            }
        }
        return activity.findViewById(R.id.button_confirm);
    }

    /** A finger's tap, which a view that is off ignores. */
    private static void tap(View view) {
        // performClick runs the click listener even on a disabled view. Touch events go through
        // onTouchEvent, which gives no click while the view is disabled.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // The click from ACTION_UP is posted to the main looper, so it runs only once the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmSendsTheOneReasonCheckedAndStaysOffWithoutOne() throws Exception {
        View confirm = openSurvey("13800001005");
        assertEquals(7, reasons.size());
        assertFalse(confirm.isEnabled());
        // a second reason takes the place of the first
        reasons.get(0).performClick();
        reasons.get(2).performClick();
        assertFalse(reasons.get(0).isChecked());
        assertTrue(confirm.isEnabled());
        // unchecked again, none is left to send: a tap on confirm sends nothing
        reasons.get(2).performClick();
        assertFalse(confirm.isEnabled());
        // This tap on the disabled button must send nothing; the count of exactly one request
        // below shows it didn't.
        tap(confirm);
        CheckBox reason = reasons.get(1);
        reason.performClick();
        tap(confirm);
        StandIn.waitFor(() -> server.orderHistory.cancelReason(orderId) != null);
        assertEquals(reason.getText().toString(), server.orderHistory.cancelReason(orderId));
        assertEquals(1, server.received.get("/passenger/v2/order/cancelreason/" + orderId).size());
    }

    /** Whether the reason's row is on screen and checked; no other row on screen may be checked. */
    private static boolean onlyChecked(RecyclerView list, String reason) {
        boolean shown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.checkBox);
            if (box != null && box.isChecked()) {
                // Another checked row fails the test here rather than making the method return
                // false.
                assertEquals(reason, box.getText().toString());
                shown = true;
            }
        }
        // False when the reason's row is scrolled off screen.
        return shown;
    }

    @Test
    public void theCheckedReasonStaysWithItsRowWhileTheListScrolls() throws Exception {
        View confirm = openSurvey("13800001012");
        String reason = reasons.get(0).getText().toString();
        reasons.get(0).performClick();
        // a short screen: the rows scroll out and their views come back for other reasons
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // A 100 px list keeps only a few rows on screen, so row views are recycled for other
        // reasons as it scrolls.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100);
        // 20 steps of 30 px go 600 px down, and the loop below comes back up the same way.
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 30);
            onlyChecked(list, reason);
        }
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, -30);
            onlyChecked(list, reason);
        }
        // back at the top, the reason is still checked
        assertTrue(onlyChecked(list, reason));
        // down to the confirm button, which sends the reason checked
        list.scrollBy(0, 10000);
        tap(confirm);
        StandIn.waitFor(() -> server.orderHistory.cancelReason(orderId) != null);
        assertEquals(reason, server.orderHistory.cancelReason(orderId));
    }
}
