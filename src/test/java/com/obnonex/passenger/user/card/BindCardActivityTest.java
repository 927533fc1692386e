package com.obnonex.passenger.user.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void aBadCardNumberOrAnEmptyFieldOrNoAgreementKeepsTheCardUnbound() throws Exception {
        StandIn.start();
        StandIn.login("13800001303");
        Activity cards = Robolectric.buildActivity(Activity.class).setup().get();
        BindCardActivity.Companion.launch(cards, 1);
        BindCardActivity bind = Robolectric.buildActivity(BindCardActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        EditText number = bind.findViewById(R.id.mEtBankCardNum);
        // the last digit is not the card's Luhn check digit
        number.setText("6222020200112233445");
        bind.findViewById(R.id.mBtnNext).performClick();
        assertEquals("银行卡格式错误", toast());
        assertNull(shadowOf(bind).getNextStartedActivity());

        number.setText(BankCardActivityTest.CARD);
        bind.findViewById(R.id.mBtnNext).performClick();
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(bind).getNextStartedActivity()) != null);
        BindCard2Activity sign = Robolectric.buildActivity(BindCard2Activity.class, next[0]).setup().get();
        RecyclerView form = sign.findViewById(R.id.recyclerView);
        StandIn.waitFor(() -> form.getChildCount() == 5);
        Map<String, String> fields = new HashMap<>(BankCardActivityTest.FIELDS);
        fields.put("姓名", "");
        BankCardActivityTest.fill(form, fields);
        ((EditText) sign.findViewById(R.id.et_code)).setText("123456");
        CheckBox agree = sign.findViewById(R.id.cb_agree);
        agree.setChecked(true);
        assertFalse(sign.findViewById(R.id.tv_get_code).isEnabled());
        assertFalse(sign.findViewById(R.id.btn_commit).isEnabled());
        BankCardActivityTest.fill(form, BankCardActivityTest.FIELDS);
        assertTrue(sign.findViewById(R.id.tv_get_code).isEnabled());
        assertTrue(sign.findViewById(R.id.btn_commit).isEnabled());
        agree.setChecked(false);
        assertFalse(sign.findViewById(R.id.btn_commit).isEnabled());
    }
}
