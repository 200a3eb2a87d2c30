/*
 * A STAND-IN for the platform server, not the real one: a small in-memory HTTP server on
 * 127.0.0.1 that answers the SDK's requests in the shapes the SDK's parsers read, so tests and the
 * example can run on this machine. Accounts, sessions, tokens, orders, sent codes and every request
 * it received live in memory only. Its sign checks use the same placeholder keys as the client code.
 * The JDK server sends header names as "Content-encoding"/"Set-cookie", so it sends plain replies
 * and no cookies.
 */
package com.solsavio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;

public class StandInServer implements HttpHandler {
    public static final int DEFAULT_PORT = Integer.getInteger("standin.port", 18089);

    // the client's placeholder keys, as they are in its code (LoginService, SystemService, PayService, AddictionService)
    private static final String KEY_LOGIN = "SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B";
    private static final String KEY_SYSTEM = "SIGN_KEY_PART_1#%s#SIGN_KEY_PART_2";
    private static final String KEY_PAY = "SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX";
    private static final String KEY_ADDICTION = "YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX";
    private static final String UPLOAD_KEY = "YOUR_UPLOAD_KEY";
    private static final String ORDER_STATE_SALT = "#SIGN_SALT#";
    /** The app key the example game is given (SOLSAVIO_APP_KEY); the token and order signs are checked with it. */
    private static final String APP_KEY = "example_app_key";
    private static final Set<String> LOGIN_ACTIONS = new HashSet<String>(Arrays.asList("login", "reg", "reg_phone",
            "getuuid", "autogetuuid", "bind_phone_code", "bind_phone", "getpwd_mobile_code", "getpwd_mobile_check",
            "getpwd_mobile_check_back", "getpwd_mobile_reset", "unlogin", "password", "bindemail"));
    private static final Set<String> INT_ACTIONS = new HashSet<String>(Arrays.asList("bindemail", "device", "getorderresult"));
    /** A 1x1 PNG served at /notice.png, for a notice image on the stand-in itself. */
    private static final String NOTICE_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    private static class Account {
        int id;
        String name;
        String pwd;
        String phone;
        String email;
        String device;
        boolean verified;
    }

    private static class Order {
        String id;
        String user;
        String money;
        boolean paid;
    }

    private final HttpServer server;
    private final KeyPair keys;
    private final Random random = new Random();
    private int nextId = 10000;

    private final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> sessions = new HashMap<String, String>(); // sessionid -> account
    private final Map<String, String> tokens = new HashMap<String, String>(); // token -> account
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private final Map<String, String> codes = new HashMap<String, String>(); // phone/account -> last code sent
    private final Map<String, String[]> pending = new HashMap<String, String[]>(); // step:key -> {phone, code}
    private final Set<String> resetAllowed = new HashSet<String>();
    private final Set<String> readNotices = new HashSet<String>();

    // settings (stand-in-only)
    private String platform = "1";
    private int updateState;
    private String updateUrl = "";
    private String updateName = "";
    private int updateSize;
    private String noticeImage;
    private String payResult = "1";
    private int ratio = 100;
    private int isAlipay = 1;
    private int alipayWay = 1;
    private int hideAlipay;
    private int hideWx;
    private int hideUnionPay;
    private int checkVerified;
    private int verifiedPop;
    private String tokenRefusal;
    private String orderRefusal;
    private int orderPopup;

    private StandInServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts a stand-in on 127.0.0.1; port 0 takes any free port. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server could not start on port " + port, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- stand-in-only settings and readings ----

    /** What /user/state.php do=login answers: "1" own platform, "0" third party. */
    public synchronized void setPlatform(String flag) {
        this.platform = flag;
    }

    /** /user/version_update.php: state 0 none, 1 suggested, 2 forced. */
    public synchronized void setUpdate(int state, String url, String fileName, int size) {
        this.updateState = state;
        this.updateUrl = url;
        this.updateName = fileName;
        this.updateSize = size;
    }

    /** The notice image address (null: no notice); baseUrl() + "/notice.png" is one this server serves. */
    public synchronized void setNoticeImage(String url) {
        this.noticeImage = url;
    }

    /** The pay switch /user/state.php do=pay answers. */
    public synchronized void setPaySwitch(String result, int ratio, int isAlipay, int alipayWay,
                                          int hideAlipay, int hideWx, int hideUnionPay) {
        this.payResult = result;
        this.ratio = ratio;
        this.isAlipay = isAlipay;
        this.alipayWay = alipayWay;
        this.hideAlipay = hideAlipay;
        this.hideWx = hideWx;
        this.hideUnionPay = hideUnionPay;
    }

    /** check_verified and verified_pop in the token replies (and check_verified in the login reply). */
    public synchronized void setVerified(int checkVerified, int verifiedPop) {
        this.checkVerified = checkVerified;
        this.verifiedPop = verifiedPop;
    }

    /** Non-null: /user/getToken/index.php refuses every token with this message. */
    public synchronized void setTokenRefusal(String msg) {
        this.tokenRefusal = msg;
    }

    /** Non-null: /pay/sdk/getOrderID.php refuses with ret 0, this message and popup. */
    public synchronized void setOrderRefusal(String msg, int popup) {
        this.orderRefusal = msg;
        this.orderPopup = popup;
    }

    public synchronized void addAccount(String name, String password) {
        newAccount(name, password, null);
    }

    /** As if the phone-register page had asked a code for this phone: sends it and returns the phpsessid for reg_phone. */
    public synchronized String codeSession(String phone) {
        String sid = newId();
        pending.put("reg:" + sid, new String[]{phone, sendCode(phone, null)});
        return sid;
    }

    public synchronized void markOrderPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o != null) {
            o.paid = true;
        }
    }

    /** What arrived at that path (query and form parameters), in order. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
    }

    /** The last code "sent" to that phone or account, or null. */
    public synchronized String lastCode(String target) {
        return codes.get(target);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    // ---- HTTP ----

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<String, String>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            List<Map<String, String>> list = received.get(path);
            if (list == null) {
                list = new ArrayList<Map<String, String>>();
                received.put(path, list);
            }
            list.add(p);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String action = String.valueOf(p.get("do"));
            String text;
            if (path.equals("/user/sdk_passport.php")) {
                text = passport(action, base, p);
            } else if (path.equals("/user/state.php")) {
                text = state(action, p);
            } else if (path.equals("/user/getToken/index.php")) {
                text = token(p);
            } else if (path.equals("/user/version_update.php")) {
                text = update(p);
            } else if (path.equals("/api/kf.php")) {
                text = ok().put("phonenum", "400-000-0000").put("contact_url", base + "/kf").put("qq_url", "")
                        .put("state", 1).toString();
            } else if (path.equals("/pay/sdk/index.php")) {
                text = payIndex(action, base, p);
            } else if (path.equals("/pay/sdk/getOrderID.php")) {
                text = newOrder(p);
            } else if (path.equals("/api/get_order_state.php")) {
                text = orderState(p);
            } else if (path.equals("/user/p_change.php")) {
                text = "0";
            } else if (path.equals("/getUserInfo.php")) {
                text = md5(p.get("appid") + p.get("time") + p.get("mtype")).equals(p.get("sign")) ? "1" : "-1";
            } else if (path.equals("/event.php") || path.equals("/tongji.php")) {
                text = "1";
            } else if (path.equals("/pay/h5.php")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>Stand-in pay page, order " + p.get("orderid")
                        + " (" + p.get("way") + "). Nothing is paid here.</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            } else if (path.equals("/notice.png")) {
                send(ex, 200, "image/png", Base64.getDecoder().decode(NOTICE_PNG));
                return;
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** k=v&k=v; values are URL-decoded where they can be (much of the client's text goes unencoded). */
    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // not encoded: keep it as it came
            }
            into.put(pair.substring(0, eq), value);
        }
    }

    // ---- /user/sdk_passport.php ----

    /** What the client md5s for this action's sign, or null for an unsigned action. */
    private static String signBase(String action, Map<String, String> p) {
        String time = p.get("time");
        if (action.equals("bbsUrl")) {
            return null;
        } else if (action.equals("device")) {
            return p.get("IMEI") + UPLOAD_KEY;
        } else if (action.equals("getorderid") || action.equals("getorderresult")) {
            return String.format(KEY_PAY, p.get("appid")) + time;
        } else if (action.startsWith("getUser")) {
            return String.format(KEY_ADDICTION, p.get("appid")) + time;
        } else if (LOGIN_ACTIONS.contains(action)) {
            return String.format(KEY_LOGIN, p.get("appid")) + time;
        }
        return String.format(KEY_SYSTEM, p.get("appid")) + time;
    }

    private String passport(String action, String base, Map<String, String> p) throws Exception {
        String signed = signBase(action, p);
        if (signed != null && !md5(signed).equals(p.get("sign"))) {
            return INT_ACTIONS.contains(action) ? "-1" : fail("签名错误").put("error", -1).toString();
        }
        String uname = p.get("uname");
        Account a = uname == null ? null : accounts.get(uname);
        String user = sessions.get(p.get("phpsessid"));
        String device;
        String[] step;
        switch (action) {
            case "login":
                if ((device = device(p)) == null) {
                    return fail("设备标识无效").toString();
                }
                String pwd = String.valueOf(p.get("pwd"));
                if (a == null) {
                    return fail("账号不存在").toString();
                }
                if (!("2".equals(p.get("type")) ? md5(a.pwd).equals(pwd) : a.pwd.equals(pwd))) {
                    return fail("密码错误").toString();
                }
                a.device = device;
                String sid = newId();
                sessions.put(sid, a.name);
                return ok().put("uname", a.name).put("sessionid", sid).put("check_verified", checkVerified).toString();
            case "reg":
                if ((device = device(p)) == null) {
                    return fail("设备标识无效").toString();
                }
                if (blank(uname) || blank(p.get("pwd"))) {
                    return fail("账号和密码不能为空").toString();
                }
                if (a != null) {
                    return fail("账号已存在").toString();
                }
                return ok().put("uname", newAccount(uname, p.get("pwd"), device).name).toString();
            case "reg_phone":
                if ((device = device(p)) == null) {
                    return fail("设备标识无效").toString();
                }
                step = pending.get("reg:" + p.get("phpsessid"));
                if (step == null || !step[1].equals(p.get("code"))) {
                    return fail("验证码错误").toString();
                }
                if (accounts.containsKey(step[0])) {
                    return fail("该手机号已注册").toString();
                }
                pending.remove("reg:" + p.get("phpsessid"));
                Account byPhone = newAccount(step[0], p.get("pwd"), device);
                byPhone.phone = step[0];
                return ok().put("uname", byPhone.name).toString();
            case "getuuid":
            case "autogetuuid":
                if ((device = device(p)) == null) {
                    return fail("设备标识无效").toString();
                }
                JSONArray history = new JSONArray();
                for (Account each : accounts.values()) {
                    if (device.equals(each.device)) {
                        history.put(new JSONObject().put("uname", each.name));
                    }
                }
                if (history.length() == 0 && action.equals("autogetuuid")) {
                    history.put(new JSONObject().put("uname", newAccount(null, newId(), device).name));
                }
                return ok().put("data", history).toString();
            case "fastreg":
                if ((device = device(p)) == null) {
                    return fail("设备标识无效").toString();
                }
                Account fast = newAccount(null, newId().substring(0, 8), device);
                return ok().put("uname", fast.name).put("pwd", fast.pwd).toString();
            case "bindemail":
                if (a == null || !a.pwd.equals(p.get("pwd"))) {
                    return "0";
                }
                a.email = p.get("email");
                return "1";
            case "bind_phone_code":
                if (user == null || !user.equals(uname)) {
                    return fail("请先登录").toString();
                }
                pending.put("bind:" + user, new String[]{p.get("phone"), sendCode(p.get("phone"), user)});
                return ok().toString();
            case "bind_phone":
                step = user == null ? null : pending.get("bind:" + user);
                if (step == null || !step[1].equals(p.get("code"))) {
                    return fail("验证码错误").put("error", 2).toString();
                }
                pending.remove("bind:" + user);
                accounts.get(user).phone = step[0];
                return ok().toString();
            case "getpwd_mobile_code":
                if (a == null) {
                    return fail("账号不存在").toString();
                }
                if (a.phone == null || !a.phone.equals(p.get("phone"))) {
                    return fail("手机号与账号绑定的不一致").toString();
                }
                pending.put("pwd:" + uname, new String[]{a.phone, sendCode(a.phone, uname)});
                return ok().toString();
            case "getpwd_mobile_check":
            case "getpwd_mobile_check_back":
                step = pending.get("pwd:" + uname);
                if (step == null || !step[1].equals(p.get("code"))
                        || (action.endsWith("back") && !step[0].equals(p.get("phone")))) {
                    return fail("验证码错误").put("error", 2).toString();
                }
                pending.remove("pwd:" + uname);
                resetAllowed.add(uname);
                return ok().toString();
            case "getpwd_mobile_reset":
                if (a == null || !resetAllowed.remove(uname) || blank(p.get("newpwd"))) {
                    return fail("请先验证手机").toString();
                }
                a.pwd = p.get("newpwd");
                return ok().toString();
            case "password":
                if (a == null || !a.pwd.equals(p.get("pwd"))) {
                    return fail("原密码错误").toString();
                }
                if (blank(p.get("newpwd"))) {
                    return fail("新密码不能为空").toString();
                }
                a.pwd = p.get("newpwd");
                return ok().toString();
            case "unlogin":
                sessions.values().removeAll(java.util.Collections.singleton(p.get("user_name")));
                return ok().toString();
            case "getprivkey":
                return ok().put("pri_k2", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded())).toString();
            case "device":
                return device(p) == null ? "0" : "1";
            case "news":
                return noticeImage == null ? fail("没有公告").toString()
                        : ok().put("address", noticeImage).put("width", 600).put("height", 400).toString();
            case "notice":
                String reader = p.get("username");
                return ok().put("data", new JSONArray().put(new JSONObject().put("id", "1").put("title", "欢迎")
                        .put("content", "欢迎来到游戏").put("is_read", readNotices.contains(reader + ":1") ? 1 : 0))).toString();
            case "notice_read":
                readNotices.add(p.get("username") + ":" + p.get("notice_id"));
                return ok().toString();
            case "gamelist":
                return ok().put("data", new JSONArray()).toString();
            case "gamecode":
                return ok().put("data", new JSONArray().put(new JSONObject().put("hd", "1").put("name", "新手礼包"))).toString();
            case "get_gamecode":
                return "1".equals(p.get("hd")) ? ok().put("code", "GIFT" + newId().substring(0, 8)).toString()
                        : fail("礼包不存在").toString();
            case "bbsUrl":
                return ok().put("url", base + "/bbs").toString();
            case "setFcm":
                if (user == null) {
                    return fail("请先登录").toString();
                }
                if (blank(p.get("truename")) || blank(p.get("idcard"))) {
                    return fail("请填写姓名和身份证号").toString();
                }
                accounts.get(user).verified = true;
                return ok().toString();
            case "getUserPlayTime":
                return ok().put("data", new JSONObject().put("user_name", p.get("user_name")).put("play_time", 0)).toString();
            case "getUserFcm":
                Account fcm = accounts.get(p.get("user_name"));
                return ok().put("data", new JSONObject().put("user_name", p.get("user_name"))
                        .put("is_fcm", fcm != null && fcm.verified ? 1 : 0)).toString();
            case "getUserRealAuth":
                int real = 0;
                for (Account each : accounts.values()) {
                    if (each.verified && each.device != null && each.device.equals(p.get("imei"))) {
                        real = 1;
                    }
                }
                return ok().put("data", new JSONObject().put("state", real)).toString();
            case "getRegisterProtocolState":
                return ok().put("data", new JSONObject().put("state", 1)).toString();
            case "getGameBindPhoneGiftRule":
                return ok().put("data", new JSONObject().put("state", 0)).toString();
            case "getorderid":
                Order o = orders.get(p.get("orderid"));
                if (o == null) {
                    return fail("订单不存在").toString();
                }
                if ("alipay".equals(p.get("paytype"))) {
                    return ok().put("orderString", "out_trade_no=\"" + o.id + "\"&total_fee=\"" + p.get("paymoney") + "\"").toString();
                }
                if ("upmp".equals(p.get("paytype"))) {
                    return ok().put("orderid", "tn" + o.id).toString();
                }
                return fail("不支持的支付方式").toString();
            case "getorderresult":
                Order r = orders.get(p.get("orderid"));
                return r != null && r.paid ? "1" : "0";
            default:
                return fail("未知操作 " + action).toString();
        }
    }

    // ---- the other paths ----

    private String state(String action, Map<String, String> p) throws Exception {
        if (!md5(p.get("appid") + p.get("time") + p.get("platform")).equals(p.get("sign"))) {
            return "-1";
        }
        if (action.equals("pay")) {
            return new JSONObject().put("result", payResult).put("ratio", ratio).put("isalipay", isAlipay)
                    .put("alipay_way", alipayWay).put("payinfo", new JSONObject().put("hide_alipay", hideAlipay)
                            .put("hide_wx", hideWx).put("hide_union_pay", hideUnionPay)).toString();
        }
        return platform;
    }

    /** The sign GRVerify and getThirdOrderId make: md5("appID=" + id + "channelID=" + ch + "extension=" + ext + APP_KEY). */
    private boolean appSignOk(Map<String, String> p) {
        return md5("appID=" + p.get("appID") + "channelID=" + p.get("channelID") + "extension=" + p.get("extension")
                + APP_KEY).equals(p.get("sign"));
    }

    private String token(Map<String, String> p) throws Exception {
        if (!appSignOk(p)) {
            return fail("签名错误").toString();
        }
        if (tokenRefusal != null) {
            return fail(tokenRefusal).toString();
        }
        JSONObject ext = new JSONObject(String.valueOf(p.get("extension")));
        String user;
        if ("1".equals(ext.optString("platflag"))) {
            user = sessions.get(ext.optString("sessionid"));
            if (user == null || !user.equals(ext.optString("openid"))) {
                return fail("登录已失效，请重新登录").toString();
            }
        } else {
            user = ext.optString("openid2");
            if (blank(user)) {
                return fail("第三方账号无效").toString();
            }
            if (!accounts.containsKey(user)) {
                newAccount(user, "", null);
            }
        }
        Account a = accounts.get(user);
        String token = newId();
        tokens.put(token, user);
        return ok().put("data", new JSONObject().put("userID", a.id).put("sdkUserID", "" + a.id).put("username", a.name)
                .put("sdkUserName", a.name).put("token", token).put("extension", p.get("extension"))
                .put("channelID", p.get("channelID")).put("check_verified", checkVerified)
                .put("verified_pop", verifiedPop)).toString();
    }

    private String update(Map<String, String> p) throws Exception {
        if (!md5(p.get("version") + p.get("time") + p.get("game_id")).equals(p.get("sign"))) {
            return new JSONObject().put("state", 0).put("message", "签名错误").toString();
        }
        return new JSONObject().put("state", updateState).put("url", updateUrl).put("filename", updateName)
                .put("softsize", updateSize).put("message", "发现新版本").toString();
    }

    private String newOrder(Map<String, String> p) throws Exception {
        if (!appSignOk(p)) {
            return fail("签名错误").put("popup", 0).toString();
        }
        if (orderRefusal != null) {
            return fail(orderRefusal).put("popup", orderPopup).toString();
        }
        JSONObject ext = new JSONObject(String.valueOf(p.get("extension")));
        Order o = new Order();
        o.id = "SO" + System.currentTimeMillis() + (nextId++);
        o.user = p.get("user_name");
        o.money = ext.optString("money");
        orders.put(o.id, o);
        return ok().put("data", new JSONObject().put("orderID", o.id).put("ext", ext.optString("ext"))
                .put("discount", "0").put("paid_amount", o.money)).toString();
    }

    private String payIndex(String action, String base, Map<String, String> p) throws Exception {
        String key = action.equals("gameInfo") ? KEY_SYSTEM : KEY_PAY;
        if (!md5(String.format(key, p.get("appid")) + p.get("time")).equals(p.get("sign"))) {
            return fail("签名错误").toString();
        }
        if (action.equals("gameInfo")) {
            return ok().put("exchange_rate", "10").toString();
        }
        if (!action.equals("sdk_heepay_alipay") && !action.equals("wap_xw")) {
            return fail("未知操作 " + action).toString();
        }
        Order o = orders.get(p.get("orderid"));
        if (o == null) {
            return fail("订单不存在").toString();
        }
        String url = base + "/pay/h5.php?orderid=" + o.id + "&way=" + (action.equals("wap_xw") ? "wechat" : "alipay");
        return ok().put("orderid", o.id).put("pay_url", url).put("qrcode", url).toString();
    }

    private String orderState(Map<String, String> p) throws Exception {
        if (!md5(p.get("orderid") + p.get("time") + p.get("game_id") + ORDER_STATE_SALT).equals(p.get("sign"))) {
            return fail("签名错误").toString();
        }
        Order o = orders.get(p.get("orderid"));
        if (o == null) {
            return fail("订单不存在").toString();
        }
        return ok().put("state", o.paid ? 1 : 0).put("msg", o.paid ? "支付成功" : "未支付").toString();
    }

    // ---- helpers ----

    /** The device id the client encrypted with the private key it was given, or null. */
    private String device(Map<String, String> p) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPublic());
            // the client sends its Base64 unencoded, so a '+' arrives decoded as ' '
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(p.get("uuid").replace(' ', '+')));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Account newAccount(String name, String pwd, String device) {
        Account a = new Account();
        a.id = nextId++;
        a.name = name == null ? "gr" + a.id : name;
        a.pwd = pwd;
        a.device = device;
        accounts.put(a.name, a);
        return a;
    }

    private String sendCode(String phone, String account) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        if (account != null) {
            codes.put(account, code);
        }
        return code;
    }

    private String newId() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(nextId++);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("ret", 1).put("msg", "ok");
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", msg);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
