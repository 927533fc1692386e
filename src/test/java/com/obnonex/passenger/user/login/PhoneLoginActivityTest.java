/*
 * Tests phone login as UserManager.judgeLogin reaches it: judgeLogin starts the login page when
 * nobody is logged in. openLogin clears the login first so each test starts logged out. Codes are
 * read from the server's accounts by phone and template "0002". The tests cover a successful
 * login, a bad phone, a wrong code, and the image captcha shown after repeated sends. For the
 * captcha case, the main looper's clock is advanced past the resend wait.
 */
package com.obnonex.passenger.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Phone login: sent here by UserManager.judgeLogin, the user logs in with the SMS code the stand-in sent. */
@RunWith(StandInRunner.class)
public class PhoneLoginActivityTest {

    /** Opens the login screen as UserManager.judgeLogin does for a user who isn't logged in. */
    private static PhoneLoginActivity openLogin() {
        // Clearing the login makes judgeLogin return false and start the login screen.
        UserManager.Companion.getInstance().clearLoginParams();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(UserManager.Companion.getInstance().judgeLogin(caller));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void newUserLogsInWithTheSmsCode() throws Exception {
        BackendServer server = StandIn.start();
        PhoneLoginActivity login = openLogin();
        String phone = "13800000501";
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        // The field formats the number as 3-4-4 digits with spaces.
        assertEquals("138 0000 0501", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        login.findViewById(R.id.tb_get_code).performClick();
        // Waits until the server has recorded a code for this phone and template.
        StandIn.waitFor(() -> server.accounts.smsCode(phone, "0002") != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.accounts.smsCode(phone, "0002"));
        login.findViewById(R.id.btn_login).performClick();
        StandIn.waitFor(login::isFinishing);
        UserManager user = UserManager.Companion.getInstance();
        assertTrue(user.isLogin());
        // The token the app holds must map to the same uid on the server.
        assertEquals(server.tokens.get(user.getToken()), user.getLoginUid());
        assertEquals(phone, user.getPhone());
    }

    @Test
    public void badPhoneOrWrongCodeLeavesTheUserLoggedOut() throws Exception {
        BackendServer server = StandIn.start();
        PhoneLoginActivity login = openLogin();
        EditText phoneField = login.findViewById(R.id.et_phone);
        phoneField.setText("");
        login.findViewById(R.id.tb_get_code).performClick();
        // Empty and too-short numbers each get their own toast, checked right after the tap.
        assertEquals(login.getString(R.string.login_phone_empty), toast());
        phoneField.setText("1380000");
        login.findViewById(R.id.tb_get_code).performClick();
        assertEquals(login.getString(R.string.login_phone_wrong), toast());
        String phone = "13800000502";
        phoneField.setText(phone);
        login.findViewById(R.id.tb_get_code).performClick();
        StandIn.waitFor(() -> server.accounts.smsCode(phone, "0002") != null);
        // The chosen code always differs from the sent one: "111111" if the server sent "000000",
        // otherwise "000000".
        String wrong = server.accounts.smsCode(phone, "0002").equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.et_code)).setText(wrong);
        login.findViewById(R.id.btn_login).performClick();
        StandIn.waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(UserManager.Companion.getInstance().isLogin());
        // After a failed login the page stays open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void repeatedSendsAskForTheImageCaptchaFirst() throws Exception {
        BackendServer server = StandIn.start();
        PhoneLoginActivity login = openLogin();
        String phone = "13800000503";
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        View send = login.findViewById(R.id.tb_get_code);
        // Three sends in a row, each followed by 61 seconds on the main looper. The resend
        // countdown runs out, so the button is enabled again.
        for (int i = 0; i < 3; i++) {
            send.performClick();
            StandIn.waitFor(() -> server.accounts.smsCode(phone, "0002") != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertTrue(send.isEnabled());
        }
        // The third code is kept so the final wait can tell when a new one arrives.
        String third = server.accounts.smsCode(phone, "0002");
        send.performClick();
        // The fourth send asks for the image captcha, shown in its row with a toast, instead of
        // sending.
        StandIn.waitFor(() -> login.findViewById(R.id.ll_image_code).getVisibility() == View.VISIBLE);
        assertEquals("请输入图形验证码", toast());
        ((EditText) login.findViewById(R.id.et_image_code)).setText(server.accounts.captchaText(StandIn.field(login, "imgId")));
        send.performClick();
        // A different code on the server shows that the send went through once the captcha was
        // given.
        StandIn.waitFor(() -> !third.equals(server.accounts.smsCode(phone, "0002")));
    }
}
