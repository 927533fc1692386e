/*
 * The stand-in backend's places, kept per passenger: the common addresses (home type 1, company
 * type 2, at most one default of each type) and the history of drop-off points the passenger chose,
 * newest first.
 */
package com.obnonex.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Addresses {

    static final String HOME = "1";
    static final String COMPANY = "2";

    /** passenger id -> its common addresses, in the order they were added */
    public final Map<String, List<Map<String, Object>>> addresses = new ConcurrentHashMap<>();
    /** passenger id -> its history points, newest first */
    public final Map<String, List<Map<String, Object>>> historyPoints = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    Addresses(BackendServer server) {
        server.route("GET /passenger/v2/address/list", call -> copy(addressesOf(call.passengerId())));
        server.route("POST /passenger/v2/address/insert", call -> {
            List<Map<String, Object>> list = addressesOf(call.passengerId());
            String type = String.valueOf((int) call.num("addressType"));
            if (!HOME.equals(type) && !COMPANY.equals(type)) {
                throw new BackendServer.ApiError(-300001, "地址类型错误");
            }
            String poi = call.str("addressPoi");
            if (poi == null || poi.isEmpty() || call.str("addressLat") == null || call.str("addressLon") == null) {
                throw new BackendServer.ApiError(-300002, "请选择地址");
            }
            Map<String, Object> address = Devices.map("addressId", "A" + ids.incrementAndGet(), "addressType", type,
                    "addressPoi", poi, "addressDetail", String.valueOf(call.str("addressDetail")),
                    "addressLat", call.str("addressLat"), "addressLon", call.str("addressLon"), "isDefault", "0");
            synchronized (list) {
                list.add(address);
                if (call.num("isDefault") == 1) {
                    makeDefault(list, address);
                }
            }
            return null;
        });
        server.route("PUT /passenger/v2/address/delete/{id}", call -> {
            List<Map<String, Object>> list = addressesOf(call.passengerId());
            synchronized (list) {
                if (!list.remove(find(list, call.path.get("id")))) {
                    throw new BackendServer.ApiError(-300003, "地址不存在");
                }
            }
            return null;
        });
        server.route("PUT /passenger/v2/address/default/{addressId}/{addressType}", call -> {
            List<Map<String, Object>> list = addressesOf(call.passengerId());
            synchronized (list) {
                Map<String, Object> address = find(list, call.path.get("addressId"));
                if (address == null || !address.get("addressType").equals(call.path.get("addressType"))) {
                    throw new BackendServer.ApiError(-300003, "地址不存在");
                }
                makeDefault(list, address);
            }
            return null;
        });
        server.route("GET /passenger/v2/debus/point/list", call -> copy(historyOf(call.passengerId())));
        server.route("POST /passenger/v2/debus/point/insert", call -> {
            List<Map<String, Object>> list = historyOf(call.passengerId());
            String address = call.str("address");
            if (address == null || address.isEmpty() || call.str("latitude") == null || call.str("longitude") == null) {
                throw new BackendServer.ApiError(-300004, "请选择下车点");
            }
            String poi = String.valueOf(call.str("addressPoi"));
            synchronized (list) {
                // the same place chosen again moves to the top instead of being listed twice
                list.removeIf(p -> p.get("address").equals(address) && p.get("addressPoi").equals(poi));
                list.add(0, Devices.map("address", address, "addressPoi", poi,
                        "latitude", call.str("latitude"), "longitude", call.str("longitude")));
            }
            return null;
        });
    }

    private List<Map<String, Object>> addressesOf(String passengerId) {
        return addresses.computeIfAbsent(passengerId, k -> new ArrayList<>());
    }

    private List<Map<String, Object>> historyOf(String passengerId) {
        return historyPoints.computeIfAbsent(passengerId, k -> new ArrayList<>());
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String addressId) {
        for (Map<String, Object> address : list) {
            if (address.get("addressId").equals(addressId)) {
                return address;
            }
        }
        return null;
    }

    /** The address becomes the default of its type; the others of that type stop being it. */
    private static void makeDefault(List<Map<String, Object>> list, Map<String, Object> address) {
        for (Map<String, Object> other : list) {
            if (other.get("addressType").equals(address.get("addressType"))) {
                other.put("isDefault", other == address ? "1" : "0");
            }
        }
    }

    private static List<Map<String, Object>> copy(List<Map<String, Object>> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }
}
