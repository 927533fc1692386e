/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine that
 * answers the endpoints of app/api/PassengerApi.java in the envelope {errCode, errMsg, data}
 * (0 = success). It keeps its data in memory and computes every answer from the requests it got.
 * Each area of the backend registers its routes from its own class (see {@link #BackendServer(int)}).
 * Start it alone with {@code main}; the tests and the start command start it in-process.
 */
package com.obnonex.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** The port of the SIT environment's API address (EnvConfig.SIT_API_URL). */
    public static final int API_PORT = 10080;
    public static final int SESSION_EXPIRED = -200199;
    public static final int LOGGED_IN_ELSEWHERE = -200198;

    /** A route's answer: the data of a successful envelope. */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** A route that reads the request's bytes itself and answers plain text, for a caller that doesn't speak the envelope. */
    public interface RawHandler {
        String handle(byte[] body) throws IOException;
    }

    /** An answer with errCode != 0; data may come with it. */
    public static class ApiError extends Exception {
        final int code;
        final Object data;

        public ApiError(int code, String message) {
            this(code, message, null);
        }

        public ApiError(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One request: its path parameters, query, JSON body and the caller's headers. */
    public class Call {
        public final Map<String, String> path = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public final JsonObject body;
        final String token;
        final String deviceFinger;

        Call(JsonObject body, String token, String deviceFinger) {
            this.body = body;
            this.token = token;
            this.deviceFinger = deviceFinger;
        }

        public String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public double num(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
        }

        /** The logged-in passenger's id; an unknown token ends the session. */
        public String passengerId() throws ApiError {
            String uid = token == null ? null : tokens.get(token);
            if (uid == null && replacedTokens.contains(String.valueOf(token))) {
                throw new ApiError(LOGGED_IN_ELSEWHERE, "您的账号已在其他设备登录");
            }
            if (uid == null) {
                throw new ApiError(SESSION_EXPIRED, "登录已失效，请重新登录");
            }
            return uid;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    public final Gson gson = new Gson();
    /** token -> passenger id */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** tokens that a later login of the same passenger ended */
    public final Set<String> replacedTokens = ConcurrentHashMap.newKeySet();
    /** every request body it got, by path, newest last: what the stand-in was told */
    public final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    /** "METHOD /path" -> its plain-text route */
    private final Map<String, RawHandler> rawRoutes = new ConcurrentHashMap<>();
    private final HttpServer http;
    public final Mqtt mqtt;
    public final Devices devices;
    public final Accounts accounts;
    public final Reports reports;
    public final Addresses addresses;
    public final Wallet wallet;
    public final Orders orders;
    public final Payments payments;
    public final OrderHistory orderHistory;
    public final Invoices invoices;
    public final Settings settings;
    public final Messages messages;

    public BackendServer(int port) throws IOException {
        this(port, true);
    }

    /** @param embedBroker false when another MQTT broker already serves Mqtt.PORT */
    public BackendServer(int port, boolean embedBroker) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        mqtt = new Mqtt(embedBroker);
        devices = new Devices(this);
        accounts = new Accounts(this);
        reports = new Reports(this);
        addresses = new Addresses(this);
        wallet = new Wallet(this);
        orders = new Orders(this);
        payments = new Payments(this);
        orderHistory = new OrderHistory(this);
        invoices = new Invoices(this, passengerId -> {
            List<Invoices.Trip> trips = new ArrayList<>();
            synchronized (orders.orders) {
                for (Orders.Order o : orders.orders.values()) {
                    if (o.passengerId.equals(passengerId) && o.paid && !o.cancelled && o.endTime > 0) {
                        trips.add(new Invoices.Trip(o.orderId, o.endTime, o.origin, o.destination, o.fare));
                    }
                }
            }
            return trips;
        });
        settings = new Settings(this);
        messages = new Messages(this);
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, true);
    }

    public static BackendServer start(int port, boolean embedBroker) throws IOException {
        BackendServer server = new BackendServer(port, embedBroker);
        server.mqtt.start();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        orders.stop();
        mqtt.stop();
    }

    /** Registers a route such as "GET /passenger/v2/order/detail/{orderId}". */
    public void route(String spec, Handler handler) {
        String[] parts = spec.split(" ", 2);
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(parts[1]);
        StringBuffer regex = new StringBuffer();
        while (m.find()) {
            names.add(m.group(1));
            m.appendReplacement(regex, "([^/]*)");
        }
        m.appendTail(regex);
        routes.add(new Route(parts[0], Pattern.compile(regex.toString()), names, handler));
    }

    /** Hands every request under the prefix (such as "/pages/") to the handler, which answers it itself. */
    public void context(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    /** Registers a plain-text route such as "POST /receive/data" (no path parameters). */
    public void rawRoute(String spec, RawHandler handler) {
        rawRoutes.put(spec, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").trim();
        RawHandler raw = rawRoutes.get(exchange.getRequestMethod() + " " + path);
        if (raw != null) {
            serveRaw(exchange, raw);
            return;
        }
        JsonObject body = readBody(exchange.getRequestBody());
        Call call = new Call(body, exchange.getRequestHeaders().getFirst("token"),
                exchange.getRequestHeaders().getFirst("deviceFinger"));
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                call.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        int status = 200;
        Route route = find(exchange.getRequestMethod(), path, call);
        if (route == null) {
            status = 404;
            envelope.put("errCode", 404);
            envelope.put("errMsg", "no such endpoint: " + exchange.getRequestMethod() + " " + path);
        } else {
            received.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
            try {
                Object data = route.handler.handle(call);
                envelope.put("errCode", 0);
                envelope.put("errMsg", "success");
                envelope.put("data", data);
            } catch (ApiError e) {
                envelope.put("errCode", e.code);
                envelope.put("errMsg", e.getMessage());
                envelope.put("data", e.data);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                envelope.put("errCode", 500);
                envelope.put("errMsg", String.valueOf(e));
            }
        }
        byte[] out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private void serveRaw(HttpExchange exchange, RawHandler handler) throws IOException {
        int status = 200;
        String answer;
        try {
            answer = handler.handle(exchange.getRequestBody().readAllBytes());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Route find(String method, String path, Call call) {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (route.method.equals(method) && m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    call.path.put(route.names.get(i), m.group(i + 1));
                }
                return route;
            }
        }
        return null;
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        if (bytes.length == 0) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** Arguments: [port] [--no-broker] (when another MQTT broker already serves Mqtt.PORT). */
    public static void main(String[] args) throws IOException {
        List<String> list = new ArrayList<>(List.of(args));
        boolean embedBroker = !list.remove("--no-broker");
        int port = list.isEmpty() ? API_PORT : Integer.parseInt(list.get(0));
        start(port, embedBroker);
        System.out.println("backend stand-in listening on 127.0.0.1:" + port
                + (embedBroker ? ", MQTT broker on 127.0.0.1:" + Mqtt.PORT : ""));
    }
}
