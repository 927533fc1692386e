/*
 * Tests the gift-card exchange. The balance page opens the scan page, which starts the zxing
 * CaptureActivity for a result, and scan feeds back a code that the server's wallet issued.
 * Exchanging adds the amount to the balance and a row to the trade list. Scanning the same code
 * again shows it as used, and exchanging it only toasts an error while the server balance stays
 * the same.
 */
package com.obnonex.passenger.user.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The gift card from my balance: its QR code scanned, looked up, exchanged into the balance once. */
@RunWith(StandInRunner.class)
public class GiftCardScanActivityTest {

    /** Opens 礼品卡 from the balance page and hands it the code as the scanner's page returns it. */
    static GiftCardScanActivity scan(MyBalanceActivity balance, String code) {
        // tv_right on the balance page is the entry to the gift-card page.
        balance.findViewById(R.id.tv_right).performClick();
        GiftCardScanActivity page = Robolectric.buildActivity(GiftCardScanActivity.class,
                shadowOf(balance).getNextStartedActivity()).setup().get();
        // The scan page starts the scanner on creation. The scanned text goes back under
        // Intents.Scan.RESULT, the extra that zxing uses.
        ShadowActivity.IntentForResult toScanner = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), toScanner.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(toScanner.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
        return page;
    }

    /**
     * Returns an empty string when no toast has shown or the toast has no custom view, so polling
     * can compare before the first toast appears.
     */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? ""
                : ((TextView) toast.getView().findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void aScannedCardIsExchangedIntoTheBalanceOnce() throws Exception {
        BackendServer server = StandIn.start();
        String passenger = StandIn.login("13800001305").getUid();
        // Amounts are in cents: 5000 is shown as 50.00 and is the balance checked at the end.
        String code = server.wallet.issue(5000);
        ActivityController<MyBalanceActivity> controller = Robolectric.buildActivity(MyBalanceActivity.class).setup();
        MyBalanceActivity balance = controller.get();
        TextView shown = balance.findViewById(R.id.tv_balance);
        // Waiting for the first load to show 0.00 ensures the later 50.00 comes from the exchange.
        StandIn.waitFor(() -> shown.getText().toString().equals("0.00"));

        GiftCardScanActivity page = scan(balance, code);
        StandIn.waitFor(() -> StandIn.shows(page, "50.00元") && StandIn.shows(page, "可兑换"));
        page.findViewById(R.id.tv_exchange).performClick();
        StandIn.waitFor(page::isFinishing);
        // The activity that the exchange starts is delivered to the same balance page through
        // newIntent, after which the page must show the new balance.
        controller.newIntent(shadowOf(page).getNextStartedActivity());
        RecyclerView list = balance.findViewById(R.id.recyclerView);
        StandIn.waitFor(() -> shown.getText().toString().equals("50.00"));
        // Row 0 holds the newest trade.
        assertEquals("礼品卡兑换", MyBalanceActivityTest.text(list, 0, R.id.tv_type));
        assertEquals("+50.00", MyBalanceActivityTest.text(list, 0, R.id.tv_price));

        GiftCardScanActivity again = scan(balance, code);
        StandIn.waitFor(() -> StandIn.shows(again, "已兑换"));
        again.findViewById(R.id.tv_exchange).performClick();
        // The second exchange is refused: the page stays open and the server balance is still
        // 5000, not 10000.
        StandIn.waitFor(() -> toast().equals("该礼品卡已兑换"));
        assertFalse(again.isFinishing());
        assertEquals(5000, server.wallet.balance(passenger));
    }
}
