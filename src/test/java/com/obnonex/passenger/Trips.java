package com.obnonex.passenger;

import static org.junit.Assert.assertEquals;

import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.bean.request.CreateOrderRequest;
import com.obnonex.passenger.bean.request.MakePayRequest;
import com.obnonex.passenger.bean.response.LoginResponse;
import com.obnonex.passenger.bean.response.base.ResponseData;
import com.obnonex.passenger.main.view.pay.PayPresenter;
import com.obnonex.passenger.user.UserManager;
import com.obnonex.server.BackendServer;
import com.obnonex.server.Orders;

/**
 * Orders made as the app and the driver side make them: a user logged in through the stand-in, an
 * order created with the app's ApiClient, moved on by the stand-in's driver calls, and paid from the
 * balance as the pay page pays.
 */
public final class Trips {

    /** Logs the phone in with the SMS code the stand-in sent, keeping the login as the app keeps it. */
    public static String login(BackendServer server, String phone) {
        ok(ApiClient.getInstance().sendSmsCode(phone, "0002", "", "").blockingFirst());
        String code = server.accounts.smsCode(phone, "0002");
        LoginResponse login = ok(ApiClient.getInstance().loginByPhone(phone, code, "", "").blockingFirst());
        UserManager.Companion.getInstance().save(login.getUid(), login.getToken(), login.isBind(), phone);
        return login.getUid();
    }

    /** A ride now from People's Square to the Bund, as ConfirmAskCarPresent creates it. */
    public static String create(String uid) {
        String now = String.valueOf(System.currentTimeMillis());
        return ok(ApiClient.getInstance().createOrder(new CreateOrderRequest("", now, "31.2397", "121.4998", "外滩", "中山东一路",
                "", "3000", "1750", "360", "1", "人民大道", "31.2304", "121.4737", "人民广场", uid, "", "", "", now, "", "", "1"))
                .blockingFirst()).getOrderId();
    }

    /** A ride driven to its end by the driver side, with the meter's fare. */
    public static String finished(BackendServer server, String uid) {
        String orderId = create(uid);
        Orders orders = server.orders;
        orders.answer(orderId, null);
        orders.arrive(orderId);
        orders.start(orderId);
        orders.end(orderId, 0);
        return orderId;
    }

    /** Pays the order's fare from the balance (topped up first), signed as the pay page signs it. */
    public static void pay(BackendServer server, String uid, String orderId) {
        long fare = server.orders.orders.get(orderId).fare;
        server.wallet.credit(uid, fare);
        MakePayRequest request = new MakePayRequest(orderId, 4, fare, fare, 0, 0, 0, "", "");
        request.setMd5(PayPresenter.Companion.sign(request));
        ok(ApiClient.getInstance().makePay(request).blockingFirst());
    }

    /** A ride cancelled before any driver answered (free). */
    public static String cancelled(String uid) {
        String orderId = create(uid);
        ok(ApiClient.getInstance().cancelOrder(orderId).blockingFirst());
        return orderId;
    }

    private static <T> T ok(ResponseData<T> response) {
        assertEquals(response.getErrMsg(), 0, response.getErrCode());
        return response.getData();
    }

    private Trips() {
    }
}
