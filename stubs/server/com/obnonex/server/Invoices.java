/*
 * The stand-in backend's invoices: the invoicing switch in the app configuration, the passenger's
 * paid trips not yet invoiced (page by page, newest first), the companies matching a title typed
 * (from the company titles invoiced before), applying for an electronic invoice over chosen trips
 * (kept with its trips, which then can't be invoiced again), the last invoice's title, and the
 * invoice history and an invoice's detail.
 * <p>
 * Amounts are in fen, except where the app reads yuan text (a history row, a trip on an invoice).
 * Times go out as "yyyy-MM-dd HH:mm:ss". An invoice is issued at once (status 2).
 */
package com.obnonex.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static com.obnonex.server.Devices.map;

public class Invoices {

    public static final int INVOICING_OFF = -610001;
    public static final int BAD_TITLE = -610002;
    public static final int BAD_EMAIL = -610003;
    public static final int NO_TAX_NO = -610004;
    public static final int BAD_TRIPS = -610005;
    public static final int BAD_AMOUNT = -610006;
    public static final int NO_INVOICE = -610007;
    /** invoiceType / titleType */
    static final int COMPANY = 1;
    static final int PERSONAL = 2;
    static final int ISSUED = 2;
    static final String ISSUED_TEXT = "已开票";
    static final String EMAIL = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
    static final String PRODUCT = "网约车";
    static final String INVOICE_TYPE = "电子发票";

    /** A paid trip as the invoices see it: the bill's number, when it was, from, to, and what was paid (fen). */
    public static class Trip {
        public final String payOrderNo;
        public final long time;
        public final String origin;
        public final String destination;
        public final long amount;

        public Trip(String payOrderNo, long time, String origin, String destination, long amount) {
            this.payOrderNo = payOrderNo;
            this.time = time;
            this.origin = origin;
            this.destination = destination;
            this.amount = amount;
        }
    }

    /**
     * Where the passenger's paid trips come from: the orders, wired in BackendServer. From Orders they
     * are the passenger's orders that ended with a fare, not cancelled, and paid: payOrderNo the order's
     * id, time its end, origin and destination its places, amount its fare.
     */
    public interface PaidTrips {
        List<Trip> of(String passengerId);
    }

    public static class Invoice {
        public final String invoiceNo;
        public final String passengerId;
        public final long applyTime;
        public final int titleType;
        public final String title;
        public final String taxNo;
        public final String content;
        public final String email;
        public final String remark;
        public final String addressPhone;
        public final String bankInfo;
        public final long amount;
        /** its trips, oldest first */
        public final List<Trip> trips;

        Invoice(String invoiceNo, String passengerId, long applyTime, BackendServer.Call call, long amount, List<Trip> trips) {
            this.invoiceNo = invoiceNo;
            this.passengerId = passengerId;
            this.applyTime = applyTime;
            this.titleType = (int) call.num("invoiceType");
            this.title = call.str("title").trim();
            this.taxNo = titleType == COMPANY ? call.str("taxNo").trim() : "";
            this.content = text(call, "content");
            this.email = call.str("email").trim();
            this.remark = text(call, "remark");
            this.addressPhone = text(call, "addressPhone");
            this.bankInfo = text(call, "bankInfo");
            this.amount = amount;
            this.trips = trips;
        }
    }

    /** Off, the app configuration tells the app that invoicing is unavailable, and applying fails. */
    public volatile boolean enabled = true;
    public volatile String disabledMessage = "开票服务维护中，请稍后再试";
    private final PaidTrips paidTrips;
    /** passenger id -> its invoices, newest first */
    public final Map<String, List<Invoice>> invoices = new ConcurrentHashMap<>();
    /** the bills that are on an invoice */
    private final Set<String> invoiced = ConcurrentHashMap.newKeySet();
    private final AtomicInteger count = new AtomicInteger();

    Invoices(BackendServer server, PaidTrips paidTrips) {
        this.paidTrips = paidTrips;
        server.route("POST /pay/v1/queryOrdersForInvoice", call -> {
            List<Trip> trips = open(call.passengerId());
            trips.sort(Comparator.comparingLong((Trip t) -> t.time).reversed());
            List<Object> list = new ArrayList<>();
            for (Trip trip : page(trips, call)) {
                list.add(map("payOrderNo", trip.payOrderNo, "orderTime", time(trip.time),
                        "origin", trip.origin, "destination", trip.destination, "amount", trip.amount));
            }
            return map("list", list);
        });
        server.route("POST /pay/v1/queryLastInvoice", call -> {
            List<Invoice> mine = invoicesOf(call.passengerId());
            if (mine.isEmpty()) {
                throw new BackendServer.ApiError(NO_INVOICE, "暂无开票记录");
            }
            Invoice last = mine.get(0);
            return map("titleType", last.titleType, "title", last.title, "taxNo", last.taxNo,
                    "content", last.content, "email", last.email);
        });
        server.route("POST /pay/v1/queryMatchedCompany", call -> {
            call.passengerId(); // for a logged-in passenger only
            String keyword = text(call, "keyword").trim().toLowerCase(Locale.ROOT);
            // each company once, with the tax number it was last invoiced under
            Map<String, String> companies = new LinkedHashMap<>();
            for (Invoice invoice : newestFirst()) {
                if (invoice.titleType == COMPANY && !keyword.isEmpty()
                        && invoice.title.toLowerCase(Locale.ROOT).contains(keyword)) {
                    companies.putIfAbsent(invoice.title, invoice.taxNo);
                }
            }
            List<Object> list = new ArrayList<>();
            companies.forEach((title, taxNo) -> list.add(map("title", title, "taxNo", taxNo)));
            return map("list", list);
        });
        server.route("POST /pay/v1/applyInvoice", call -> apply(call));
        server.route("POST /pay/v1/queryInvoiceHis", call -> {
            List<Object> list = new ArrayList<>();
            for (Invoice invoice : page(invoicesOf(call.passengerId()), call)) {
                list.add(map("invoiceNo", invoice.invoiceNo, "invoiceTypeText", INVOICE_TYPE,
                        "applyTime", time(invoice.applyTime), "status", ISSUED, "statusText", ISSUED_TEXT,
                        "titleType", invoice.titleType, "productTypeText", PRODUCT, "amount", yuan(invoice.amount)));
            }
            return map("list", list);
        });
        server.route("POST /pay/v1/queryInvoiceDetail", call -> {
            String invoiceNo = text(call, "invoiceNo");
            Invoice invoice = null;
            for (Invoice mine : invoicesOf(call.passengerId())) {
                if (mine.invoiceNo.equals(invoiceNo)) {
                    invoice = mine;
                }
            }
            if (invoice == null) {
                throw new BackendServer.ApiError(NO_INVOICE, "发票不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Trip trip : invoice.trips) {
                list.add(map("productTypeText", PRODUCT, "orderTime", time(trip.time), "origin", trip.origin,
                        "destination", trip.destination, "amount", yuan(trip.amount)));
            }
            return map("statusText", ISSUED_TEXT, "applyTime", time(invoice.applyTime), "email", invoice.email,
                    "title", invoice.title, "titleType", invoice.titleType, "taxNo", invoice.taxNo,
                    "content", invoice.content, "amount", invoice.amount, "list", list);
        });
    }

    private synchronized Map<String, Object> apply(BackendServer.Call call) throws BackendServer.ApiError {
        String passengerId = call.passengerId();
        if (!enabled) {
            throw new BackendServer.ApiError(INVOICING_OFF, disabledMessage);
        }
        int type = (int) call.num("invoiceType");
        if ((type != COMPANY && type != PERSONAL) || text(call, "title").trim().isEmpty()) {
            throw new BackendServer.ApiError(BAD_TITLE, "请填写发票抬头");
        }
        if (type == COMPANY && text(call, "taxNo").trim().isEmpty()) {
            throw new BackendServer.ApiError(NO_TAX_NO, "请填写税号");
        }
        if (!text(call, "email").trim().matches(EMAIL)) {
            throw new BackendServer.ApiError(BAD_EMAIL, "请输入正确的邮箱");
        }
        // every bill named must be one of the passenger's paid trips not yet invoiced, each once
        Map<String, Trip> open = new LinkedHashMap<>();
        for (Trip trip : open(passengerId)) {
            open.put(trip.payOrderNo, trip);
        }
        List<Trip> trips = new ArrayList<>();
        for (String payOrderNo : text(call, "payOrderNos").split(",")) {
            Trip trip = open.remove(payOrderNo.trim());
            if (trip == null) {
                throw new BackendServer.ApiError(BAD_TRIPS, "行程不可开票或已开票");
            }
            trips.add(trip);
        }
        long amount = 0;
        for (Trip trip : trips) {
            amount += trip.amount;
        }
        if (amount <= 0 || (long) call.num("amount") != amount) {
            throw new BackendServer.ApiError(BAD_AMOUNT, "开票金额与所选行程不符");
        }
        trips.sort(Comparator.comparingLong(t -> t.time));
        long now = System.currentTimeMillis();
        String invoiceNo = "FP" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(now))
                + String.format("%06d", count.incrementAndGet());
        invoicesOf(passengerId).add(0, new Invoice(invoiceNo, passengerId, now, call, amount,
                Collections.unmodifiableList(trips)));
        for (Trip trip : trips) {
            invoiced.add(trip.payOrderNo);
        }
        return map("invoiceNo", invoiceNo);
    }

    /** The passenger's paid trips with a fare that are on no invoice yet. */
    private List<Trip> open(String passengerId) {
        List<Trip> open = new ArrayList<>();
        for (Trip trip : paidTrips.of(passengerId)) {
            if (trip.amount > 0 && !invoiced.contains(trip.payOrderNo)) {
                open.add(trip);
            }
        }
        return open;
    }

    private List<Invoice> invoicesOf(String passengerId) {
        return invoices.computeIfAbsent(passengerId, k -> new CopyOnWriteArrayList<>());
    }

    private List<Invoice> newestFirst() {
        List<Invoice> all = new ArrayList<>();
        for (List<Invoice> mine : invoices.values()) {
            all.addAll(mine);
        }
        all.sort(Comparator.comparingLong((Invoice i) -> i.applyTime).reversed());
        return all;
    }

    /** The page the request asks for (pageNo from 1). */
    private static <T> List<T> page(List<T> all, BackendServer.Call call) {
        int pageNo = Math.max(1, (int) call.num("pageNo"));
        int pageSize = Math.max(1, (int) call.num("pageSize"));
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static String text(BackendServer.Call call, String name) {
        String value = call.str(name);
        return value == null ? "" : value;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** Fen as yuan text, e.g. 1250 -> "12.50". */
    static String yuan(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).toPlainString();
    }
}
