package com.obnonex.passenger;

import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.bean.request.CreateOrderRequest;
import com.obnonex.passenger.bean.request.MakePayRequest;
import com.obnonex.passenger.bean.response.base.ResponseData;
import com.obnonex.passenger.main.view.pay.PayPresenter;
import com.obnonex.server.BackendServer;
import com.obnonex.server.Orders;
import com.obnonex.server.Wallet;

/** Orders as the app makes them (ApiClient) and the driver's app moves them on (the stand-in's driver side). */
public final class Trips {

    /** A ride now from 人民广场 to 静安寺, which the nearest free driver answers. */
    public static Orders.Order answered(BackendServer server, String passengerId) {
        CreateOrderRequest request = new CreateOrderRequest("", String.valueOf(System.currentTimeMillis()),
                "31.2243", "121.4456", "静安寺地铁站", "静安寺", "", "3000", "1800", "600", "1",
                "人民广场", "31.2304", "121.4737", "人民广场地铁站", passengerId, "", "", "", "", "", "", "1");
        String orderId = ok(ApiClient.getInstance().createOrder(request).blockingFirst()).getOrderId();
        server.orders.answer(orderId, null);
        return server.orders.orders.get(orderId);
    }

    /**
     * The trip driven to its end with this fare (fen), then paid from the balance as the pay page pays,
     * less the money-off coupon when one is given.
     */
    public static Orders.Order paidFromBalance(BackendServer server, String passengerId, long fare, Wallet.Coupon coupon) {
        Orders.Order order = answered(server, passengerId);
        server.orders.arrive(order.orderId);
        server.orders.start(order.orderId);
        server.orders.end(order.orderId, fare);
        long off = coupon == null ? 0 : Math.min(coupon.amount, fare);
        MakePayRequest pay = new MakePayRequest(order.orderId, 4, fare - off, fare - off, coupon == null ? 0 : coupon.id, off, 0, "", "");
        pay.setMd5(PayPresenter.Companion.sign(pay));
        ok(ApiClient.getInstance().makePay(pay).blockingFirst());
        return order;
    }

    /** The passenger cancels the ride while the driver is on his way, which frees the car for the near cars. */
    public static void cancel(Orders.Order order) {
        ok(ApiClient.getInstance().cancelOrder(order.orderId).blockingFirst());
    }

    private static <T> T ok(ResponseData<T> response) {
        if (response.getErrCode() != 0) {
            throw new AssertionError(response.getErrMsg());
        }
        return response.getData();
    }

    private Trips() {
    }
}
