/*
 * The stand-in backend's pay area: an order's bill with what can pay it (the channels, the balance, the
 * bound cards, the coupons with what each takes off this bill), confirming the fee, opening a payment
 * (makePayRequest, signed by the app with the md5 of its fields), the payment's status, the pay SMS and
 * confirming a card payment with its code, and rating the driver.
 * <p>
 * The channels are numbered as the app's PayPresenter routes them: Alipay (1) and WeChat (6) are paid in
 * their apps, which can't be had here, so those payments stay unpaid; a bound bank card (3) is paid once the
 * SMS code sent to the card's phone is confirmed; the balance (2) is paid at once. A payment is taken only
 * when its amount is the bill less the coupon it names (and the balance covers it); only then is the order
 * paid.
 */
package com.obnonex.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static com.obnonex.server.Devices.map;

public class Payments {

    static final int PAY_ALI = 1;
    static final int PAY_WX = 6;
    static final int PAY_CARD = 3;
    static final int PAY_BALANCE = 2;
    static final String PAY_CHANNELS = PAY_ALI + "," + PAY_WX + "," + PAY_CARD + "," + PAY_BALANCE;
    /** a pay order's status as the app reads it: 2 paid */
    static final int UNPAID = 1;
    static final int PAID = 2;
    /** how long a pay order and a pay SMS code are good for */
    static final long PAY_ORDER_MILLIS = 15 * 60 * 1000L;
    static final long CODE_MILLIS = 5 * 60 * 1000L;
    static final int CODE_TRIES = 5;
    /** the codes VerifyBankPhonePresenter acts on: 1 the payment failed, 1003/1004 start again with a new code */
    static final int PAY_TIMEOUT = 1;
    static final int CODE_EXPIRED = 1003;
    static final int TOO_MANY_TRIES = 1004;
    /** the merchant's ids at Alipay and WeChat (WeChat's app id is the app's, util/AppConfig.wechatAppId) */
    static final String ALI_APP_ID = "2021000000000000";
    static final String WX_APP_ID = "placeholder";
    static final String WX_MCH_ID = "1900000000";

    static class PayOrder {
        final String payOrderNo;
        final String passengerId;
        final String orderId;
        final int channel;
        /** what the channel pays, the balance's part and the coupon's, in fen */
        final long payable;
        final long balanceAmount;
        final int couponId;
        final long couponAmount;
        /** the bill the payment was opened for */
        final long bill;
        final long created;
        final String phone;
        volatile int status = UNPAID;
        volatile String code;
        volatile long codeSent;
        volatile int tries;

        PayOrder(String payOrderNo, String passengerId, String orderId, int channel, long payable, long balanceAmount,
                 int couponId, long couponAmount, long bill, String phone) {
            this.payOrderNo = payOrderNo;
            this.passengerId = passengerId;
            this.orderId = orderId;
            this.channel = channel;
            this.payable = payable;
            this.balanceAmount = balanceAmount;
            this.couponId = couponId;
            this.couponAmount = couponAmount;
            this.bill = bill;
            this.created = System.currentTimeMillis();
            this.phone = phone;
        }
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger payOrderCount = new AtomicInteger();
    /** pay order no -> pay order */
    private final Map<String, PayOrder> payOrders = new ConcurrentHashMap<>();
    /** order id -> the rate the passenger gave the driver ("1"-"5" stars, "6" five with suggestions) */
    private final Map<String, String> ratings = new ConcurrentHashMap<>();
    /** the merchant's keys: WeChat's API key, Alipay's RSA key pair */
    private final String wxKey = new java.math.BigInteger(128, random).toString(16);
    /**
     * This key pair is new at each start and known only to this stub, so Alipay would reject the
     * strings it signs; Alipay checks the sign against the merchant's key registered with it.
     */
    private final KeyPair aliKeys;

    Payments(BackendServer server) {
        this.server = server;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            aliKeys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        server.route("POST /passenger/v2/order/statement/{orderId}", call -> {
            String passengerId = call.passengerId();
            Orders.Order order = own(passengerId, call.path.get("orderId"));
            synchronized (server.orders) {
                if (!order.hasBill()) {
                    throw new BackendServer.ApiError(Orders.STATE_CHANGED, "行程还未结束");
                }
                Map<String, Object> out = server.orders.statement(order);
                List<Map<String, Object>> coupons = coupons(passengerId, order);
                int best = 0;
                long most = 0;
                for (Map<String, Object> coupon : coupons) {
                    if ((long) coupon.get("deductAmount") > most) {
                        most = (long) coupon.get("deductAmount");
                        best = (int) coupon.get("id");
                    }
                }
                List<Object> cards = new ArrayList<>();
                for (Wallet.Card card : server.wallet.cards(passengerId)) {
                    cards.add(map("bindId", card.bindId, "bankName", card.bankName,
                            "cardNo", "**** **** **** " + card.cardNo.substring(card.cardNo.length() - 4)));
                }
                out.putAll(map("payChannels", PAY_CHANNELS, "balance", server.wallet.balance(passengerId),
                        "coupons", coupons, "couponId", best, "bindCards", cards));
                return out;
            }
        });
        server.route("POST /passenger/v2/order/confirmfee/{orderId}", call -> {
            Orders.Order order = own(call.passengerId(), call.path.get("orderId"));
            if (!order.hasBill() || order.paid) {
                throw new BackendServer.ApiError(Orders.STATE_CHANGED, "订单状态已变更");
            }
            return null;
        });
        server.route("POST /pay/v1/makePayRequest", call -> makePay(call));
        server.route("POST /pay/v1/queryPayStatus", call -> {
            PayOrder payOrder = payOrder(call.passengerId(), call.str("payOrderNo"));
            return map("status", payOrder.status);
        });
        server.route("POST /pay/v1/sendPaySms", call -> {
            PayOrder payOrder = payOrder(call.passengerId(), call.str("payOrderNo"));
            synchronized (payOrder) {
                if (payOrder.channel != PAY_CARD || payOrder.status == PAID) {
                    throw new BackendServer.ApiError(-500212, "该支付无需短信验证");
                }
                if (System.currentTimeMillis() - payOrder.created > PAY_ORDER_MILLIS) {
                    throw new BackendServer.ApiError(PAY_TIMEOUT, "支付超时，请重新支付");
                }
                sendCode(payOrder);
            }
            return null;
        });
        server.route("POST /pay/v1/confirmPayRequest", call -> {
            PayOrder payOrder = payOrder(call.passengerId(), call.str("payOrderNo"));
            String code = call.str("validateCode");
            synchronized (payOrder) {
                if (payOrder.status == PAID) {
                    return null;
                }
                if (payOrder.channel != PAY_CARD) {
                    throw new BackendServer.ApiError(-500212, "该支付无需短信验证");
                }
                long now = System.currentTimeMillis();
                if (now - payOrder.created > PAY_ORDER_MILLIS) {
                    throw new BackendServer.ApiError(PAY_TIMEOUT, "支付超时，请重新支付");
                }
                if (payOrder.code == null || now - payOrder.codeSent > CODE_MILLIS) {
                    payOrder.code = null;
                    throw new BackendServer.ApiError(CODE_EXPIRED, "验证码已失效，请重新获取");
                }
                if (!payOrder.code.equals(code)) {
                    if (++payOrder.tries >= CODE_TRIES) {
                        payOrder.code = null;
                        throw new BackendServer.ApiError(TOO_MANY_TRIES, "验证码错误次数过多，请重新获取");
                    }
                    throw new BackendServer.ApiError(-500213, "验证码错误");
                }
                payOrder.code = null;
                take(payOrder);
            }
            return null;
        });
        server.route("PUT /passenger/v2/rate/driver", call -> {
            Orders.Order order = own(call.passengerId(), call.str("orderNo"));
            String rate = String.valueOf(call.str("rate"));
            if (!rate.matches("[1-6]")) {
                throw new BackendServer.ApiError(-400020, "请选择评价星级");
            }
            if (order.cancelled || order.endTime == 0) {
                throw new BackendServer.ApiError(Orders.STATE_CHANGED, "行程还未结束");
            }
            if (ratings.putIfAbsent(order.orderId, rate) != null) {
                throw new BackendServer.ApiError(-400021, "您已评价过该行程");
            }
            return null;
        });
    }

    /** The rate the passenger gave the order's driver, or null. */
    public String rating(String orderId) {
        return ratings.get(orderId);
    }

    /** The pay SMS code last sent for a card payment, as the user reads it. */
    public String paySmsCode(String payOrderNo) {
        PayOrder payOrder = payOrders.get(payOrderNo);
        return payOrder == null ? null : payOrder.code;
    }

    private Object makePay(BackendServer.Call call) throws BackendServer.ApiError {
        String passengerId = call.passengerId();
        String tripOrderNo = call.str("tripOrderNo");
        int channel = (int) call.num("payChannel");
        long payable = (long) call.num("payable");
        long balanceAmount = (long) call.num("balanceAmount");
        int couponId = (int) call.num("couponId");
        long couponAmount = (long) call.num("couponAmount");
        long bindId = (long) call.num("bindId");
        // the app signs the positive amounts and ids and a non-empty order number (PayPresenter.sign)
        TreeMap<String, Object> signed = new TreeMap<>();
        put(signed, "balanceAmount", balanceAmount);
        put(signed, "bindId", bindId);
        put(signed, "couponAmount", couponAmount);
        put(signed, "couponId", couponId);
        put(signed, "payChannel", channel);
        put(signed, "payable", payable);
        if (tripOrderNo != null && !tripOrderNo.isEmpty()) {
            signed.put("tripOrderNo", tripOrderNo);
        }
        if (!md5(join(signed)).equals(call.str("md5"))) {
            throw new BackendServer.ApiError(-500201, "签名错误");
        }
        Orders.Order order = own(passengerId, tripOrderNo);
        synchronized (server.orders) {
            if (order.paid) {
                throw new BackendServer.ApiError(-500202, "订单已支付");
            }
            if (!order.hasBill()) {
                throw new BackendServer.ApiError(Orders.STATE_CHANGED, "行程还未结束");
            }
            long bill = Orders.bill(order);
            long deduct = 0;
            if (couponId > 0) {
                for (Map<String, Object> coupon : coupons(passengerId, order)) {
                    if ((int) coupon.get("id") == couponId) {
                        deduct = (long) coupon.get("deductAmount");
                    }
                }
                if (deduct == 0) {
                    throw new BackendServer.ApiError(-500203, "优惠券不可用");
                }
            }
            if (couponAmount != deduct || payable != bill - deduct
                    || balanceAmount != (channel == PAY_BALANCE ? payable : 0)) {
                throw new BackendServer.ApiError(-500204, "支付金额与订单金额不符，请刷新后重试");
            }
            String phone = "";
            if (channel == PAY_CARD) {
                Wallet.Card card = server.wallet.card(passengerId, bindId);
                if (card == null) {
                    throw new BackendServer.ApiError(-500104, "银行卡不存在");
                }
                phone = card.mobile;
            } else if (channel != PAY_ALI && channel != PAY_WX && channel != PAY_BALANCE) {
                throw new BackendServer.ApiError(-500205, "暂不支持该支付方式");
            }
            PayOrder payOrder = new PayOrder("PAY" + payOrderCount.incrementAndGet(), passengerId, order.orderId,
                    channel, payable, balanceAmount, couponId, couponAmount, bill, phone);
            String payInfo = "";
            if (channel == PAY_BALANCE || payable == 0) {
                // nothing is left for another channel to pay: taken here, or refused (余额不足)
                take(payOrder);
            } else if (channel == PAY_CARD) {
                sendCode(payOrder);
            } else if (channel == PAY_ALI) {
                payInfo = aliPayInfo(payOrder);
            } else {
                payInfo = wxPayInfo(payOrder);
            }
            payOrders.put(payOrder.payOrderNo, payOrder);
            return map("payOrderNo", payOrder.payOrderNo, "payInfo", payInfo,
                    "phoneNo", phone.isEmpty() ? "" : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        }
    }

    /**
     * Takes the payment: the bill must still be the one it was opened for and unpaid; the wallet draws the
     * balance's part and uses the coupon (refusing when the balance is short); then the order is paid.
     */
    private void take(PayOrder payOrder) throws BackendServer.ApiError {
        synchronized (server.orders) {
            Orders.Order order = server.orders.orders.get(payOrder.orderId);
            if (order.paid || !order.hasBill() || Orders.bill(order) != payOrder.bill) {
                throw new BackendServer.ApiError(Orders.STATE_CHANGED, "订单状态已变更，请刷新后重试");
            }
            server.wallet.pay(payOrder.passengerId, order.orderId,
                    order.cancelFee > 0 ? Wallet.CANCEL_FEE_PAYMENT : Wallet.TRIP_PAYMENT, payOrder.balanceAmount, payOrder.couponId);
            order.couponDeduct = payOrder.couponAmount;
            order.paid = true;
            payOrder.status = PAID;
        }
    }

    /**
     * No SMS is sent here: the code only stays on the pay order, where paySmsCode reads it, while
     * the real pay SMS reaches the card's phone.
     */
    private void sendCode(PayOrder payOrder) {
        payOrder.code = String.format("%06d", random.nextInt(1000000));
        payOrder.codeSent = System.currentTimeMillis();
        payOrder.tries = 0;
    }

    /** The passenger's usable coupons with what each takes off this bill; a cancel fee takes none. */
    private List<Map<String, Object>> coupons(String passengerId, Orders.Order order) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (order.cancelFee > 0) {
            return out;
        }
        long bill = Orders.bill(order);
        for (Map<String, Object> coupon : server.wallet.coupons(passengerId)) {
            if ((int) coupon.get("status") != 1) {
                continue;
            }
            long amount = (long) coupon.get("amount");
            // type 2 is a discount: 85 pays 85% of the bill
            long deduct = (int) coupon.get("type") == 2 ? bill - Math.round(bill * amount / 100.0) : Math.min(amount, bill);
            Map<String, Object> copy = new LinkedHashMap<>(coupon);
            copy.put("deductAmount", deduct);
            out.add(copy);
        }
        return out;
    }

    /** The logged-in passenger's order with this id. */
    private Orders.Order own(String passengerId, String orderId) throws BackendServer.ApiError {
        Orders.Order order = orderId == null ? null : server.orders.orders.get(orderId);
        if (order == null || !order.passengerId.equals(passengerId)) {
            throw new BackendServer.ApiError(Orders.NO_ORDER, "订单不存在");
        }
        return order;
    }

    private PayOrder payOrder(String passengerId, String payOrderNo) throws BackendServer.ApiError {
        PayOrder payOrder = payOrderNo == null ? null : payOrders.get(payOrderNo);
        if (payOrder == null || !payOrder.passengerId.equals(passengerId)) {
            throw new BackendServer.ApiError(-500211, "支付单不存在");
        }
        return payOrder;
    }

    /** Alipay's app-pay order string, signed RSA2 with the merchant's key. */
    private String aliPayInfo(PayOrder payOrder) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", ALI_APP_ID);
        params.put("biz_content", server.gson.toJson(map("out_trade_no", payOrder.payOrderNo,
                "total_amount", String.format("%.2f", payOrder.payable / 100.0), "subject", "行程费用",
                "product_code", "QUICK_MSECURITY_PAY")));
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        params.put("timestamp", Wallet.date(payOrder.created));
        params.put("version", "1.0");
        try {
            Signature rsa = Signature.getInstance("SHA256withRSA");
            rsa.initSign(aliKeys.getPrivate());
            rsa.update(join(params).getBytes(StandardCharsets.UTF_8));
            params.put("sign", Base64.getEncoder().encodeToString(rsa.sign()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            out.append(out.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        return out.toString();
    }

    /** WeChat's app-pay parameters (the JSON PayPresenter.wxPay reads), signed with the merchant's API key. */
    private String wxPayInfo(PayOrder payOrder) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("appid", WX_APP_ID);
        params.put("noncestr", new java.math.BigInteger(64, random).toString(16));
        params.put("package", "Sign=WXPay");
        params.put("partnerid", WX_MCH_ID);
        // This prepay id is made here, while a real one comes from WeChat's order API, so WeChat
        // would not accept it.
        params.put("prepayid", "wx" + payOrder.created + payOrder.payOrderNo);
        params.put("timestamp", String.valueOf(payOrder.created / 1000));
        params.put("sign", md5(join(params) + "&key=" + wxKey).toUpperCase());
        return server.gson.toJson(params);
    }

    private static void put(Map<String, Object> params, String name, long value) {
        if (value > 0) {
            params.put(name, value);
        }
    }

    /** "k1=v1&k2=v2" in the order of the keys */
    private static String join(TreeMap<String, Object> params) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            out.append(out.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return out.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
