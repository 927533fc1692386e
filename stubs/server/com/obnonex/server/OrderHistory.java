/*
 * The stand-in backend's order history, over the orders that {@link Orders} keeps: the passenger's
 * orders page by page (newest first), deleting one that is over, the cancel reasons and the reason
 * given for a cancelled order, and the survey committed after a rating.
 * <p>
 * An order's status is {@link Orders#status}'s, as the order detail has it.
 */
package com.obnonex.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.obnonex.server.Devices.map;

public class OrderHistory {

    /** The journey list takes a page shorter than this as the last one. */
    static final int PAGE_SIZE = 5;
    public static final int ORDER_OPEN = -400020;
    public static final int NO_REASON = -400021;
    public static final int NOT_CANCELLED = -400022;
    public static final int SURVEY_DONE = -400023;
    public static final int TRIP_NOT_ENDED = -400024;

    /** The reasons the cancel survey offers. */
    static final List<String> CANCEL_REASONS = List.of(
            "行程有变，暂时不需要用车", "司机迟到", "司机要求我取消", "司机无法联系", "上车地点选错了",
            "等待时间太长", "车辆与描述不符", "已选择其他交通方式", "其他原因");

    private final Orders orders;
    /** the ids of the orders the passengers deleted from their history */
    private final Set<String> deleted = ConcurrentHashMap.newKeySet();
    /** order id -> the reason given for its cancel */
    private final Map<String, String> cancelReasons = new ConcurrentHashMap<>();
    /** the ids of the orders whose survey was committed */
    private final Set<String> surveys = ConcurrentHashMap.newKeySet();

    OrderHistory(BackendServer server) {
        this.orders = server.orders;
        server.route("GET /passenger/v2/order/list/{pageNo}", call -> {
            String passengerId = call.passengerId();
            int pageNo = Math.max(1, Integer.parseInt(call.path.get("pageNo")));
            List<Orders.Order> mine = new ArrayList<>();
            for (Orders.Order order : newestFirst()) {
                if (order.passengerId.equals(passengerId) && !deleted.contains(order.orderId)) {
                    mine.add(order);
                }
            }
            List<Object> page = new ArrayList<>();
            for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(mine.size(), pageNo * PAGE_SIZE); i++) {
                page.add(row(mine.get(i)));
            }
            return page;
        });
        server.route("DELETE /passenger/v2/order/delete/{orderId}", call -> {
            Orders.Order order = own(call, call.path.get("orderId"));
            if (order.isOpen()) {
                throw new BackendServer.ApiError(ORDER_OPEN, "订单还未结束，不能删除");
            }
            deleted.add(order.orderId);
            return null;
        });
        server.route("GET /passenger/v2/cms/cancelchat/list", call -> CANCEL_REASONS);
        server.route("PUT /passenger/v2/order/cancelreason/{orderId}", call -> {
            Orders.Order order = own(call, call.path.get("orderId"));
            String reason = call.query.get("reason");
            if (!order.cancelled) {
                throw new BackendServer.ApiError(NOT_CANCELLED, "订单未取消");
            }
            if (reason == null || !CANCEL_REASONS.contains(reason)) {
                throw new BackendServer.ApiError(NO_REASON, "请选择取消原因");
            }
            cancelReasons.put(order.orderId, reason);
            return null;
        });
        server.route("POST /auth/v2/survey/commitpassenger", call -> {
            Orders.Order order = own(call, call.str("orderNo"));
            if (order.cancelled || order.endTime == 0) {
                throw new BackendServer.ApiError(TRIP_NOT_ENDED, "行程还未结束");
            }
            if (!surveys.add(order.orderId)) {
                throw new BackendServer.ApiError(SURVEY_DONE, "问卷已提交");
            }
            return map("orderNo", order.orderId);
        });
    }

    /** The reason the passenger gave for cancelling this order, or null. */
    public String cancelReason(String orderId) {
        return cancelReasons.get(orderId);
    }

    private static String statusText(Orders.Order order, int status) {
        switch (status) {
            case 1:
                return "预约中";
            case 2:
                return "待支付";
            case 3:
                return order.cancelled ? "已取消" : "已完成";
            default:
                return "进行中";
        }
    }

    private Map<String, Object> row(Orders.Order order) {
        int status = Orders.status(order);
        long bill = Orders.bill(order);
        // the trip's time at the stand-in's speed: driven when it ended, else estimated
        long tripSeconds = Orders.seconds(order.endTime > 0 ? order.drivenMeters : order.estimateDistance);
        return map("orderId", order.orderId, "eventCode", order.eventCode, "status", status,
                "statusText", statusText(order, status), "cancelFlag", order.cancelled ? 1 : 0,
                "carType", "2".equals(order.orderType) ? "预约用车" : "立即用车",
                "originPoi", order.origin, "destPoi", order.destination, "orderDate", order.createTime,
                "tripTime", tripSeconds, "orderPrice", String.valueOf(order.paid ? 0 : bill),
                "receipted", Orders.paid(order), "estimatePrice", order.estimatePrice);
    }

    private List<Orders.Order> newestFirst() {
        List<Orders.Order> all;
        synchronized (orders.orders) {
            all = new ArrayList<>(orders.orders.values());
        }
        List<Orders.Order> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            out.add(all.get(i));
        }
        return out;
    }

    /** The logged-in passenger's order with this id. */
    private Orders.Order own(BackendServer.Call call, String orderId) throws BackendServer.ApiError {
        String passengerId = call.passengerId();
        Orders.Order order = orderId == null ? null : orders.orders.get(orderId);
        if (order == null || !order.passengerId.equals(passengerId) || deleted.contains(orderId)) {
            throw new BackendServer.ApiError(Orders.NO_ORDER, "订单不存在");
        }
        return order;
    }
}
