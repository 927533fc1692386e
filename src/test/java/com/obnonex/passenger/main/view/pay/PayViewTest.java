/*
 * Drives the passenger app's pay page end to end under Robolectric. payPage takes the main
 * activity through a whole trip while the server returned by StandIn.start() answers, starts and
 * ends the order, and it hands that order back through a one-slot array. The helpers amount,
 * choose and coupons read the bill in hundredths, pick a pay channel by its RadioButton tag and
 * open the coupon picker. Each test logs in with its own phone number and pays by balance, by
 * WeChat or by channels 1 and 3, then checks the page against the server's wallet, order and
 * payment records.
 */
package com.obnonex.passenger.main.view.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.coupon.CouponActivity;
import com.obnonex.passenger.main.MainActivity;
import com.obnonex.passenger.main.view.confirmaskcar.ConfirmAskCarViewTest;
import com.obnonex.passenger.user.bankcardpay.InputBackCardInfoActivity;
import com.obnonex.passenger.user.bankcardpay.VerifyBankPhoneActivity;
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.server.BackendServer;
import com.obnonex.server.Orders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Paying for the trip that the driver side ended, and rating the driver. */
@RunWith(StandInRunner.class)
public class PayViewTest {

    /** A whole trip from the main page, which ends on the pay page. */
    static MainActivity payPage(BackendServer server, String passenger, Orders.Order[] order) throws Exception {
        // Starts from the confirm page that ConfirmAskCarViewTest builds. Committing there sends
        // the ride request, and the page must reach WAIT_ANSWER_PAGE and the queue before the
        // server is asked for the passenger's open order.
        MainActivity main = ConfirmAskCarViewTest.confirmPage();
        main.findViewById(R.id.text_commit).performClick();
        StandIn.waitFor(() -> ConfirmAskCarViewTest.is(main, MainActivity.PageState.WAIT_ANSWER_PAGE));
        ConfirmAskCarViewTest.waitForQueue(main);
        // order is an out-parameter, and its first slot receives the server's order so callers can
        // compare fare and paid with the page. The server then moves the order through answer,
        // arrive, start and end in that sequence, and the app leaves for PAY_PAGE only after end.
        order[0] = server.orders.openOrder(passenger);
        String id = order[0].orderId;
        server.orders.answer(id, null);
        server.orders.arrive(id);
        server.orders.start(id);
        server.orders.end(id, 0);
        StandIn.waitFor(() -> ConfirmAskCarViewTest.is(main, MainActivity.PageState.PAY_PAGE));
        return main;
    }

    /**
     * Reads the bill in hundredths. Every character but digits and dots is stripped before
     * parsing, so ¥0.29 becomes 0.29; times 100 that is 28.999999999999996, which Math.round makes
     * 29. Text with no digits leaves an empty string, which parseDouble rejects with
     * NumberFormatException.
     */
    static long amount(MainActivity main) {
        String pay = ((TextView) main.findViewById(R.id.tv_pay)).getText().toString();
        return Math.round(Double.parseDouble(pay.replaceAll("[^0-9.]", "")) * 100);
    }

    /**
     * Checks every child whose tag is an Integer equal to channel. Children with another tag or
     * none are skipped, and when nothing matches, the current choice stays. Checking one button in
     * a RadioGroup clears the others.
     */
    static void choose(MainActivity main, int channel) {
        RadioGroup channels = main.findViewById(R.id.rg_pay_channel);
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (Integer.valueOf(channel).equals(channels.getChildAt(i).getTag())) {
                ((RadioButton) channels.getChildAt(i)).setChecked(true);
            }
        }
    }

    /** The coupon picker that the pay page's coupon row started. */
    static CouponActivity coupons(MainActivity main) {
        // getNextStartedActivity hands over the intent this click produced and removes it, so each
        // call needs its own click. setup() then runs the picker through create, start and resume.
        main.findViewById(R.id.ll_coupon).performClick();
        return Robolectric.buildActivity(CouponActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void payFromTheBalanceThenRateFiveStars() throws Exception {
        BackendServer server = StandIn.start();
        String passenger = StandIn.login("13800000011").getUid();
        // The credit is in the same hundredths that amount returns, so the drop in the balance can
        // be compared directly with the paid bill.
        server.wallet.credit(passenger, 100000);
        Orders.Order[] order = new Orders.Order[1];
        MainActivity main = payPage(server, passenger, order);
        choose(main, PayConstant.PAY_BALANCE);
        // the bill takes the coupon it names off the fare; the user chooses to use none, then a coupon again
        assertTrue(amount(main) < order[0].fare);
        // Makes starting an activity fail when the manifest does not declare it, so the picker has
        // to be a registered activity.
        shadowOf(main.getApplication()).checkActivities(true);
        ((CheckBox) coupons(main).findViewById(R.id.cb_not_use)).setChecked(true);
        // Choosing no coupon must bring the bill back to the full fare.
        StandIn.waitFor(() -> amount(main) == order[0].fare);
        CouponActivity picker = coupons(main);
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        // A RecyclerView creates no row views until it is laid out. It is therefore measured and
        // laid out at exactly 1080 by 1920 before its children are searched.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // each usable coupon's row shows its title and amount; the user taps the one that shows 新人立减券, 5 元 off
        assertTrue(StandIn.shows(picker, "周末立减券") && StandIn.shows(picker, "新人折扣券"));
        View chosen = null;
        // The scan starts at index 1 and keeps the last row that shows the title. If no row shows
        // it, chosen stays null.
        for (int i = 1; i < rows.getChildCount(); i++) {
            if (StandIn.shows(rows.getChildAt(i), "新人立减券")) {
                chosen = rows.getChildAt(i);
            }
        }
        assertTrue(StandIn.shows(chosen, "¥") && StandIn.shows(chosen.findViewById(R.id.tvCouponMoney), "5"));
        chosen.performClick();
        // The bill drops by 500 hundredths but never below zero: a fare of 3000 gives 2500, and a
        // fare of 300 gives 0.
        StandIn.waitFor(() -> amount(main) == order[0].fare - Math.min(500, order[0].fare));
        long withCoupon = amount(main);
        main.findViewById(R.id.tv_pay).performClick();
        StandIn.waitFor(() -> ConfirmAskCarViewTest.is(main, MainActivity.PageState.TRIP_FINISHED));
        assertTrue(order[0].paid);
        // Paying from the balance takes exactly the discounted bill out of the 100000 credited.
        // The finished page then shows that bill with two decimals, so 2500 appears as 25.00 元.
        assertEquals(100000 - withCoupon, server.wallet.balance(passenger));
        // the finished trip shows what was paid
        StandIn.waitFor(() -> StandIn.shows(main, String.format("%.2f 元", withCoupon / 100.0)));

        // The rate button opens a dialog, and getLatestDialog returns the most recently shown one.
        // Its rating bar is set to five before the comment button submits it, and the server
        // stores the rating as the string 5.
        main.findViewById(R.id.tvAppraise).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(com.saicmobility.user.R.id.ratingBarBig)).setRating(5);
        rating.findViewById(com.saicmobility.user.R.id.tvComment).performClick();
        StandIn.waitFor(() -> "5".equals(server.payments.rating(order[0].orderId)));
    }

    @Test
    public void alipaysAnswerLeavesTheOrderUnpaid() throws Exception {
        BackendServer server = StandIn.start();
        String passenger = StandIn.login("13800000012").getUid();
        Orders.Order[] order = new Orders.Order[1];
        MainActivity main = payPage(server, passenger, order);
        // Channel 1 is picked by its raw tag value.
        choose(main, 1);
        main.findViewById(R.id.tv_pay).performClick();
        // Alipay's answer, then the pay status the stand-in gives: not paid yet, which the page says
        TextView pay = main.findViewById(R.id.tv_pay);
        // The pay button's label turns into 查询支付结果 and the tip explains the pending state, while
        // the page stays on PAY_PAGE instead of moving to TRIP_FINISHED.
        StandIn.waitFor(() -> "查询支付结果".equals(pay.getText().toString()));
        assertEquals("支付结果确认中，完成支付后可查询结果", ((TextView) main.findViewById(R.id.tv_pay_tip)).getText().toString());
        assertTrue(ConfirmAskCarViewTest.is(main, MainActivity.PageState.PAY_PAGE));
    }

    @Test
    public void weChatMissingIsToldAndWithoutABoundCardTheCardPageOpens() throws Exception {
        BackendServer server = StandIn.start();
        String passenger = StandIn.login("13800000013").getUid();
        Orders.Order[] order = new Orders.Order[1];
        MainActivity main = payPage(server, passenger, order);
        choose(main, PayConstant.PAY_WX);
        main.findViewById(R.id.tv_pay).performClick();
        // among the toasts shown (the map may show its own meanwhile)
        String missing = main.getString(R.string.wx_not_installed);
        // Toasts with no custom view, or whose view has no tv_message, are skipped rather than
        // failing the match.
        StandIn.waitFor(() -> shadowOf(main.getApplication()).getShownToasts().stream().anyMatch(toast -> {
            TextView message = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_message);
            return message != null && missing.equals(message.getText().toString());
        }));

        // no card bound yet: the card page opens to take the number
        choose(main, 3);
        main.findViewById(R.id.tv_pay).performClick();
        // The intent is read straight after the click without waiting, so the card page has to
        // start within the click itself.
        Intent cardPage = shadowOf(main).getNextStartedActivity();
        assertEquals(InputBackCardInfoActivity.class.getName(), cardPage.getComponent().getClassName());

        // the field takes spaces, and a lone one is no card number
        InputBackCardInfoActivity card = Robolectric.buildActivity(InputBackCardInfoActivity.class, cardPage).setup().get();
        ((EditText) card.findViewById(R.id.mEtBankCardNum)).setText(" ");
        // A single space must leave Next shown and enabled, so that the click reaches the format
        // check that sets the error text.
        View next = card.findViewById(R.id.mBtnNext);
        assertTrue(next.isShown() && next.isEnabled());
        next.performClick();
        assertEquals("银行卡格式错误", ((TextView) card.findViewById(R.id.mTvErroInfo)).getText().toString());
    }

    @Test
    public void payByTheBoundCardWithTheSmsCode() throws Exception {
        BackendServer server = StandIn.start();
        String phone = "13800000014";
        String passenger = StandIn.login(phone).getUid();
        // a card bound before, as the bank-card page signs it
        ApiClient.getInstance().querySignInfo("6222020200112233446").blockingFirst();
        // fields leaves its object open so that both requests can append to it. The second request
        // becomes {"cardTranData":{...,"MobileAuthCode":"..."}}, where the trailing }} closes the
        // inner object and then the outer one.
        String fields = "{\"MobileNo\":\"" + phone + "\",\"AccName\":\"张三\",\"CertNo\":\"310101199001011234\"";
        ApiClient.getInstance().getSignCode("{\"cardTranData\":" + fields + "}}").blockingSubscribe();
        ApiClient.getInstance().getSignCode("{\"cardTranData\":" + fields + ",\"MobileAuthCode\":\""
            + server.wallet.signCode(passenger) + "\"}}").blockingSubscribe();
        Orders.Order[] order = new Orders.Order[1];
        MainActivity main = payPage(server, passenger, order);
        choose(main, 3);
        main.findViewById(R.id.tv_pay).performClick();
        Intent[] verify = new Intent[1];
        // The verify page starts asynchronously after the pay click, so the wait polls for it and
        // the one-slot array carries the intent out of the lambda.
        StandIn.waitFor(() -> (verify[0] = shadowOf(main).getNextStartedActivity()) != null);
        VerifyBankPhoneActivity sms = Robolectric.buildActivity(VerifyBankPhoneActivity.class, verify[0]).setup().get();
        // The server looks up the SMS code by the pay_order_num extra that the verify page was
        // started with.
        String code = server.payments.paySmsCode(verify[0].getStringExtra("pay_order_num"));
        EditText input = sms.findViewById(R.id.edit_password);

        // A five-character prefix of the code must keep the commit button disabled.
        input.setText(code.substring(0, 5));
        assertFalse(sms.findViewById(R.id.btn_commit).isEnabled());
        // Picks whichever of 000000 and 111111 differs from the real code, so this entry is always
        // wrong.
        input.setText(code.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.btn_commit).performClick();
        StandIn.waitFor(() -> ((TextView) sms.findViewById(R.id.tv_error)).getText().length() > 0);
        assertEquals("验证码错误", ((TextView) sms.findViewById(R.id.tv_error)).getText().toString());
        // A wrong code shows 验证码错误 and leaves the order unpaid.
        assertFalse(order[0].paid);

        input.setText(code);
        sms.findViewById(R.id.btn_commit).performClick();
        StandIn.waitFor(sms::isFinishing);
        // The verify page and the main activity were built separately, so the result code the
        // verify page finished with is delivered to main by hand. Only then can the trip reach
        // TRIP_FINISHED.
        shadowOf(main).receiveResult(verify[0], shadowOf(sms).getResultCode(), null);
        StandIn.waitFor(() -> ConfirmAskCarViewTest.is(main, MainActivity.PageState.TRIP_FINISHED));
        assertTrue(order[0].paid);
    }

    @Test
    public void backFromThePickerKeepsTheChosenCouponThatIsBelowTheScreen() throws Exception {
        BackendServer server = StandIn.start();
        String passenger = StandIn.login("13800000015").getUid();
        long now = System.currentTimeMillis();
        // Six coupons of 100 and one of 1500 are granted, each valid from now for 86400000 ms,
        // which is one day.
        for (int i = 1; i <= 6; i++) {
            server.wallet.grant(passenger, 1, 100, "小额立减券" + i, now, now + 86400000L);
        }
        // the last of ten coupons takes most off the bill, which chooses it
        server.wallet.grant(passenger, 1, 1500, "大额立减券", now, now + 86400000L);
        Orders.Order[] order = new Orders.Order[1];
        MainActivity main = payPage(server, passenger, order);
        long withCoupon = amount(main);
        // More than 1000 comes off the fare, so the chosen coupon takes off more than any of the
        // six 100 grants.
        assertTrue(withCoupon < order[0].fare - 1000);
        // the user looks at the coupons and goes back without choosing another
        coupons(main).onBackPressed();
        assertEquals(withCoupon, amount(main));
        assertTrue(StandIn.shows(main, "大额立减券"));
    }
}
