/*
 * Covers the inputs that keep a card unbound. A number that fails the check digit is refused with
 * a toast and nothing is started. The form's code and commit buttons stay disabled until every
 * field is filled, and commit also needs the agreement ticked. The second test launches the form
 * directly with twenty fields and scrolls up and down while filling. It checks that each recycled
 * row keeps its own text. Both tests start the pages from a bare Activity through their
 * Companion.launch.
 */
package com.obnonex.passenger.user.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.user.balance.BankCardActivityTest;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Binding a card: what the user can get wrong. */
@RunWith(StandInRunner.class)
public class BindCardActivityTest {

    /**
     * Call this only after a toast with a tv_message view has shown; otherwise the chain has no
     * view to read.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void aBadCardNumberOrAnEmptyFieldOrNoAgreementKeepsTheCardUnbound() throws Exception {
        StandIn.start();
        StandIn.login("13800001303");
        Activity cards = Robolectric.buildActivity(Activity.class).setup().get();
        // The start is recorded on the caller's shadow, and the page is built from it.
        BindCardActivity.Companion.launch(cards, 1);
        BindCardActivity bind = Robolectric.buildActivity(BindCardActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        EditText number = bind.findViewById(R.id.mEtBankCardNum);
        // the last digit is not the card's Luhn check digit
        number.setText("6222020200112233445");
        bind.findViewById(R.id.mBtnNext).performClick();
        // The toast is checked right after the tap, so the number is refused before any server
        // call. No next activity is started.
        assertEquals("银行卡格式错误", toast());
        assertNull(shadowOf(bind).getNextStartedActivity());

        number.setText(BankCardActivityTest.CARD);
        bind.findViewById(R.id.mBtnNext).performClick();
        Intent[] next = new Intent[1];
        // A valid number reaches the next page only after a server round trip, so the started
        // intent is polled.
        StandIn.waitFor(() -> (next[0] = shadowOf(bind).getNextStartedActivity()) != null);
        BindCard2Activity sign = Robolectric.buildActivity(BindCard2Activity.class, next[0]).setup().get();
        RecyclerView form = sign.findViewById(R.id.recyclerView);
        StandIn.waitFor(() -> form.getChildCount() == 5);
        // FIELDS is immutable, so it is copied before the name is blanked.
        Map<String, String> fields = new HashMap<>(BankCardActivityTest.FIELDS);
        fields.put("姓名", "");
        BankCardActivityTest.fill(form, fields);
        ((EditText) sign.findViewById(R.id.et_code)).setText("123456");
        CheckBox agree = sign.findViewById(R.id.cb_agree);
        agree.setChecked(true);
        // One empty field keeps both buttons disabled, even with a code entered and the agreement
        // ticked.
        assertFalse(sign.findViewById(R.id.tv_get_code).isEnabled());
        assertFalse(sign.findViewById(R.id.btn_commit).isEnabled());
        // Refilling the name enables both buttons.
        BankCardActivityTest.fill(form, BankCardActivityTest.FIELDS);
        assertTrue(sign.findViewById(R.id.tv_get_code).isEnabled());
        assertTrue(sign.findViewById(R.id.btn_commit).isEnabled());
        // Commit also depends on the agreement, so unticking it disables commit again.
        agree.setChecked(false);
        assertFalse(sign.findViewById(R.id.btn_commit).isEnabled());
    }

    /** Fills each shown field that is still empty with its label's value; whether every shown field holds its own. */
    private static boolean fillShown(RecyclerView form) {
        // own stays true only while every field row holds "值" plus its own label. A recycled row
        // still showing another label's text makes it false.
        boolean own = true;
        for (int i = 0; i < form.getChildCount(); i++) {
            View row = form.getChildAt(i);
            // Rows without et_info, such as a head or foot, are skipped.
            if (row.findViewById(R.id.et_info) != null) {
                EditText field = row.findViewById(R.id.et_info);
                String value = "值" + ((TextView) row.findViewById(R.id.tv_item)).getText();
                // Only empty fields are filled, so a field carrying another row's text is left as
                // is and reported.
                if (field.length() == 0) {
                    field.setText(value);
                }
                own &= value.equals(field.getText().toString());
            }
        }
        return own;
    }

    @Test
    public void aFormLongerThanTheScreenKeepsEachFieldsOwnText() throws Exception {
        StandIn.start();
        StandIn.login("13800001306");
        // a bank that asks for more fields than the screen holds
        StringBuilder fields = new StringBuilder("[");
        // Builds twenty JSON objects, field1/字段1 through field20/字段20, with a comma before each
        // one except the first.
        for (int i = 1; i <= 20; i++) {
            fields.append(i > 1 ? "," : "").append("{\"paramKey\":\"field").append(i).append("\",\"paramName\":\"字段").append(i).append("\"}");
        }
        Activity cards = Robolectric.buildActivity(Activity.class).setup().get();
        // The closing bracket is appended here, completing the array passed to launch.
        BindCard2Activity.Companion.launch(cards, fields.append("]").toString(), BankCardActivityTest.CARD, 1);
        BindCard2Activity sign = Robolectric.buildActivity(BindCard2Activity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        RecyclerView form = sign.findViewById(R.id.recyclerView);
        StandIn.waitFor(() -> form.getChildCount() > 0);
        // the user fills the fields as they scroll into view, scrolls back up over them and down again
        for (int step = 0; step < 120; step++) {
            assertTrue(fillShown(form));
            form.scrollBy(0, step < 40 || step >= 80 ? 30 : -30);
        }
        assertTrue(fillShown(form));
        // Get-code is enabled only when every field is filled, so all twenty values were kept, not
        // just those on screen.
        assertTrue(sign.findViewById(R.id.tv_get_code).isEnabled());
    }
}
