/*
 * Checks the balance page against a state set directly on the server: a credit of 5000 cents and a
 * trip of 2345 cents paid from the balance. The shown balance is therefore 50.00 − 23.45 = 26.55,
 * and the trip, being newer, sits above the credit. text reads one view of a list row and is
 * reused by GiftCardScanActivityTest.
 */
package com.obnonex.passenger.user.balance;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.Trips;
import com.obnonex.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** My balance: the balance and its trade details, the newest first. */
@RunWith(StandInRunner.class)
public class MyBalanceActivityTest {

    /**
     * The row index is a position among attached children, so only rows on screen can be read.
     */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void aPaidTripShowsInTheTradeDetails() throws Exception {
        BackendServer server = StandIn.start();
        String passenger = StandIn.login("13800001301").getUid();
        // Amounts are in cents, so this adds 50.00.
        server.wallet.credit(passenger, 5000); // a gift card of 50 yuan exchanged
        Trips.paidFromBalance(server, passenger, 2345, null);

        MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        RecyclerView list = balance.findViewById(R.id.recyclerView);
        // At least two rows are awaited because two trades were made. Rows 0 and 1 are then read
        // by position.
        StandIn.waitFor(() -> list.getChildCount() >= 2);
        assertEquals("26.55", ((TextView) balance.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("行程支付", text(list, 0, R.id.tv_type));
        assertEquals("付款成功", text(list, 0, R.id.tv_desc));
        // 2345 cents shows as 23.45 with a minus sign for money paid out.
        assertEquals("-23.45", text(list, 0, R.id.tv_price));
        assertEquals("礼品卡兑换", text(list, 1, R.id.tv_type));
        assertEquals("+50.00", text(list, 1, R.id.tv_price));
    }
}
