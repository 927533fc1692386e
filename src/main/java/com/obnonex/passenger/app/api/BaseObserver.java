/*
 * Adapts an RxJava Observer to the server's ResponseData envelope. onNext casts each item to
 * ResponseData and hands it to onSuccess, which sends errCode 0 to onSuccessData and any other
 * code to the error hooks. handleLoginExpired checks for session-ending codes before any subclass
 * error hook runs. Exceptions thrown on the success path, and stream errors that are not already
 * ApiException, are wrapped as ApiException with code 1000 before they reach
 * onError(ApiException).
 */
package com.obnonex.passenger.app.api;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.dorvivia.library.app.AppContext;
import com.dorvivia.library.json.gson.GsonProvider;
import com.obnonex.log.Logger;
import com.obnonex.passenger.R;
import com.obnonex.passenger.app.api.exception.ApiException;
import com.obnonex.passenger.bean.response.base.ResponseData;
import com.obnonex.passenger.event.MsgEventConfig;
import com.obnonex.passenger.event.TextHolder;
import com.obnonex.passenger.user.UserManager;
import com.obnonex.passenger.util.LogUtils;
import com.obnonex.passenger.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

@NBSInstrumented
public abstract class BaseObserver<T> implements Observer {
    protected abstract void onStart(Disposable c);

    @Override
        public void onSubscribe(@NonNull Disposable c) {
        // Subscription is forwarded unchanged, so subclasses get the Disposable handle. Keep it if the
        // request may need to be disposed.
        onStart(c);
    }


    public void onSuccess(ResponseData<T> responseData) {
        try {
            // A non-zero errCode is a failure even though the HTTP call succeeded. For example,
            // errCode -200199 stops at handleLoginExpired and reaches no subclass hook.
            if (responseData.getErrCode() != 0) {
                ApiException throwable = new ApiException(responseData.getErrCode(), responseData.getErrMsg());
                if (handleLoginExpired(throwable)) {
                    return;
                }
                if (!(responseData.getData() == null)) {
                    onErrorWithData(throwable, responseData.getData());
                } else {
                    onError(throwable);
                }
                return;
            }
            onSuccessData(responseData.getData());
        } catch (Exception e) {
            Logger.logDebugByObject(this, "onSuccess crash exception=" + e.getMessage());
            StringBuilder builder = new StringBuilder().append("onSuccess crash response=");
            Gson gson = GsonProvider.getInstance().getGson();
            Logger.logDebugByObject(this, builder.append(!(gson instanceof Gson) ? gson.toJson(responseData)
                    : NBSGsonInstrumentation.toJson(gson, responseData)).toString());
            e.printStackTrace();
            ApiException throwable = new ApiException(e, 1000);
            throwable.setErrMsg(AppContext.getInstance().getContext().getString(R.string.resmsg_net_error));
            onError(throwable);
        }
    }


    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        // ApiException errors pass the same session check as onSuccess. Other throwables are
        // wrapped with code 1000 and skip that check.
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            LogUtils.logVerbose(this, apiException.getMessage());
            if (handleLoginExpired(apiException)) {
                return;
            }
            onError(apiException);
        } else {
            onError(new ApiException(e, 1000));
        }
    }

    @Override
    public void onNext(Object t) {
        // Every emitted item must be a ResponseData instance, or this cast throws.
        ResponseData responseData = (ResponseData) t;
        onSuccess(responseData);
    }

    /**
     * success data
     */
    protected abstract void onSuccessData(T data);

    /**
     * Failure responses that carry data arrive here. The default drops the data.
     */
    protected void onErrorWithData(ApiException apiException, T data) {
        onError(apiException);
    }

    protected abstract void onError(ApiException apiException);

    // Error codes -200199 and -200198 end the session; a logged-in user is told and the event is posted.
    private boolean handleLoginExpired(ApiException throwable) {
        // Both branches return true, so these codes are consumed whether or not a user is logged
        // in. The toast and the logout event fire only for a logged-in user.
        if (throwable.getErrCode() == -200199 || throwable.getErrCode() == -200198) {
            if (UserManager.Companion.getInstance().isLogin()) {
                ToastUtil.showInfo(throwable.getErrMsg());
                EventBus.getDefault().post(new TextHolder(MsgEventConfig.MSG_EVENT_EXTRUDE_LOGIN_SUCCESS));
                return true;
            }
            return true;
        }
        return false;
    }

}
