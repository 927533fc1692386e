/*
 * Tests the change of phone number. PhoneInfoActivity shows the present number masked and verifies
 * it with template "0004". The field then becomes editable for the new number, which is verified
 * with template "0003", so verified must run before the second enterCode. On success, both
 * UserManager and the server's passengers map hold the new number. A wrong code shows the server's
 * error in a dialog and changes nothing. Destroying the page while that dialog shows dismisses it.
 */
package com.obnonex.passenger.user.modifyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.user.UserManager;
import com.obnonex.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Change of phone number: the present number verified by SMS, then the new one with its own code. */
@RunWith(StandInRunner.class)
public class PhoneInfoActivityTest {

    /** Asks for the code, types (or mistypes) the one the stand-in sent to the phone, taps next. */
    private static void enterCode(PhoneInfoActivity screen, BackendServer server, String phone, String template, boolean mistyped)
            throws InterruptedException {
        screen.findViewById(R.id.tb_get_code).performClick();
        StandIn.waitFor(() -> server.accounts.smsCode(phone, template) != null);
        String code = server.accounts.smsCode(phone, template);
        ((EditText) screen.findViewById(R.id.et_code)).setText(mistyped ? (code.charAt(0) == '1' ? "2" : "1") + code.substring(1) : code);
        screen.findViewById(R.id.btn_next).performClick();
    }

    /** The present number is verified: the field takes the new one. */
    private static PhoneInfoActivity verified(BackendServer server, String phone) throws InterruptedException {
        // Builds and sets up a new page. The other overload takes a controller so the caller can
        // drive the page's lifecycle later.
        return verified(Robolectric.buildActivity(PhoneInfoActivity.class).setup(), server, phone);
    }

    private static PhoneInfoActivity verified(ActivityController<PhoneInfoActivity> page, BackendServer server, String phone)
            throws InterruptedException {
        PhoneInfoActivity screen = page.get();
        // The mask keeps the first three digits and everything from index 7, so an 11-digit number
        // shows 3 digits, ****, then 4 digits.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((EditText) screen.findViewById(R.id.et_phone)).getText().toString());
        enterCode(screen, server, phone, "0004", false);
        // The phone field becoming enabled is the sign that the present number was verified.
        StandIn.waitFor(() -> screen.findViewById(R.id.et_phone).isEnabled());
        return screen;
    }

    @Test
    public void phoneIsChangedAfterThePresentOneIsVerified() throws Exception {
        BackendServer server = StandIn.start();
        String uid = StandIn.login("13800001241").getUid();
        PhoneInfoActivity screen = verified(server, "13800001241");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800001242");
        enterCode(screen, server, "13800001242", "0003", false);
        StandIn.waitFor(screen::isFinishing);
        assertEquals("13800001242", UserManager.Companion.getInstance().getPhone());
        // The server's passengers map is keyed by phone, and the new number points to the same
        // uid.
        assertEquals(uid, server.accounts.passengers.get("13800001242"));
    }

    @Test
    public void wrongCodeForTheNewNumberShowsTheServersError() throws Exception {
        BackendServer server = StandIn.start();
        StandIn.login("13800001243");
        PhoneInfoActivity screen = verified(server, "13800001243");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800001244");
        enterCode(screen, server, "13800001244", "0003", true);
        // The dialog's tv_text carries the error text from the server's reply.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && "验证码错误".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString()));
        // After the failed check, the old number stays in the app and the new one is absent on the
        // server.
        assertEquals("13800001243", UserManager.Companion.getInstance().getPhone());
        assertFalse(server.accounts.passengers.containsKey("13800001244"));
    }

    @Test
    public void leavingThePageWhileItsDialogShowsClosesTheDialog() throws Exception {
        BackendServer server = StandIn.start();
        StandIn.login("13800001245");
        ActivityController<PhoneInfoActivity> page = Robolectric.buildActivity(PhoneInfoActivity.class).setup();
        PhoneInfoActivity screen = verified(page, server, "13800001245");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800001246");
        enterCode(screen, server, "13800001246", "0003", true);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && "验证码错误".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pausing, stopping and destroying the page while its dialog is up must leave the dialog
        // dismissed.
        page.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }
}
