/*
 * The stand-in backend's passenger settings: the app update (an update when the build number sent is
 * older than the one it holds, with the package it serves over HTTP), the dictionary of age bands and
 * industries, the profile chosen from it, the change of phone number (the old number verified by SMS
 * first, then the new one, with the codes Accounts sent) and the emergency contacts, kept per
 * passenger (at most five; the last one can't be deleted).
 */
package com.obnonex.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Settings {

    /** The build the stand-in releases; an app with an older build number is offered it. */
    public static final int LATEST_BUILD = 2;
    static final String VERIFY_TEMPLATE = "0004";
    static final String MODIFY_TEMPLATE = "0003";
    static final int MAX_CONTACTS = 5;

    /** The update package served for download. */
    public final String updatePackage = "passenger update package, build " + LATEST_BUILD + "\n";
    /** passenger id -> age, gender and industry ids */
    public final Map<String, Map<String, Object>> profiles = new ConcurrentHashMap<>();
    /** passenger id -> its emergency contacts, in the order they were added */
    public final Map<String, List<Map<String, Object>>> contacts = new ConcurrentHashMap<>();
    /** passengers whose present number was verified for a change */
    private final Set<String> verified = ConcurrentHashMap.newKeySet();
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<String, Object> ages = Devices.map("1", "1950-1959", "2", "1960-1969", "3", "1970-1979",
            "4", "1980-1989", "5", "1990-1999", "6", "2000-2009");
    private final Map<String, Object> industries = Devices.map("1", "IT/互联网", "2", "金融", "3", "教育",
            "4", "医疗", "5", "制造业", "6", "交通运输", "7", "其他");
    private final Map<String, Object> genders = Devices.map("1", "男", "2", "女");

    Settings(BackendServer server) {
        String packagePath = "/app/download/" + LATEST_BUILD + ".apk";
        server.route("GET /passenger/v2/app/update", call -> {
            int build;
            try {
                build = Integer.parseInt(call.query.getOrDefault("buildNum", "").trim());
            } catch (NumberFormatException e) {
                throw new BackendServer.ApiError(-500001, "版本号错误");
            }
            if (build >= LATEST_BUILD) {
                return Devices.map("isForce", 0, "url", "", "appSize", 0, "updateInfo", "");
            }
            double megabytes = updatePackage.getBytes(StandardCharsets.UTF_8).length / (1024.0 * 1024.0);
            return Devices.map("isForce", 1,
                    "url", "http://api-test.ridehub.example:" + BackendServer.API_PORT + packagePath,
                    "appSize", megabytes, "updateInfo", "新版本 " + LATEST_BUILD + "：修复已知问题，提升稳定性");
        });
        server.rawRoute("GET " + packagePath, body -> updatePackage);

        server.route("GET /auth/v2/global/dictionary/passenger", call -> {
            List<Map<String, Object>> ageList = new ArrayList<>();
            ages.forEach((id, range) -> ageList.add(Devices.map("ageId", id, "ageRange", range)));
            List<Map<String, Object>> industryList = new ArrayList<>();
            industries.forEach((id, name) -> industryList.add(Devices.map("industryId", id, "industry", name)));
            return Devices.map("ages", ageList, "industries", industryList);
        });
        server.route("GET /auth/v2/profile/detail", call -> {
            Map<String, Object> profile = profiles.getOrDefault(call.passengerId(), Devices.map());
            Object age = profile.get("age"), gender = profile.get("gender"), industry = profile.get("industry");
            return Devices.map("age", age, "ageText", ages.getOrDefault(age, ""),
                    "gender", gender, "genderText", genders.getOrDefault(gender, ""),
                    "industry", industry, "industryText", industries.getOrDefault(industry, ""));
        });
        server.route("PUT /auth/v2/profile/update", call -> {
            String passengerId = call.passengerId();
            String age = call.str("age"), gender = call.str("gender"), industry = call.str("industry");
            if (!ages.containsKey(age) || !genders.containsKey(gender) || !industries.containsKey(industry)) {
                throw new BackendServer.ApiError(-500002, "请完善个人信息");
            }
            profiles.put(passengerId, Devices.map("age", age, "gender", gender, "industry", industry));
            return null;
        });

        server.route("POST /auth/v2/verify/passenger", call -> {
            String passengerId = ownPassenger(call, call.str("passengerId"));
            if (!String.valueOf(call.token).equals(call.str("verifyToken"))) {
                throw new BackendServer.ApiError(BackendServer.SESSION_EXPIRED, "登录已失效，请重新登录");
            }
            String sent = server.accounts.smsCode(phoneOf(server, passengerId), VERIFY_TEMPLATE);
            if (sent == null || !sent.equals(call.str("verifyCode"))) {
                throw new BackendServer.ApiError(-100103, "验证码错误");
            }
            verified.add(passengerId);
            return null;
        });
        server.route("PUT /auth/v2/change/passenger", call -> {
            String passengerId = ownPassenger(call, call.str("passengerId"));
            if (!verified.contains(passengerId)) {
                throw new BackendServer.ApiError(-500003, "请先验证原手机号");
            }
            String phone = String.valueOf(call.str("phone"));
            if (!phone.matches("1\\d{10}")) {
                throw new BackendServer.ApiError(-100101, "请输入正确的手机号");
            }
            String sent = server.accounts.smsCode(phone, MODIFY_TEMPLATE);
            if (sent == null || !sent.equals(call.str("authCode"))) {
                throw new BackendServer.ApiError(-100103, "验证码错误");
            }
            synchronized (server.accounts.passengers) {
                if (server.accounts.passengers.containsKey(phone)) {
                    throw new BackendServer.ApiError(-500004, "该手机号已被使用");
                }
                server.accounts.passengers.remove(phoneOf(server, passengerId));
                server.accounts.passengers.put(phone, passengerId);
            }
            verified.remove(passengerId);
            return null;
        });

        server.route("GET /passenger/v2/emergencycontact/list", call -> {
            List<Map<String, Object>> list = contactsOf(call.passengerId());
            synchronized (list) {
                return new ArrayList<>(list);
            }
        });
        server.route("POST /passenger/v2/emergencycontact/insert", call -> {
            List<Map<String, Object>> list = contactsOf(call.passengerId());
            String name = call.str("name"), phone = call.str("phone");
            if (name == null || name.trim().isEmpty() || phone == null || phone.trim().isEmpty()) {
                throw new BackendServer.ApiError(-500005, "联系人姓名和电话不能为空");
            }
            synchronized (list) {
                if (list.size() >= MAX_CONTACTS) {
                    throw new BackendServer.ApiError(-500006, "紧急联系人最多" + MAX_CONTACTS + "位");
                }
                list.add(Devices.map("id", "C" + ids.incrementAndGet(), "name", name, "phone", phone));
            }
            return null;
        });
        server.route("DELETE /passenger/v2/emergencycontact/delete/{id}", call -> {
            List<Map<String, Object>> list = contactsOf(call.passengerId());
            synchronized (list) {
                Map<String, Object> contact = null;
                for (Map<String, Object> c : list) {
                    if (c.get("id").equals(call.path.get("id"))) {
                        contact = c;
                    }
                }
                if (contact == null) {
                    throw new BackendServer.ApiError(-500007, "联系人不存在");
                }
                if (list.size() == 1) {
                    throw new BackendServer.ApiError(-500008, "因安全需要，无法删除最后一位联系人");
                }
                list.remove(contact);
            }
            return null;
        });
    }

    /** The logged-in passenger, who may act only on itself. */
    private static String ownPassenger(BackendServer.Call call, String passengerId) throws BackendServer.ApiError {
        String own = call.passengerId();
        if (!own.equals(passengerId)) {
            throw new BackendServer.ApiError(-500009, "用户信息不一致");
        }
        return own;
    }

    private static String phoneOf(BackendServer server, String passengerId) {
        for (Map.Entry<String, String> entry : server.accounts.passengers.entrySet()) {
            if (entry.getValue().equals(passengerId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private List<Map<String, Object>> contactsOf(String passengerId) {
        return contacts.computeIfAbsent(passengerId, k -> new ArrayList<>());
    }
}
