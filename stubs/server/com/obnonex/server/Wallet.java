/*
 * The stand-in backend's wallet, kept per passenger: the balance with its trades (what the passenger paid
 * from the balance, and credits such as an exchanged gift card), the bank cards bound by signing the
 * express-pay contract (sign information, the sign SMS, then the same request with the code), and the
 * coupons with their dates. The pay area takes payments through {@link #pay}: a coupon is used once a
 * payment names it, and expired once its expiry date has passed. The gift cards it issued ({@link #issue})
 * are looked up by their code and exchanged once into the balance.
 */
package com.obnonex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class Wallet {

    public static final int TRIP_PAYMENT = 2;
    public static final int CANCEL_FEE_PAYMENT = 3;
    public static final int EXCHANGE = 5;
    static final String BIND_PAGE = "http://api-test.ridehub.example:" + BackendServer.API_PORT + "/pages/bindcard.html";
    static final long DAY = 24L * 3600 * 1000;
    /** the contract fields a bank asks for when a card is signed: key, name, min and max length */
    static final String[][] SIGN_FIELDS = {{"MobileNo", "手机号", "7", "15"}, {"AccName", "姓名", "1", "98"},
            {"CertNo", "身份证号", "10", "20"}};
    static final String CODE_KEY = "MobileAuthCode";
    /** the first six digits of a card -> its bank; other cards are plain UnionPay cards */
    static final Map<String, String> BANKS = new LinkedHashMap<>();

    static {
        BANKS.put("622202", "工商银行");
        BANKS.put("621700", "建设银行");
        BANKS.put("622848", "农业银行");
        BANKS.put("621661", "中国银行");
        BANKS.put("622588", "招商银行");
    }

    public static class Card {
        public final long bindId;
        public final String cardNo;
        public final String bankName;
        public final String mobile;
        public final String name;

        Card(long bindId, String cardNo, String mobile, String name) {
            this.bindId = bindId;
            this.cardNo = cardNo;
            this.bankName = bankOf(cardNo);
            this.mobile = mobile;
            this.name = name;
        }
    }

    public static class Coupon {
        public final int id;
        /** 1 money off (amount in fen), 2 discount (amount = the discount x 10, 85 is 8.5折) */
        public final int type;
        public final long amount;
        public final String title;
        public final long start;
        public final long expire;
        /** the order that used it, once paid */
        public volatile String usedBy;

        Coupon(int id, int type, long amount, String title, long start, long expire) {
            this.id = id;
            this.type = type;
            this.amount = amount;
            this.title = title;
            this.start = start;
            this.expire = expire;
        }
    }

    static class Account {
        long balance;
        /** oldest first */
        final List<Map<String, Object>> trades = new ArrayList<>();
        final List<Card> cards = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        /** the card whose sign information was asked for last, the fields its code was sent for, and the code */
        String signingCard;
        Map<String, String> signFields;
        String signCode;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong bindIds = new AtomicLong(1000);
    private final AtomicInteger couponIds = new AtomicInteger();
    /** issued gift cards: code -> amount in fen; code -> the passenger who exchanged it */
    private final Map<String, Long> giftCards = new ConcurrentHashMap<>();
    private final Map<String, String> exchanged = new ConcurrentHashMap<>();

    Wallet(BackendServer server) {
        server.route("POST /pay/v1/queryPassengerDetails", call -> {
            Account account = account(call.passengerId());
            int pageNo = Math.max(1, (int) call.num("pageNo"));
            int pageSize = Math.max(1, (int) call.num("pageSize"));
            synchronized (account) {
                List<Map<String, Object>> page = new ArrayList<>();
                for (int i = account.trades.size() - 1 - (pageNo - 1) * pageSize; i >= 0 && page.size() < pageSize; i--) {
                    page.add(account.trades.get(i));
                }
                return Devices.map("balance", account.balance, "list", page);
            }
        });
        server.route("POST /pay/v1/queryPassengerBindCards", call -> {
            Account account = account(call.passengerId());
            List<Object> list = new ArrayList<>();
            synchronized (account) {
                for (Card card : account.cards) {
                    list.add(Devices.map("bindId", card.bindId, "bankName", card.bankName,
                            "cardNo", "**** **** **** " + card.cardNo.substring(card.cardNo.length() - 4)));
                }
            }
            return Devices.map("list", list);
        });
        server.route("POST /pay/v1/passengerUnbindCard", call -> {
            Account account = account(call.passengerId());
            synchronized (account) {
                if (!account.cards.remove(card(account, (long) call.num("bindId")))) {
                    throw new BackendServer.ApiError(-500104, "银行卡不存在");
                }
            }
            return null;
        });
        server.route("POST /pay/v1/getSignInformation", call -> {
            Account account = account(call.passengerId());
            String cardNo = checkCardNo(call.str("cardNo"));
            synchronized (account) {
                if (bound(account, cardNo) != null) {
                    throw new BackendServer.ApiError(-500102, "该银行卡已绑定，不能重复绑定");
                }
                account.signingCard = cardNo;
                account.signFields = null;
                account.signCode = null;
            }
            List<Object> fields = new ArrayList<>();
            for (String[] field : SIGN_FIELDS) {
                fields.add(Devices.map("paramKey", field[0], "paramName", field[1]));
            }
            return Devices.map("bankName", bankOf(cardNo), "transExtFields", fields);
        });
        server.route("POST /pay/v1/sendSignExpressSms", call -> {
            Account account = account(call.passengerId());
            JsonElement data = call.body.get("cardTranData");
            Map<String, String> fields = new LinkedHashMap<>();
            if (data != null && data.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : ((JsonObject) data).entrySet()) {
                    fields.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString().trim());
                }
            }
            String code = fields.remove(CODE_KEY);
            synchronized (account) {
                if (account.signingCard == null) {
                    throw new BackendServer.ApiError(-500105, "请先填写银行卡号");
                }
                for (String[] field : SIGN_FIELDS) {
                    String value = fields.getOrDefault(field[0], "");
                    if (value.length() < Integer.parseInt(field[2]) || value.length() > Integer.parseInt(field[3])) {
                        throw new BackendServer.ApiError(-500106, "请输入正确的" + field[1]);
                    }
                }
                if (code == null) {
                    account.signFields = fields;
                    account.signCode = String.format("%06d", random.nextInt(1000000));
                    return null;
                }
                if (account.signCode == null || !fields.equals(account.signFields)) {
                    throw new BackendServer.ApiError(-500107, "请先获取验证码");
                }
                if (!account.signCode.equals(code)) {
                    throw new BackendServer.ApiError(-500108, "验证码错误");
                }
                Card card = new Card(bindIds.incrementAndGet(), account.signingCard, fields.get("MobileNo"), fields.get("AccName"));
                account.cards.add(card);
                account.signingCard = null;
                account.signFields = null;
                account.signCode = null;
                return Devices.map("bindId", card.bindId);
            }
        });
        server.route("POST /pay/v1/checkBindCard", call -> {
            Account account = account(call.passengerId());
            String cardNo = checkCardNo(call.str("cardNo"));
            synchronized (account) {
                Card card = bound(account, cardNo);
                if (card != null) {
                    return Devices.map("binded", 1, "bindId", card.bindId, "bindUrl", "");
                }
            }
            return Devices.map("binded", 0, "bindId", 0, "bindUrl", BIND_PAGE + "?cardNo=" + cardNo);
        });
        server.route("POST /pay/v1/queryCard", call -> {
            String code = call.str("qrCode");
            return Devices.map("amount", giftCard(code), "status", exchanged.containsKey(code) ? 2 : 1);
        });
        server.route("POST /pay/v1/exchange", call -> {
            String passengerId = call.passengerId();
            String code = call.str("qrCode");
            long amount = giftCard(code);
            if (exchanged.putIfAbsent(code, passengerId) != null) {
                throw new BackendServer.ApiError(-500112, "该礼品卡已兑换");
            }
            credit(passengerId, amount);
            return null;
        });
        server.route("POST /pay/v1/queryCoupons", call -> Devices.map("list", coupons(call.passengerId()),
                "sysDate", date(System.currentTimeMillis())));
    }

    /** The passenger's balance in fen. */
    public long balance(String passengerId) {
        Account account = account(passengerId);
        synchronized (account) {
            return account.balance;
        }
    }

    /** Credits the balance, as exchanging a gift card does: a trade of type 5. */
    public void credit(String passengerId, long amount) {
        Account account = account(passengerId);
        synchronized (account) {
            account.balance += amount;
            account.trades.add(trade(EXCHANGE, "礼品卡兑换", amount));
        }
    }

    /**
     * Takes a payment for an order (incomeType 2 a trip, 3 a cancel fee): draws balanceAmount from the
     * balance, recorded as a trade, and marks the coupon (couponId > 0) used by the order. Fails, changing
     * nothing, when the balance is short or the coupon is not the passenger's usable one.
     */
    public void pay(String passengerId, String orderNo, int incomeType, long balanceAmount, int couponId)
            throws BackendServer.ApiError {
        Account account = account(passengerId);
        synchronized (account) {
            if (balanceAmount > account.balance) {
                throw new BackendServer.ApiError(-500109, "余额不足");
            }
            Coupon coupon = null;
            if (couponId > 0) {
                for (Coupon c : account.coupons) {
                    if (c.id == couponId && c.usedBy == null && usable(c, System.currentTimeMillis())) {
                        coupon = c;
                    }
                }
                if (coupon == null) {
                    throw new BackendServer.ApiError(-500110, "优惠券不可用");
                }
                coupon.usedBy = orderNo;
            }
            if (balanceAmount > 0) {
                account.balance -= balanceAmount;
                account.trades.add(trade(incomeType, incomeType == CANCEL_FEE_PAYMENT ? "取消费支付" : "行程支付", balanceAmount));
            }
        }
    }

    /** The passenger's coupons as the app reads them: status 1 usable, 2 used or expired (invalidReason). */
    public List<Map<String, Object>> coupons(String passengerId) {
        Account account = account(passengerId);
        long now = System.currentTimeMillis();
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (account) {
            for (Coupon c : account.coupons) {
                String reason = c.usedBy != null ? "已使用" : now > c.expire ? "已过期" : "";
                list.add(Devices.map("id", c.id, "type", c.type, "typeText", c.type == 2 ? "折扣券" : "立减券",
                        "amount", c.amount, "title", c.title, "desc", "适用于所有行程",
                        "limitText", "有效期至：" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date(c.expire)),
                        "status", reason.isEmpty() ? 1 : 2, "invalidReason", reason, "deductAmount", 0,
                        "startDate", date(c.start), "expireDate", date(c.expire), "sysDate", date(now)));
            }
        }
        return list;
    }

    /** Gives the passenger a coupon valid from start to expire (times in ms). */
    public Coupon grant(String passengerId, int type, long amount, String title, long start, long expire) {
        Account account = account(passengerId);
        Coupon coupon = new Coupon(couponIds.incrementAndGet(), type, amount, title, start, expire);
        synchronized (account) {
            account.coupons.add(coupon);
        }
        return coupon;
    }

    /** Issues a gift card of amount fen; returns its code, the text of its QR code. */
    public String issue(long amount) {
        String code = String.format("GC%012d", random.nextInt(1000000000) * 1000L + random.nextInt(1000));
        giftCards.put(code, amount);
        return code;
    }

    /** The passenger's bound cards, the first bound first (the bill offers them to pay with). */
    public List<Card> cards(String passengerId) {
        Account account = account(passengerId);
        synchronized (account) {
            return new ArrayList<>(account.cards);
        }
    }

    /** A bound card of the passenger (the pay area reads its reserved phone), or null. */
    public Card card(String passengerId, long bindId) {
        Account account = account(passengerId);
        synchronized (account) {
            return card(account, bindId);
        }
    }

    /** The sign SMS code last sent for the passenger, as the user reads it. */
    public String signCode(String passengerId) {
        Account account = account(passengerId);
        synchronized (account) {
            return account.signCode;
        }
    }

    /** A new passenger's account starts with no balance and the welcome coupons, valid from now. */
    private Account account(String passengerId) {
        return accounts.computeIfAbsent(passengerId, id -> {
            Account account = new Account();
            long now = System.currentTimeMillis();
            account.coupons.add(new Coupon(couponIds.incrementAndGet(), 1, 500, "新人立减券", now, now + 30 * DAY));
            account.coupons.add(new Coupon(couponIds.incrementAndGet(), 1, 1000, "周末立减券", now, now + 7 * DAY));
            account.coupons.add(new Coupon(couponIds.incrementAndGet(), 2, 85, "新人折扣券", now, now + 30 * DAY));
            return account;
        });
    }

    private long giftCard(String code) throws BackendServer.ApiError {
        Long amount = code == null ? null : giftCards.get(code);
        if (amount == null) {
            throw new BackendServer.ApiError(-500111, "礼品卡不存在");
        }
        return amount;
    }

    private static boolean usable(Coupon c, long now) {
        return now >= c.start && now <= c.expire;
    }

    private static Card card(Account account, long bindId) {
        for (Card card : account.cards) {
            if (card.bindId == bindId) {
                return card;
            }
        }
        return null;
    }

    private static Card bound(Account account, String cardNo) {
        for (Card card : account.cards) {
            if (card.cardNo.equals(cardNo)) {
                return card;
            }
        }
        return null;
    }

    private static Map<String, Object> trade(int incomeType, String text, long amount) {
        return Devices.map("incomeType", incomeType, "incomeTypeText", text, "amount", amount,
                "transactionTime", date(System.currentTimeMillis()));
    }

    /** The app's Gson reads dates as "yyyy-MM-dd HH:mm:ss". */
    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    static String bankOf(String cardNo) {
        return BANKS.getOrDefault(cardNo.substring(0, Math.min(6, cardNo.length())), "银联卡");
    }

    /** A card number of 12 to 19 digits whose last digit is its Luhn check digit. */
    static String checkCardNo(String cardNo) throws BackendServer.ApiError {
        String digits = cardNo == null ? "" : cardNo.replace(" ", "");
        if (!digits.matches("\\d{12,19}")) {
            throw new BackendServer.ApiError(-500101, "银行卡格式错误");
        }
        int sum = 0;
        for (int i = digits.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = digits.charAt(i) - '0';
            if (k % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        if (sum % 10 != 0) {
            throw new BackendServer.ApiError(-500101, "银行卡格式错误");
        }
        return digits;
    }
}
