/*
 * Runs the full bank-card flow against the backend that StandIn starts. The main page's user menu
 * opens the card list, and its add button opens the card-number page. That page starts the
 * contract form, and each result is passed back by hand along the same chain. Each activity is
 * built from the intent its caller recorded, so the steps must run in this order. The SMS code is
 * read from the server's wallet, and the server itself confirms the unbind. CARD, FIELDS and fill
 * are public because BindCardActivityTest reuses them.
 */
package com.obnonex.passenger.user.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.main.MainActivity;
import com.obnonex.passenger.main.view.confirmaskcar.ConfirmAskCarViewTest;
import com.obnonex.passenger.user.card.BindCard2Activity;
import com.obnonex.passenger.user.card.BindCardActivity;
import com.obnonex.server.BackendServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

/** My bank cards: bind one by signing the contract with the SMS code, see it listed, unbind it. */
@RunWith(StandInRunner.class)
public class BankCardActivityTest {

    /**
     * The last digit passes the Luhn check. BindCardActivityTest changes only that digit to show a
     * rejected number.
     */
    public static final String CARD = "6222020200112233446";

    /** Fills the contract form's fields (the rows between its head and foot), each by its label. */
    public static void fill(RecyclerView form, Map<String, String> values) {
        // The first and last children are skipped as head and foot. With the five children the
        // tests wait for, rows 1 to 3 are filled. Only rows attached to the RecyclerView are
        // counted, so rows scrolled out of view are not touched. A label missing from values gets
        // null from the map.
        for (int i = 1; i < form.getChildCount() - 1; i++) {
            View row = form.getChildAt(i);
            String label = ((TextView) row.findViewById(R.id.tv_item)).getText().toString();
            ((EditText) row.findViewById(R.id.et_info)).setText(values.get(label));
        }
    }

    /**
     * Keys must match the form's labels exactly. Map.of is immutable, so a caller that needs a
     * change copies it first.
     */
    public static final Map<String, String> FIELDS = Map.of("手机号", "13800001302", "姓名", "张三", "身份证号", "310101199001011234");

    @Test
    public void bindACardThenSeeItListedAndUnbindIt() throws Exception {
        BackendServer server = StandIn.start();
        String passenger = StandIn.login("13800001302").getUid();
        // the main page's user menu has the row beside 我的余额
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user icon is tapped only once the main page reports its home state.
        StandIn.waitFor(() -> ConfirmAskCarViewTest.is(main, MainActivity.PageState.HOME_PAGE));
        main.findViewById(R.id.iv_user).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Menu items are checked by position, so reordering the menu breaks these indices.
        assertEquals("我的余额", menu.getItem(2).getTitle().toString());
        assertEquals("银行卡", menu.getItem(3).getTitle().toString());
        // The card list was started for a result, so it is built from the intent recorded on the
        // main activity's shadow.
        menu.performIdentifierAction(menu.getItem(3).getItemId(), 0);
        BankCardActivity cards = Robolectric.buildActivity(BankCardActivity.class,
            shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        cards.findViewById(R.id.tv_add).performClick();
        ShadowActivity.IntentForResult toBind = shadowOf(cards).getNextStartedActivityForResult();
        BindCardActivity bind = Robolectric.buildActivity(BindCardActivity.class, toBind.intent).setup().get();
        EditText number = bind.findViewById(R.id.mEtBankCardNum);
        number.setText(CARD);
        // The field groups the digits in fours: the 19 digits show as four groups of four and a
        // last group of three.
        assertEquals("6222 0202 0011 2233 446", number.getText().toString());
        bind.findViewById(R.id.mBtnNext).performClick();
        // The one-element array lets the polling lambda store the intent, since a captured local
        // must be effectively final.
        ShadowActivity.IntentForResult[] toSign = new ShadowActivity.IntentForResult[1];
        StandIn.waitFor(() -> (toSign[0] = shadowOf(bind).getNextStartedActivityForResult()) != null);

        BindCard2Activity sign = Robolectric.buildActivity(BindCard2Activity.class, toSign[0].intent).setup().get();
        RecyclerView form = sign.findViewById(R.id.recyclerView);
        // Five children means a head, the three rows of FIELDS and a foot, which is the layout
        // fill expects.
        StandIn.waitFor(() -> form.getChildCount() == 5);
        fill(form, FIELDS);
        sign.findViewById(R.id.tv_get_code).performClick();
        // the form keeps the fields once the app has the answer, as its toast tells the user
        StandIn.waitFor(() -> shadowOf(sign.getApplication()).getShownToasts().stream().anyMatch(t -> t.getView() != null && StandIn.shows(t.getView(), "验证码已发送")));
        ((EditText) sign.findViewById(R.id.et_code)).setText(server.wallet.signCode(passenger));
        ((CheckBox) sign.findViewById(R.id.cb_agree)).setChecked(true);
        // Commit is tapped only after the code is entered and the agreement is ticked.
        sign.findViewById(R.id.btn_commit).performClick();
        StandIn.waitFor(sign::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        // Robolectric does not pass results between activities, so each result is delivered by
        // hand. The form's OK goes to the number page, which then finishes. That page's own result
        // code then goes to the card list.
        shadowOf(bind).receiveResult(toSign[0].intent, Activity.RESULT_OK, null);
        assertTrue(bind.isFinishing());
        shadowOf(cards).receiveResult(toBind.intent, shadowOf(bind).getResultCode(), null);

        RecyclerView list = cards.findViewById(R.id.recyclerView);
        // The list shows the bound card once it has reloaded after the result.
        StandIn.waitFor(() -> list.getChildCount() == 1);
        assertEquals("工商银行", ((TextView) list.getChildAt(0).findViewById(R.id.tv_bank_name)).getText().toString());
        // Only the last four digits of CARD are shown, after three masked groups.
        assertEquals("**** **** **** 3446", ((TextView) list.getChildAt(0).findViewById(R.id.tv_card_no)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_unbind).performClick();
        StandIn.waitFor(() -> list.getChildCount() == 0);
        // Removal is checked on the server as well as in the list.
        assertTrue(server.wallet.cards(passenger).isEmpty());
    }
}
