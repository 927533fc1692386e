package com.obnonex.passenger;

import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.bean.request.CreateOrderRequest;
import com.obnonex.passenger.bean.request.MakePayRequest;
import com.obnonex.passenger.bean.response.base.ResponseData;
import com.obnonex.passenger.main.view.pay.PayConstant;
import com.obnonex.passenger.main.view.pay.PayPresenter;
import com.obnonex.server.BackendServer;
import com.obnonex.server.Orders;
import com.obnonex.server.Wallet;

/**
 * Orders made as the app and the driver side make them: an order created with the app's ApiClient,
 * moved on by the stand-in's driver calls, and paid from the balance as the pay page pays.
 */
public final class Trips {

    /** A ride now from 人民广场 to 静安寺, as ConfirmAskCarPresent creates it. */
    public static String create(String passengerId) {
        // The order time is now, in milliseconds, as a string.
        String now = String.valueOf(System.currentTimeMillis());
        // The destination's fields (静安寺) come before the start's (人民广场).
        return ok(ApiClient.getInstance().createOrder(new CreateOrderRequest("", now,
                "31.2243", "121.4456", "静安寺地铁站", "静安寺", "", "3000", "1800", "600", "1",
                "人民广场", "31.2304", "121.4737", "人民广场地铁站", passengerId, "", "", "", "", "", "", "1"))
                .blockingFirst()).getOrderId();
    }

    /** A ride now that the nearest free driver answers. */
    public static Orders.Order answered(BackendServer server, String passengerId) {
        String orderId = create(passengerId);
        server.orders.answer(orderId, null);
        return server.orders.orders.get(orderId);
    }

    /** A ride driven to its end by the driver side, with the meter's fare. */
    public static String finished(BackendServer server, String passengerId) {
        String orderId = answered(server, passengerId).orderId;
        server.orders.arrive(orderId);
        server.orders.start(orderId);
        server.orders.end(orderId, 0);
        return orderId;
    }

    /** Pays the order's fare from the balance (topped up first), signed as the pay page signs it. */
    public static void pay(BackendServer server, String passengerId, String orderId) {
        // Read after the trip has ended, so this is the fare the server recorded.
        long fare = server.orders.orders.get(orderId).fare;
        // The balance is credited with exactly the fare, so paying from it cannot fall short.
        server.wallet.credit(passengerId, fare);
        makePay(orderId, fare, null);
    }

    /**
     * The trip driven to its end with this fare (fen), then paid from the balance as the pay page pays,
     * less the money-off coupon when one is given.
     */
    public static Orders.Order paidFromBalance(BackendServer server, String passengerId, long fare, Wallet.Coupon coupon) {
        Orders.Order order = answered(server, passengerId);
        server.orders.arrive(order.orderId);
        server.orders.start(order.orderId);
        // The given fare is recorded, and the same fare is then paid.
        server.orders.end(order.orderId, fare);
        makePay(order.orderId, fare, coupon);
        return order;
    }

    private static void makePay(String orderId, long fare, Wallet.Coupon coupon) {
        // The discount is capped at the fare: a 500 coupon on a 300 fare takes off 300 and leaves
        // 0 to pay, never a negative amount.
        long off = coupon == null ? 0 : Math.min(coupon.amount, fare);
        MakePayRequest pay = new MakePayRequest(orderId, PayConstant.PAY_BALANCE, fare - off, fare - off, coupon == null ? 0 : coupon.id, off, 0, "", "");
        // Signed last, over the fields set above; a field changed afterwards would not be covered
        // by the signature.
        pay.setMd5(PayPresenter.Companion.sign(pay));
        ok(ApiClient.getInstance().makePay(pay).blockingFirst());
    }

    /** The passenger cancels the ride while the driver is on his way, which frees the car for the near cars. */
    public static void cancel(Orders.Order order) {
        ok(ApiClient.getInstance().cancelOrder(order.orderId).blockingFirst());
    }

    /** A ride cancelled before any driver answered (free). */
    public static String cancelled(String passengerId) {
        String orderId = create(passengerId);
        ok(ApiClient.getInstance().cancelOrder(orderId).blockingFirst());
        return orderId;
    }

    /**
     * Any non-zero errCode fails the test with the server's message. Otherwise the payload is
     * returned.
     */
    private static <T> T ok(ResponseData<T> response) {
        if (response.getErrCode() != 0) {
            throw new AssertionError(response.getErrMsg());
        }
        return response.getData();
    }

    private Trips() {
    }
}
