/*
 * The stand-in backend's messages and pages: the IM token, the chat's quick phrases, whether the
 * passenger may still chat with a driver, the platform messages (kept per passenger, made by
 * {@link #post}), the app configuration with the addresses of the web pages, and those pages
 * themselves (GET /pages/NAME.html, a page with its title).
 * <p>
 * It also plays the driver's side of the chat: {@link #driverSays} is what the driver's app would
 * send to the passenger of an order (also POST /driver/chat/{orderId}?text=… for a run by hand). The
 * IM service can't be had, so it goes straight to the IM stand-in in the app (RongIMClient.receive):
 * the server runs in the app's process in the tests and the start command.
 */
package com.obnonex.server;

import com.sun.net.httpserver.HttpExchange;

import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.obnonex.server.Devices.map;

public class Messages {

    /** The platform messages come in pages of this many (a shorter page is the last). */
    static final int PAGE_SIZE = 10;
    static final String PAGES = "http://api-test.ridehub.example:" + BackendServer.API_PORT + "/pages/";

    private final BackendServer server;
    /** passenger id -> its IM token (one is made when the passenger first asks, or asks to register again) */
    private final Map<String, String> imTokens = new ConcurrentHashMap<>();
    /** The chat's quick phrases, as the CMS keeps them. */
    public final List<String> quickPhrases = new CopyOnWriteArrayList<>(List.of(
            "我已到上车点，请尽快过来", "我马上到", "请在上车点等我一下", "您到哪里了？", "好的，谢谢师傅"));
    /** passenger id -> its platform messages, oldest first */
    private final Map<String, List<Map<String, Object>>> platformMessages = new ConcurrentHashMap<>();
    /**
     * The app configuration (AppConfigurationBean) but for the invoicing switch, which is the
     * invoices' (Invoices.enabled). No invite activity runs at first, so shareUrl is empty until a
     * run sets it (to {@link #page}("invite")).
     */
    public final Map<String, Object> configuration = Collections.synchronizedMap(new LinkedHashMap<>());
    /** page name -> its title; the pages other areas point at (login terms, banners, card binding) are here too */
    public final Map<String, String> pages = new ConcurrentHashMap<>();

    Messages(BackendServer server) {
        this.server = server;
        page("userGuide", "用户指南");
        page("lawTerms", "法律条款");
        page("aboutUsUrl", "关于我们");
        page("invoiceRule", "发票规则");
        page("invoiceHelpProblem", "开票帮助");
        page("commonProblem", "常见问题");
        page("loginTerm", "登录协议");
        page("cancelRule", "取消规则");
        page("couponRule", "优惠券使用规则");
        page("contactServiceUrl", "联系客服");
        page("priceRules", "计价规则");
        configuration.put("shareUrl", "");
        configuration.put("mobileSos", "4008000000");
        pages.put("invite", "邀请有礼");
        pages.put("terms", "用户服务协议");
        pages.put("bindcard", "绑定银行卡");
        pages.put("banner-1", "活动");
        pages.put("banner-2", "活动");
        pages.put("banner-3", "活动");
        pages.put("banner-4", "邀请有礼");

        server.route("GET /auth/v2/login/passenger/queryImToken", call -> {
            String passengerId = call.passengerId();
            // needRegister=1 after the IM refused the token: register again, with a new token
            if ("1".equals(call.query.get("needRegister"))) {
                imTokens.remove(passengerId);
            }
            return map("token", imTokens.computeIfAbsent(passengerId, id -> id + "@" + UUID.randomUUID()));
        });
        server.route("GET /passenger/v2/chat/list", call -> {
            call.passengerId();
            return new ArrayList<>(quickPhrases);
        });
        server.route("PUT /passenger/v2/order/last/{driverId}", call -> {
            Orders.Order order = lastOrder(call.passengerId(), call.path.get("driverId"));
            return map("canChat", order != null && canChat(order) ? 1 : 0, "orderId", order == null ? "" : order.orderId);
        });
        server.route("GET /passenger/v2/message/platform/1", call -> {
            List<Map<String, Object>> all = platformMessages.getOrDefault(call.passengerId(), List.of());
            int page = Math.max(1, parseInt(call.query.get("currentPage")));
            long now = System.currentTimeMillis();
            List<Object> out = new ArrayList<>();
            // newest first
            for (int i = all.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && out.size() < PAGE_SIZE; i--) {
                Map<String, Object> message = all.get(i);
                long expires = (Long) message.get("expireTime");
                out.add(map("title", message.get("title"), "content", message.get("content"),
                        "messageTime", message.get("messageTime"), "avatar", message.get("avatar"),
                        "status", expires > 0 && expires < now ? 2 : 1));
            }
            return out;
        });
        server.route("GET /passenger/v2/cms/conf", call -> {
            Map<String, Object> out;
            synchronized (configuration) {
                out = new LinkedHashMap<>(configuration);
            }
            // the invoicing switch is the invoices' own
            out.put("isUseInvoice", server.invoices.enabled ? 1 : 0);
            out.put("notUseInvoiceMsg", server.invoices.enabled ? "" : server.invoices.disabledMessage);
            return out;
        });
        server.route("POST /driver/chat/{orderId}", call -> {
            try {
                driverSays(call.path.get("orderId"), call.query.getOrDefault("text", ""));
            } catch (IllegalStateException e) {
                throw new BackendServer.ApiError(Orders.STATE_CHANGED, e.getMessage());
            }
            return null;
        });
        server.context("/pages/", this::servePage);
    }

    /** Adds a page of the configuration, under its field's name. */
    private void page(String field, String title) {
        pages.put(field, title);
        configuration.put(field, page(field));
    }

    /** The address of a page this server serves. */
    public String page(String name) {
        return PAGES + name + ".html";
    }

    /**
     * A platform message to the passenger, such as the platform sends about an activity or an
     * order; it shows as expired after expireTime (millis; 0 never).
     */
    public void post(String passengerId, String title, String content, String avatar, long expireTime) {
        platformMessages.computeIfAbsent(passengerId, id -> new CopyOnWriteArrayList<>()).add(map(
                "title", title, "content", content, "avatar", avatar == null ? "" : avatar,
                "messageTime", System.currentTimeMillis(), "expireTime", expireTime));
    }

    /**
     * The driver of the order sends the passenger a chat message, while the order still allows
     * chatting. The driver has no picture here, so the message's sender has no picture address.
     */
    public void driverSays(String orderId, String text) {
        Orders.Order order = orderId == null ? null : server.orders.orders.get(orderId);
        if (order == null || order.driver == null || !canChat(order)) {
            throw new IllegalStateException("order " + orderId + " has no driver to chat with");
        }
        if (text == null || text.trim().isEmpty()) {
            throw new IllegalStateException("empty message");
        }
        RongIMClient.receive(order.driver.driverId, text, order.driver.name, null);
    }

    /** The passenger's newest order that this driver took, or null. */
    private Orders.Order lastOrder(String passengerId, String driverId) {
        List<Orders.Order> all;
        synchronized (server.orders.orders) {
            all = new ArrayList<>(server.orders.orders.values());
        }
        for (int i = all.size() - 1; i >= 0; i--) {
            Orders.Order order = all.get(i);
            if (order.passengerId.equals(passengerId) && order.driver != null && order.driver.driverId.equals(driverId)) {
                return order;
            }
        }
        return null;
    }

    /** Passenger and driver may chat from the answer until the trip ends. */
    private static boolean canChat(Orders.Order order) {
        if (order.cancelled) {
            return false;
        }
        switch (order.eventCode) {
            case Orders.APPOINT_ANSWERED:
            case Orders.DRIVER_COMING:
            case Orders.DRIVER_ARRIVED:
            case Orders.TRIP_STARTED:
                return true;
            default:
                return false;
        }
    }

    /** GET /pages/NAME.html: a page with its title; the invite pages carry the link that shares them. */
    private void servePage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring("/pages/".length()).replaceAll("\\.html$", "");
        String title = name.startsWith("trip/") ? "行程分享" : pages.get(name);
        int status = 200;
        String html;
        if (!"GET".equals(exchange.getRequestMethod()) || !path.endsWith(".html") || title == null) {
            status = 404;
            html = "<html><head><title>404</title></head><body>no such page</body></html>";
        } else {
            StringBuilder body = new StringBuilder("<h1>" + title + "</h1>");
            if (name.equals("invite") || name.equals("banner-4")) {
                // the share link that WebViewActivity opens the share dialog for (WebViewScheme)
                String enc = StandardCharsets.UTF_8.name();
                body.append("<a href=\"saic://share?url=").append(URLEncoder.encode(page(name), enc))
                        .append("&title=").append(URLEncoder.encode("邀请好友一起出行", enc))
                        .append("&description=").append(URLEncoder.encode("好友注册后双方都可获得优惠券", enc))
                        .append("\">邀请好友</a>");
            }
            html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        }
        byte[] out = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 1 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
