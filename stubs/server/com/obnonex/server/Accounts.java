/*
 * The stand-in backend's accounts: SMS codes (kept per phone and template; a run or test reads the
 * one sent, as a user reads the SMS), image captchas after repeated sends, login by phone and SMS
 * code with a token it makes and remembers, the login terms, and logout, which forgets the token.
 */
package com.obnonex.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class Accounts {

    /** From this many codes sent to one phone on, an image captcha is asked for first. */
    static final int SENDS_BEFORE_CAPTCHA = 3;
    static final String LOGIN_TEMPLATE = "0002";
    public static final int CAPTCHA_NEEDED = -100102;

    private final SecureRandom random = new SecureRandom();
    /** phone + "/" + template -> the code sent */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Integer> sends = new ConcurrentHashMap<>();
    /** captcha id -> its text */
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** phone -> passenger id */
    public final Map<String, String> passengers = new ConcurrentHashMap<>();

    Accounts(BackendServer server) {
        server.route("GET /auth/v2/mobile/sendMobileAuthcode", call -> {
            String phone = call.query.getOrDefault("mobile", "");
            if (!phone.matches("1\\d{10}")) {
                throw new BackendServer.ApiError(-100101, "请输入正确的手机号");
            }
            String imgId = call.query.get("imgId"), imgCode = call.query.get("imgCode");
            if (imgId != null && !imgId.isEmpty()) {
                check(imgId, imgCode);
            } else if (sends.getOrDefault(phone, 0) >= SENDS_BEFORE_CAPTCHA) {
                throw new BackendServer.ApiError(CAPTCHA_NEEDED, "请输入图形验证码", newCaptcha());
            }
            sends.merge(phone, 1, Integer::sum);
            smsCodes.put(phone + "/" + call.query.getOrDefault("templateCode", ""), String.format("%06d", random.nextInt(1000000)));
            return null;
        });
        server.route("GET /auth/v2/imgcode/getImageCode", call -> newCaptcha());
        server.route("GET /auth/v2/imgcode/verifyImageCode", call -> {
            check(call.query.get("imgId"), call.query.get("imgCode"));
            return null;
        });
        server.route("POST /auth/v2/login/passenger/mobile", call -> {
            String phone = String.valueOf(call.str("phone"));
            String sent = smsCodes.get(phone + "/" + LOGIN_TEMPLATE);
            if (sent == null || !sent.equals(call.str("code"))) {
                throw new BackendServer.ApiError(-100103, "验证码错误");
            }
            smsCodes.remove(phone + "/" + LOGIN_TEMPLATE);
            String uid = passengers.computeIfAbsent(phone, p -> "P" + (passengers.size() + 1));
            // a new login ends the passenger's earlier sessions
            server.tokens.entrySet().removeIf(t -> t.getValue().equals(uid) && server.replacedTokens.add(t.getKey()));
            String token = UUID.randomUUID().toString();
            server.tokens.put(token, uid);
            return Devices.map("uid", uid, "token", token, "phone", phone, "isBind", true);
        });
        server.route("GET /passenger/v1/cms/terms/login", call -> Devices.map("termsName", "用户服务协议",
                "termsUrl", "http://api-test.ridehub.example:" + BackendServer.API_PORT + "/pages/terms.html"));
        server.route("POST /auth/v2/exit/passenger", call -> {
            call.passengerId();
            server.tokens.remove(call.token);
            return null;
        });
    }

    /** The SMS code last sent to this phone for this template, as the user reads it. */
    public String smsCode(String phone, String template) {
        return smsCodes.get(phone + "/" + template);
    }

    /** The text of a captcha, as the user reads it off the image. */
    public String captchaText(String imgId) {
        return captchas.get(imgId);
    }

    private void check(String imgId, String imgCode) throws BackendServer.ApiError {
        String text = imgId == null ? null : captchas.remove(imgId);
        if (text == null || !text.equalsIgnoreCase(imgCode)) {
            throw new BackendServer.ApiError(-100104, "图形验证码错误", newCaptcha());
        }
    }

    private Map<String, Object> newCaptcha() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(chars.charAt(random.nextInt(chars.length())));
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        captchas.put(id, text.toString());
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x2F6FD6));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(text.toString(), 16, 29);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Devices.map("imgId", id, "imgData", Base64.getEncoder().encodeToString(png.toByteArray()));
    }
}
