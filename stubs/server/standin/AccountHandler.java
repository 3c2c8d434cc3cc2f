// Backend stand-in (test side) for the account backend of app.network.AccountApi, the SSO (/api/sso/) and
// the user centre (/api/ucenter/): users with passwords, SMS codes it makes and records instead of sending,
// the TOTP key that signs SMS requests (sent encrypted with the app secret, as TotpUtils reads it), captcha
// challenges checked with the captcha service's check, SSO tickets and access tokens, and the devices each
// user logged in on (from the x-device-* headers; removing one ends its sessions). Answers are
// {"code","msg","data"}, code "0" on success.
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.config.AppConfig2;
import app.util.TotpUtils;
import captcha.service.CaptchaService;

public class AccountHandler implements HttpHandler {
    public static final String SSO_PATH = "/api/sso/";
    public static final String UCENTER_PATH = "/api/ucenter/";
    /** Sending again to a number within this many seconds needs a captcha. */
    public static final int SMS_INTERVAL = 60;
    /** Failed password logins after which a captcha is needed. */
    public static final int PASSWORD_TRIES = 3;

    private final SecureRandom random = new SecureRandom();
    private final String totpSecret = hex(16);
    private final String captchaId = hex(16);
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> sentAt = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Set<String> challenges = new HashSet<>();
    private final Map<String, User> grantingTickets = new HashMap<>();
    private final Map<String, User> serviceTickets = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> tokenDevices = new HashMap<>();
    private final List<StandinServer.Received> received = new ArrayList<>();
    private StandinServer.Received current;
    private int nextId = 1000;

    public static final class User {
        public final int id;
        public String mobile;
        public String password;
        public String studentName;
        /** The devices logged in on, by device id, in the order they first logged in. */
        public final Map<String, JSONObject> devices = new LinkedHashMap<>();

        User(int id, String mobile, String password) {
            this.id = id;
            this.mobile = mobile;
            this.password = password;
        }
    }

    private static final class Refused extends Exception {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Adds a registered user, as the register call would. */
    public synchronized User addUser(String mobile, String password) {
        User user = new User(nextId++, mobile, password);
        users.put(mobile, user);
        return user;
    }

    /** The user now bound to this number, or null. */
    public synchronized User user(String mobile) {
        return users.get(mobile);
    }

    /** The last SMS code made for this number and not used yet, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The user an access token belongs to, or null (other backends' sign-in check). */
    public synchronized User signedInUser(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The requests received so far, oldest first. */
    public synchronized List<StandinServer.Received> requests() {
        return new ArrayList<>(received);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandinServer.Received request = StandinServer.read(exchange);
        JSONObject answer = new JSONObject(true);
        synchronized (this) {
            received.add(request);
            current = request;
            try {
                answer.put("data", answer(request.path, request.params, request.header("accessToken")));
                answer.put("code", "0");
                answer.put("msg", "ok");
            } catch (Refused e) {
                answer.put("code", e.code);
                answer.put("msg", e.getMessage());
            }
        }
        StandinServer.sendJson(exchange, 200, answer.toJSONString());
    }

    private Object answer(String path, Map<String, String> p, String token) throws Refused {
        switch (path) {
            case "/api/sso/v1/server/time":
                return object("server_time", String.valueOf(now()));
            case "/api/sso/v1/totp/key": {
                String encrypted = TotpUtils.encryptHex(totpKey(p.get("server_time")), AppConfig2.getAppSecret());
                return object("result", encrypted + hex(16));
            }
            case "/api/sso/v1/captcha/register": {
                String challenge = hex(16);
                challenges.add(challenge);
                JSONObject c = object("gt", captchaId);
                c.put("challenge", challenge);
                c.put("success", 1);
                c.put("new_captcha", true);
                return c;
            }
            case "/api/sso/v1/sms/send":
                return sendSms(p);
            case "/api/sso/v1/mobile/exist": {
                JSONObject e = object("exist", users.containsKey(p.get("mobile")));
                e.put("phone", p.get("mobile"));
                return e;
            }
            case "/api/sso/v1/register": {
                useCode(p.get("mobile"), p.get("code"));
                if (users.containsKey(p.get("mobile"))) {
                    throw new Refused("1511", "该手机号已注册");
                }
                addUser(p.get("mobile"), checkedPassword(p.get("password")));
                return "注册成功";
            }
            case "/api/sso/v1/password/reset": {
                User user = users.get(p.get("mobile"));
                useCode(p.get("mobile"), p.get("code"));
                if (user == null) {
                    throw new Refused("1507", "该手机号未注册");
                }
                user.password = checkedPassword(p.get("password"));
                return "修改成功";
            }
            case "/api/sso/login/phone": {
                useCode(p.get("mobile"), p.get("code"));
                User user = users.get(p.get("mobile"));
                if (user == null) {
                    throw new Refused("1507", "该手机号未注册");
                }
                return tickets(user);
            }
            case "/api/sso/login":
                return passwordLogin(p);
            case "/api/sso/logout":
                tokens.remove(token);
                return "ok";
            case "/api/ucenter/v1/login/ticket": {
                User user = serviceTickets.remove(p.get("serviceTicket"));
                if (user == null) {
                    throw new Refused("1510", "登录已失效，请重新登录");
                }
                String accessToken = hex(16);
                tokens.put(accessToken, user);
                tokenDevices.put(accessToken, seen(user));
                JSONObject center = object("accessToken", accessToken);
                center.put("refreshToken", hex(16));
                center.put("accessTokenExpireTime", System.currentTimeMillis() + 7 * 24 * 3600_000L);
                center.put("userId", user.id);
                center.put("bindPhoneFlag", true);
                return center;
            }
            default:
                return userCentre(path, p, signedIn(token));
        }
    }

    private Object userCentre(String path, Map<String, String> p, User user) throws Refused {
        switch (path) {
            case "/api/ucenter/v1/user/info":
                return user.studentName == null ? null : info(user);
            case "/api/ucenter/v1/user/name/default":
                user.studentName = "同学" + user.mobile.substring(user.mobile.length() - 4);
                return info(user);
            case "/api/ucenter/v1/account/sensitive":
                return object("phone", user.mobile);
            case "/api/ucenter/v1/mobile/bind": {
                String mobile = p.get("mobile");
                if (users.containsKey(mobile)) {
                    throw new Refused("1511", "该手机号已注册");
                }
                useCode(mobile, p.get("code"));
                user.password = checkedPassword(p.get("password"));
                users.remove(user.mobile);
                user.mobile = mobile;
                users.put(mobile, user);
                return "绑定成功";
            }
            case "/api/ucenter/v1/device/list":
                return new ArrayList<>(user.devices.values());
            case "/api/ucenter/v1/device/delete": {
                String deviceId = p.get("deviceId");
                if (user.devices.remove(deviceId) == null) {
                    throw new Refused("1514", "设备不存在");
                }
                for (Iterator<Map.Entry<String, String>> it = tokenDevices.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> e = it.next();
                    if (e.getValue().equals(deviceId) && tokens.get(e.getKey()) == user) {
                        tokens.remove(e.getKey());
                        it.remove();
                    }
                }
                return "删除成功";
            }
            case "/api/ucenter/v1/device/check":
                seen(user);
                return "ok";
            case "/api/ucenter/v1/logoff/code":
                makeCode(user.mobile);
                return "ok";
            case "/api/ucenter/v1/logoff": {
                if (p.get("mobile") != null && !p.get("mobile").equals(user.mobile)) {
                    throw new Refused("1513", "手机号与账号不符");
                }
                useCode(user.mobile, p.get("code"));
                users.remove(user.mobile);
                drop(grantingTickets, user);
                drop(serviceTickets, user);
                drop(tokens, user);
                return "注销成功";
            }
            default:
                throw new Refused("404", "no such path: " + path);
        }
    }

    /** Records the calling device (x-device-* headers) as the user's, seen now; returns its id. */
    private String seen(User user) {
        String id = String.valueOf(current.header("x-device-id"));
        JSONObject device = object("deviceId", id);
        device.put("deviceName", current.header("x-device-name"));
        device.put("brand", current.header("x-device-brand"));
        device.put("model", current.header("x-device-model"));
        device.put("lastLoginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        user.devices.put(id, device);
        return id;
    }

    private JSONObject sendSms(Map<String, String> p) throws Refused {
        String mobile = p.get("mobile");
        String serverTime = p.get("server_time");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Refused("1500", "手机号格式不正确");
        }
        if (serverTime == null || !serverTime.matches("\\d+") || Math.abs(now() - Long.parseLong(serverTime)) > 600
                || !totpMatches(totpKey(serverTime), p.get("totp"))) {
            throw new Refused("1501", "请求校验失败");
        }
        Long last = sentAt.get(mobile);
        if (!passedCaptcha(p) && last != null && now() - last < SMS_INTERVAL) {
            throw new Refused("1506", "发送过于频繁，请完成安全验证");
        }
        JSONObject sent = object("id", hex(8));
        sent.put("phone", mobile);
        sent.put("createTime", System.currentTimeMillis());
        makeCode(mobile);
        return sent;
    }

    private JSONObject passwordLogin(Map<String, String> p) throws Refused {
        String name = p.get("username");
        int failed = failures.getOrDefault(name, 0);
        if (!passedCaptcha(p) && failed >= PASSWORD_TRIES) {
            throw new Refused("1509", "请完成安全验证");
        }
        User user = users.get(name);
        if (user == null || !user.password.equals(p.get("password"))) {
            failures.put(name, failed + 1);
            throw new Refused("1508", "账号或密码错误");
        }
        failures.remove(name);
        return tickets(user);
    }

    /** A captcha result in the request: true if it passes; a wrong one is refused. */
    private boolean passedCaptcha(Map<String, String> p) throws Refused {
        String challenge = p.get("geetest_challenge");
        if (challenge == null) {
            return false;
        }
        if (!challenges.remove(challenge) || !CaptchaService.validate(captchaId, challenge).equals(p.get("geetest_validate"))) {
            throw new Refused("1502", "安全验证未通过，请重试");
        }
        return true;
    }

    private JSONObject tickets(User user) {
        String tgt = "TGT-" + hex(12);
        String st = "ST-" + hex(12);
        grantingTickets.put(tgt, user);
        serviceTickets.put(st, user);
        JSONObject sso = object("grantingTicket", tgt);
        sso.put("serviceTicket", st);
        sso.put("mobile", user.mobile);
        sso.put("username", user.mobile);
        sso.put("openid", "open-" + user.id);
        sso.put("tgtExpiredTime", System.currentTimeMillis() + 30 * 24 * 3600_000L);
        return sso;
    }

    private static JSONObject info(User user) {
        JSONObject info = object("userId", String.valueOf(user.id));
        info.put("id", user.id);
        info.put("mobile", user.mobile);
        info.put("username", user.mobile);
        info.put("studentName", user.studentName);
        info.put("openid", "open-" + user.id);
        return info;
    }

    private User signedIn(String token) throws Refused {
        User user = token == null ? null : tokens.get(token);
        if (user == null) {
            throw new Refused("accessTokenInvalid", "登录已过期，请重新登录");
        }
        return user;
    }

    private void makeCode(String mobile) {
        codes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
        sentAt.put(mobile, now());
    }

    private void useCode(String mobile, String code) throws Refused {
        String expected = codes.get(mobile);
        if (expected == null || !expected.equals(code)) {
            throw new Refused("1503", "验证码错误");
        }
        codes.remove(mobile);
    }

    private static String checkedPassword(String password) throws Refused {
        if (password == null || !password.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[A-Za-z\\d]{8,16}")) {
            throw new Refused("1512", "密码须为8-16位大小写字母和数字的组合");
        }
        return password;
    }

    /** The TOTP key for a server time: derived from it, so any time the server handed out maps to one key. */
    private String totpKey(String serverTime) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(TotpUtils.hexToBytes(totpSecret), "HmacSHA1"));
            return TotpUtils.bytesToHex(mac.doFinal(String.valueOf(serverTime).getBytes()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code of this or a neighbouring 30 s step. */
    private boolean totpMatches(String key, String totp) {
        for (long t = now() - 30; t <= now() + 30; t += 30) {
            if (TotpUtils.totpSha256(key, String.valueOf(t)).equals(totp)) {
                return true;
            }
        }
        return false;
    }

    private static void drop(Map<String, User> map, User user) {
        for (Iterator<User> it = map.values().iterator(); it.hasNext(); ) {
            if (it.next() == user) {
                it.remove();
            }
        }
    }

    private static JSONObject object(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return TotpUtils.bytesToHex(b);
    }
}
