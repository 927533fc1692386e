/*
 * Tests where BaseObserver sends each ApiClient answer, using a Recorder that keeps what its
 * callbacks received. call() subscribes blockingly, so the recorder is filled once it returns. One
 * test covers an error code that comes without data and an environment whose server cannot be
 * reached. The other covers session-ending codes: while logged in, each gives a toast and a
 * TextHolder on the default EventBus and reaches no callback; when logged out they give neither.
 */
package com.obnonex.passenger.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorvivia.library.app.storage.prefs.DefaultPrefs;
import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.app.api.exception.ApiException;
import com.obnonex.passenger.bean.response.base.ResponseData;
import com.obnonex.passenger.event.TextHolder;
import com.obnonex.passenger.user.UserManager;
import com.obnonex.passenger.util.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/** The network layer: ApiClient's calls against the stand-in, and where BaseObserver sends each answer. */
@RunWith(StandInRunner.class)
public class BaseObserverTest {

    /** Records which of BaseObserver's callbacks ran, and with what. */
    static class Recorder<T> extends BaseObserver<T> {
        /**
         * Each field stays null until its callback runs; onError sets only error, so errorData
         * tells it apart from onErrorWithData.
         */
        T data;
        T errorData;
        ApiException error;

        /**
         * Left empty; the Disposable is not kept.
         */
        @Override
        protected void onStart(Disposable d) {
        }

        @Override
        protected void onSuccessData(T data) {
            this.data = data;
        }

        @Override
        protected void onErrorWithData(ApiException e, T data) {
            error = e;
            errorData = data;
        }

        @Override
        protected void onError(ApiException e) {
            error = e;
        }
    }

    @SuppressWarnings("unchecked")
    static <T> Recorder<T> call(Observable<ResponseData<T>> request) {
        Recorder<T> recorder = new Recorder<>();
        // Runs the request on this thread until it ends, so the callbacks have run before call
        // returns.
        request.blockingSubscribe(recorder);
        return recorder;
    }

    @Test
    public void errorsGoToOnError() throws Exception {
        StandIn.start();
        // a code without data -> onError
        Recorder<?> wrongPhone = call(ApiClient.getInstance().sendSmsCode("123", Constants.MESSAGE_LOGIN_TYPE, "", ""));
        // No error data, so onError ran rather than onErrorWithData.
        assertNull(wrongPhone.errorData);
        assertEquals(-100101, wrongPhone.error.getErrCode());
        assertEquals("请输入正确的手机号", wrongPhone.error.getErrMsg());
        // no server to reach (an environment whose host this machine doesn't know) -> code 1000
        DefaultPrefs.getInstance().putString("sp_key_api_environment_config", EnvConfig.ENV_PRERELEASE);
        ApiClient.resetInstance();
        Recorder<?> offline = call(ApiClient.getInstance().getLatestEvent());
        assertEquals(1000, offline.error.getErrCode());
        // The IOException as cause shows that code 1000 comes from the failed connection, not from
        // an answer.
        assertTrue(offline.error.getCause() instanceof IOException);
        assertNull(offline.data);
    }

    public static class Events {
        final List<String> texts = new ArrayList<>();

        @Subscribe
        public void on(TextHolder holder) {
            texts.add(holder.getText());
        }
    }

    @Test
    public void sessionEndingCodesAreConsumed() throws Exception {
        StandIn.start();
        Events events = new Events();
        EventBus.getDefault().register(events);
        // The first login's token goes stale once the same phone logs in again below.
        String first = StandIn.login("13900000032").getToken();
        // logged in again elsewhere (-200198), then a token the server doesn't know (-200199)
        StandIn.login("13900000032");
        for (String token : new String[] {first, "unknown"}) {
            // Storing each token in turn makes the next request send it.
            UserManager.Companion.getInstance().save("P", token, true, "13900000032");
            Recorder<?> addresses = call(ApiClient.getInstance().getAddressList());
            assertNull(addresses.error);
            // Neither error nor data was recorded, so BaseObserver consumed the answer itself.
            assertNull(addresses.data);
            // The toast uses its own layout, whose message is in tv_message.
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message);
            assertEquals(token.equals(first) ? "您的账号已在其他设备登录" : "登录已失效，请重新登录", toast.getText().toString());
        }
        // Both session-ending codes post the same text.
        assertEquals(List.of("MSG_EVENT_EXTRUDE_LOGIN_SUCCESS", "MSG_EVENT_EXTRUDE_LOGIN_SUCCESS"), events.texts);
        // not logged in: consumed without a word
        UserManager.Companion.getInstance().clearLoginParams();
        // Counted before the call, so an equal count afterwards shows no toast was added.
        int toasts = ShadowToast.shownToastCount();
        Recorder<?> addresses = call(ApiClient.getInstance().getAddressList());
        assertNull(addresses.error);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Still two, so the logged-out call posted no event.
        assertEquals(2, events.texts.size());
    }
}
