/*
 * Opens the electronic invoice form directly with the amount and bill numbers that the trip list
 * would pass, then drives its fields. It checks when commit turns on, which toasts a bad
 * submission gives, and that no invoice reaches the server. A second test seeds one issued company
 * invoice through ApiClient. It then checks that typing part of that company's name offers it as a
 * match and fills both the title and the tax number.
 */
package com.obnonex.passenger.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The invoice form's checks: a tax number for a company title, a valid email, an amount above 0. */
@RunWith(StandInRunner.class)
public class FillInElectronicInvoiceActivityTest {

    /** The form as the trip list opens it, for this amount (fen) and these bills. */
    static Activity form(long amount, String payOrderNos) {
        // amount is a long in fen and payOrderNos a string of bill numbers, and the form reads
        // both from these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillInElectronicInvoiceActivity.class)
                .putExtra("amount", amount).putExtra("payOrderNos", payOrderNos);
        return Robolectric.buildActivity(FillInElectronicInvoiceActivity.class, intent).setup().get();
    }

    static String toast() {
        // Reads the message of the latest custom toast through its tv_message view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void refusesAMissingTaxNumberAWrongEmailAndNoAmount() throws Exception {
        BackendServer server = StandIn.start();
        String uid = StandIn.login("13800001103").getUid();
        String orderId = Trips.finished(server, uid);
        Trips.pay(server, uid, orderId);
        // The stored fare of the paid trip, so the form asks for exactly what was paid.
        long fare = server.orders.orders.get(orderId).fare;

        Activity form = form(fare, orderId);
        // a company title (the default) needs its tax number before commit turns on
        ((EditText) form.findViewById(R.id.et_invoice_title)).setText("上海某某科技有限公司");
        ((EditText) form.findViewById(R.id.et_email)).setText("zhangsan@example");
        // While the company title is chosen, a title and an email alone leave commit disabled.
        assertFalse(form.findViewById(R.id.btn_commit).isEnabled());
        ((EditText) form.findViewById(R.id.et_tax_no)).setText("91310000MA1FL00000");
        assertTrue(form.findViewById(R.id.btn_commit).isEnabled());
        // Commit is now enabled, so the click reaches the email check, which rejects
        // zhangsan@example.
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入正确的邮箱", toast());

        // An amount of 0 with no bills, and a personal title that needs no tax number, so only the
        // amount check can fail.
        Activity nothing = form(0, "");
        nothing.findViewById(R.id.rb_personal).performClick();
        ((EditText) nothing.findViewById(R.id.et_invoice_title)).setText("张三");
        ((EditText) nothing.findViewById(R.id.et_email)).setText("zhangsan@example.com");
        nothing.findViewById(R.id.btn_commit).performClick();
        assertEquals("开票金额必须大于0元", toast());
        // getOrDefault treats a uid with no entry as having no invoices, so both refused
        // submissions must leave the server with none.
        assertTrue(server.invoices.invoices.getOrDefault(uid, java.util.List.of()).isEmpty());
    }

    @Test
    public void companyTitleIsCompletedFromTheCompaniesInvoicedBefore() throws Exception {
        BackendServer server = StandIn.start();
        String uid = StandIn.login("13800001104").getUid();
        String first = Trips.finished(server, uid);
        Trips.pay(server, uid, first);
        long fare = server.orders.orders.get(first).fare;
        // Issues a company invoice for the first trip, with the tax number and company name that
        // the form should later offer as a match.
        ApiClient.getInstance().applyInvoice(new ApplyInvoiceRequest("", fare, "", "", "caiwu@example.com", 1, uid,
                first, "", "91310000MA1FL00001", "上海远行科技有限公司", "1", "")).blockingFirst();
        String second = Trips.finished(server, uid);
        Trips.pay(server, uid, second);

        Activity form = form(server.orders.orders.get(second).fare, second);
        EditText title = form.findViewById(R.id.et_invoice_title);
        RecyclerView matches = form.findViewById(R.id.recycler_view);
        // Each edit extends the same prefix by one character, as typing does.
        title.setText("远");
        title.setText("远行");
        title.setText("远行科");
        // a second after the last character (typed within the second) the matches show; the user picks the one
        StandIn.waitFor(() -> matches.getVisibility() == View.VISIBLE);
        // Without a measure and layout the RecyclerView creates no child views, so getChildCount
        // would stay 0 even with the matches loaded.
        matches.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        matches.layout(0, 0, 1080, 1920);
        // Exactly one company from the earlier invoices contains the typed text.
        assertEquals(1, matches.getChildCount());
        matches.getChildAt(0).performClick();
        // Picking the match replaces the partial title with the full name and fills the tax number
        // from the earlier invoice.
        assertEquals("上海远行科技有限公司", title.getText().toString());
        assertEquals("91310000MA1FL00001", ((EditText) form.findViewById(R.id.et_tax_no)).getText().toString());
    }
}
