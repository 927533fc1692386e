/*
 * The stand-in backend's start-up area: device activation, banners, promotions and the cars near a
 * passenger.
 */
package com.obnonex.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Devices {

    /** Cars are placed and looked up within this distance of the passenger. */
    static final double NEAR_METERS = 3000;
    static final int CARS_PER_AREA = 3;

    /** device finger -> the system version it was activated with */
    public final Map<String, String> activated = new ConcurrentHashMap<>();
    /** banner type (1 home, 2 splash, 3 active, 4 invite) -> its page on this server */
    public final Map<Integer, String> banners = new LinkedHashMap<>();
    /** running promotions; none by default */
    public final List<Map<String, Object>> promotions = new CopyOnWriteArrayList<>();
    /** every car on the road, with its position and MQTT topic */
    public final List<Car> cars = new CopyOnWriteArrayList<>();
    private final Random random = new Random(7);

    public static class Car {
        public final String driverId;
        public final String topic;
        public volatile double latitude;
        public volatile double longitude;

        Car(String driverId, double latitude, double longitude) {
            this.driverId = driverId;
            this.topic = "car/" + driverId;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    Devices(BackendServer server) {
        for (int type = 1; type <= 4; type++) {
            banners.put(type, "http://api-test.ridehub.example:" + BackendServer.API_PORT + "/pages/banner-" + type + ".html");
        }
        server.route("POST /auth/v2/passengeractivate", call -> {
            String finger = UUID.randomUUID().toString().replace("-", "");
            activated.put(finger, String.valueOf(call.str("systemVersion")));
            return map("deviceFinger", finger);
        });
        server.route("GET /passenger/v2/cms/bannerbatch", call -> {
            List<Object> out = new ArrayList<>();
            for (String type : call.query.getOrDefault("types", "").split(",")) {
                String url = type.trim().isEmpty() ? null : banners.get(Integer.valueOf(type.trim()));
                if (url != null) {
                    out.add(map("type", Integer.valueOf(type.trim()), "activityUrl", url));
                }
            }
            return out;
        });
        server.route("GET /auth/v2/survey/querylzactivity", call -> {
            if (promotions.isEmpty()) {
                throw new BackendServer.ApiError(-100001, "暂无推广活动");
            }
            return promotions.get(0);
        });
        server.route("POST /passenger/v2/routes/near/car", call -> {
            double lat = call.num("passengerLat"), lng = call.num("passengerLng");
            return near(lat, lng);
        });
    }

    /** The cars within NEAR_METERS; where there are none yet, a few start driving around there. */
    synchronized List<Object> near(double lat, double lng) {
        List<Object> out = new ArrayList<>();
        for (Car car : cars) {
            if (distance(lat, lng, car.latitude, car.longitude) <= NEAR_METERS) {
                out.add(map("topic", car.topic, "latitude", car.latitude, "longitude", car.longitude));
            }
        }
        if (out.isEmpty()) {
            for (int i = 0; i < CARS_PER_AREA; i++) {
                Car car = new Car("D" + (cars.size() + 1), lat + (random.nextDouble() - 0.5) * 0.02,
                        lng + (random.nextDouble() - 0.5) * 0.02);
                cars.add(car);
                out.add(map("topic", car.topic, "latitude", car.latitude, "longitude", car.longitude));
            }
        }
        return out;
    }

    /** Great-circle distance in meters. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
