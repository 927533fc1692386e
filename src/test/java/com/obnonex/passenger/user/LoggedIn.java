package com.obnonex.passenger.user;

import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.bean.response.LoginResponse;
import com.obnonex.server.BackendServer;

/** Logs a user in through the stand-in (the SMS code it sent) and keeps it the way the app does. */
public final class LoggedIn {

    public static LoginResponse as(BackendServer server, String phone) {
        ApiClient.getInstance().sendSmsCode(phone, "0002", "", "").blockingFirst();
        LoginResponse login = ApiClient.getInstance()
                .loginByPhone(phone, server.accounts.smsCode(phone, "0002"), "", "").blockingFirst().getData();
        UserManager.Companion.getInstance().save(login.getUid(), login.getToken(), login.isBind(), login.getPhone());
        return login;
    }

    private LoggedIn() {
    }
}
