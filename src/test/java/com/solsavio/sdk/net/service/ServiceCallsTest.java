/*
 * Calls the SDK's services, directly and through GrConnectSDK, against the shared server object,
 * and checks both what the server received and what came back. Results arrive three ways: as
 * return values of blocking calls, as GrRequestCallback replies and as WeakHandler messages. The
 * last two are appended to the synchronized got list, and tests wait on its size. Most tests start
 * from inited() so that the SDK's worker is idle before they send requests. serverDownGivesErrors
 * restarts the server in finally, so later tests find it on the default port.
 */
package com.solsavio.sdk.net.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;
import android.os.Looper;

import com.gr.sdk.service.AddictionService;
import com.solsavio.SdkTestCase;
import com.solsavio.example.GameActivity;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.exception.NetworkException;
import com.solsavio.sdk.net.model.HistoryLoginResult;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.sdk.net.model.ShowPopImgData;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.stubserver.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** Role data, behaviour uploads and the services' calls against the stand-in server. */
public class ServiceCallsTest extends SdkTestCase {

    /**
     * Synchronized because callbacks and handler messages add entries from worker and main threads
     * while the test thread polls the size.
     */
    private final List<Object> got = Collections.synchronizedList(new ArrayList<>());
    /**
     * Records "flag result", for example "before {...}" for getUserFcm called with the flag
     * before.
     */
    private final GrRequestCallback callback = (flag, result) -> got.add(flag + " " + result);
    /** Notes each message as "what class+ret" (ret of the model, "-" without one). */
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), msg -> {
        try {
            // getRet is found by reflection because the message objects share no type; any
            // failure, including a null obj or a missing method, falls to the "-" form. A message
            // with what 1 and a MsgFragmentJBean whose ret is 1 becomes "1 MsgFragmentJBean1".
            got.add(msg.what + " " + msg.obj.getClass().getSimpleName() + msg.obj.getClass().getMethod("getRet").invoke(msg.obj));
        } catch (Exception e) {
            got.add(msg.what + " -");
        }
        return true;
    });

    private static LoginReturn login(String name, String pwd) throws Exception {
        // Every login passes the same fixed arguments; only the name and password vary.
        return LoginService.getInstance().login(name, pwd, null, "1001", "0", "0", "1.0", "67", "50", "wifi");
    }

    private static List<String> values(Map<String, String> map, String... keys) {
        List<String> list = new ArrayList<>();
        for (String key : keys) {
            // Missing keys give null entries, so a list comparison also catches an absent field.
            list.add(map.get(key));
        }
        return list;
    }

    private static Map<String, String> event(String action) {
        // Returns the first upload with that action id, not the latest, or null while none has
        // arrived; callers poll it.
        for (Map<String, String> each : server.received("/event.php")) {
            if (action.equals(each.get("sdk_action_id"))) {
                return each;
            }
        }
        return null;
    }

    private static GRUserExtraData role(int type, String id, String name, String gender) {
        GRUserExtraData data = new GRUserExtraData();
        data.setDataType(type);
        data.setRoleID(id);
        data.setRoleName(name);
        data.setGender(gender);
        return data;
    }

    /** The inited game, once the SDK's worker is idle: requests share one builder, so none may overlap. */
    private static GameActivity inited() {
        GameActivity game = startInitedGame();
        settle();
        return game;
    }

    private static GameActivity loggedIn(GameActivity game) {
        return logIn(game, "player", "pw1");
    }

    @Test
    public void roleDataReachesServerAndANewEnteredRoleIsStored() {
        GameActivity game = inited();
        GrConnectSDK sdk = GrConnectSDK.getInstance();
        game.submitRole(); // enter game: role 10001 "hero", 男
        sdk.submitExtendData(game, role(3, "10001", "renamed", "女"));
        sdk.submitExtendData(game, role(2, "10002", "made", null));
        // Neither type 3 for the already entered role 10001 nor type 2 for 10002 replaces the
        // stored name; type 3 with a new role id does.
        assertEquals("hero", GrControlCenter.getInstance().getGameRoleName(game));
        sdk.submitExtendData(game, role(3, "10003", "mage", "?"));
        assertEquals("mage", GrControlCenter.getInstance().getGameRoleName(game));
        // Four submissions send four /getUserInfo.php requests, and waiting on the count makes
        // sure all have arrived.
        waitFor(() -> server.received("/getUserInfo.php").size() == 4);
        List<Map<String, String>> sent = server.received("/getUserInfo.php");
        // userid and user_name are "nologin" because no account is logged in yet.
        assertEquals(Arrays.asList("nologin", "nologin", "3", "1", "10001", "hero", "S1", "1001", "67", Build.MODEL,
                PhoneModel.device_id), values(sent.get(0), "userid", "user_name", "dataType", "serverID", "roleID",
                "roleName", "serverName", "appid", "mtype", "model", "device_id"));
        assertTrue(PhoneModel.device_id.length() > 0);
        // Gender maps 男 to 1 and 女 to 2, while null and "?" both become 0.
        assertEquals(Arrays.asList("1", "2", "0", "0"), Arrays.asList(sent.get(0).get("role_sex"),
                sent.get(1).get("role_sex"), sent.get(2).get("role_sex"), sent.get(3).get("role_sex")));
    }

    @Test
    public void behaviourUploadCarriesDeviceUserAndEarlierDid() {
        GameActivity game = inited();
        GrConnectSDK.getInstance().uploadSDKBehavior(game, 901, "did-1");
        // The second upload passes no did, yet the server receives did-1, so the did from the
        // first upload is carried over.
        GrConnectSDK.getInstance().uploadSDKBehavior(game, 902, null);
        waitFor(() -> event("902") != null);
        // Before login the uid is 0 and user_name is the string "null".
        assertEquals(Arrays.asList("0", "null", "did-1", PhoneModel.device_id, PhoneModel.device_model, "1001", "67"),
                values(event("901"), "uid", "user_name", "did", "device_id", "device_model", "game_id", "channel_id"));
        assertEquals("did-1", event("902").get("did"));
        loggedIn(game);
        GrConnectSDK.getInstance().uploadSDKBehavior(game, 903, null);
        waitFor(() -> event("903") != null);
        // After login, uid and user_name come from the logged-in user, and the did is still
        // carried over.
        assertEquals(Arrays.asList(GRSDK.getInstance().getUToken().getUserID() + "", "player", "did-1"),
                values(event("903"), "uid", "user_name", "did"));
    }

    @Test
    public void addictionCallsHandRepliesToCallback() throws Exception {
        inited();
        server.addAccount("kid", "pw");
        // The kid account is logged in directly, and the result is set as the session, without the
        // login UI.
        GrBaseInfo.gSessionObj = login("kid", "pw");
        AddictionService addiction = AddictionService.getInstance();
        // Each call's flag names its reply, so arrival order doesn't matter; six calls give six
        // entries.
        addiction.getUserFcm("kid", "1001", "imei", "oaid", "before", "1.0", callback);
        SystemService.getInstance().fcm("1001", "", "", "refused", callback, "67", "1.0");
        // The empty name and id are refused, while the filled pair succeeds and turns is_fcm from
        // 0 before it to 1 after it.
        SystemService.getInstance().fcm("1001", "张三", "110101199001011234", "fcm", callback, "67", "1.0");
        addiction.getUserFcm("kid", "1001", "imei", "oaid", "after", "1.0", callback);
        addiction.getUserRealAuth(ApplicationContext.shareContext().UDID, "oaid", "1001", "real", callback);
        addiction.getUserPlayTime("kid", "1001", "imei", "oaid", "time", "1.0", callback);
        waitFor(() -> got.size() == 6);
        String all = got.toString();
        // Substrings of the whole list are checked because the replies arrive in any order.
        for (String part : new String[]{"before {", "\"is_fcm\":0", "refused {\"ret\":0,\"msg\":\"请填写姓名和身份证号\"",
                "fcm {\"ret\":1", "\"is_fcm\":1", "real {\"ret\":1", "\"state\":1", "time {\"ret\":1", "\"play_time\":0"}) {
            assertTrue(all, all.contains(part));
        }
    }

    @Test
    public void loginServiceAccountCalls() throws Exception {
        inited(); // the account calls send the device id encrypted with the key init fetched
        LoginService s = LoginService.getInstance();
        HashMap<String, String> m = new HashMap<>();
        m.put("appid", "1001");
        assertEquals(1, s.register("acc", "pw1", m, "1.0", "0", "0", "67").getRet());
        // Registering the same account again returns a message instead of ret 1.
        assertEquals("账号已存在", s.register("acc", "pw1", m, "1.0", "0", "0", "67").getMsg());
        assertEquals("密码错误", login("acc", "bad").getMsg());
        // The session id from this login is reused by the bind, find-password and change-password
        // calls below.
        String sid = login("acc", "pw1").getSessionid();

        String regSession = server.codeSession("13800000001");
        // A wrong code "x" is refused first, then the code the server holds for that phone
        // succeeds.
        assertEquals("验证码错误", s.registerByPhone("1001", regSession, "pp", "x", "67", "wifi").getMsg());
        assertEquals(1, s.registerByPhone("1001", regSession, "pp", server.lastCode("13800000001"), "67", "wifi").getRet());
        assertEquals(1, login("13800000001", "pp").getRet());
        // getHistoryAccount replies through its callback, which here stores only the result
        // object.
        s.getHistoryAccount("1001", m, "67", "history", (flag, result) -> got.add(result), "67");
        waitFor(() -> got.size() == 1);
        assertEquals(1, ((HistoryLoginResult) got.get(0)).getRet());

        // bindMail returns an int rather than a model: 0 for the wrong password, 1 on success.
        assertEquals(0, s.bindMail("acc", "bad", "a@b.c", "67"));
        assertEquals(1, s.bindMail("acc", "pw1", "a@b.c", "67"));
        assertEquals(1, s.bindPhoneCode("acc", "1001", "13900000001", sid, "67").getRet());
        // A wrong phone code is reported as error 2 rather than as a message.
        assertEquals(2, s.bindPhone("1001", "x", sid, "67").getError());
        assertEquals(1, s.bindPhone("1001", server.lastCode("13900000001"), sid, "67").getRet());

        assertEquals(1, s.findPasswordCode("acc", "13900000001", "1001", "67").getRet());
        assertEquals(2, s.findPasswordCodeCheck("acc", "x", "1001", sid, "67"));
        // findPassword is refused until findPasswordCodeCheck has accepted the code sent for acc.
        assertEquals("请先验证手机", s.findPassword("acc", "pw2", "1001", sid, "67").getMsg());
        assertEquals(1, s.findPasswordCodeCheck("acc", server.lastCode("acc"), "1001", sid, "67"));
        assertEquals(1, s.findPassword("acc", "pw2", "1001", sid, "67").getRet());
        assertEquals(1, login("acc", "pw2").getRet());
        s.findPasswordCode("acc", "13900000001", "1001", "67");
        // The overload that also takes the phone number returns a model instead of an int.
        assertEquals(1, s.findPasswordCodeCheck("acc", "13900000001", server.lastCode("acc"), "1001", sid, "67").getRet());

        assertEquals("原密码错误", s.changePassword("acc", "bad", "pw3", "1001", sid, "67").getMsg());
        assertEquals(1, s.changePassword("acc", "pw2", "pw3", "1001", sid, "67").getRet());
        assertEquals(1, login("acc", MD5.getMD5String("pw3")).getRet()); // 32 characters: sent as a hash
        assertEquals(1, s.logout("1001", "67", "1", "acc", "0", "0"));
        // After logout, the same session id is refused.
        assertEquals("请先登录", s.bindPhoneCode("acc", "1001", "13900000001", sid, "67").getMsg());
    }

    @Test
    public void systemServiceCalls() throws Exception {
        inited();
        SystemService s = SystemService.getInstance();
        server.setUpdate(2, "http://u/g.apk", "g.apk", 5);
        // Each checkAppUpdate sends its own request, and the update setting is cleared straight
        // after.
        assertEquals(Arrays.asList("2", "http://u/g.apk"), Arrays.asList(s.checkAppUpdate("1001", "1.0", "i", "u").getState() + "",
                s.checkAppUpdate("1001", "1.0", "i", "u").getUrl()));
        server.setUpdate(0, "", "", 0);
        assertEquals("400-000-0000", s.getKfAddress("1001", "game", "u", "", "", "").getPhonenum());
        // getPrivateKey returns the Base64 form of the key held in ApplicationContext.
        assertArrayEquals(ApplicationContext.shareContext().privateKey.getEncoded(),
                Base64.getDecoder().decode(s.getPrivateKey("1001", "67")));
        assertEquals("10", s.getGameCoinInfo("1001").getExchange_rate());
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", "1001");
        assertEquals(1, s.getRandomAccount(param).getRet());
        param.put("imei", "imei1");
        assertEquals(1, s.uploadBaseInfo(param, "sid", "67"));
        assertEquals(1, s.getBBSUrl("1001", "67").getRet());
        // activateGame returns nothing, so its form field, space included, is checked as it
        // arrives at /tongji.php.
        s.activateGame(Collections.singletonMap("active", "a b"));
        List<Map<String, String>> tongji = server.received("/tongji.php");
        assertEquals("a b", tongji.get(tongji.size() - 1).get("active"));

        // these three answer on the calling thread, the rest on the SDK's worker
        s.getShowPopImgData("1001", "d", "pop", "67", (flag, result) -> got.add(((ShowPopImgData) result).getRet()));
        s.getRegisterProtocolState("1001", "protocol", callback);
        s.getGameBindPhoneGiftRule("1001", "gift", callback);
        s.getMsgData("1001", "d", handler, 1, 2, "sid", "u", "1", "67");
        s.getMsgIsAlreadyRead("1001", "d", handler, 1, 2, "sid", "1", "u", "1", "67");
        s.getDownLoadData("1001", "d", handler, 1, 2, "67");
        s.getGiftData("1001", "d", handler, 1, 2, "sid", "u", "1", "67");
        s.getGiftCodeData("1001", "d", "1", "sid", handler, 1, 2, "u", "1", "67");
        // Gift code 9 gives a model with ret 0, while code 1 gives ret 1.
        s.getGiftCodeData("1001", "d", "9", "sid", handler, 1, 2, "u", "1", "67");
        // Nine entries: three callback replies and six handler messages.
        waitFor(() -> got.size() == 9);
        // Entries 1 and 2 are the callback replies in call order, because they answer on this
        // thread before the worker's messages are added.
        assertTrue(got.get(1) + "", got.get(1).toString().matches("protocol \\{.*\"state\":1.*"));
        assertTrue(got.get(2) + "", got.get(2).toString().matches("gift \\{.*\"state\":0.*"));
        assertEquals(Arrays.asList(0, "1 MsgFragmentJBean1", "1 AlreadyReadJBean1", "1 DownLoadFragmentJBean1",
                "1 GiftFragmentJBean1", "1 GiftCodeJBean1", "1 GiftCodeJBean0"), Arrays.asList(got.get(0), got.get(3),
                got.get(4), got.get(5), got.get(6), got.get(7), got.get(8)));
    }

    @Test
    public void payServiceCalls() throws Exception {
        loggedIn(inited());
        PayService p = PayService.getInstance();
        p.getThirdOrderId("1001", "example_app_key", "67", "{\"money\":\"6\"}", "1.0", "0", "0", "order",
                (flag, result) -> got.add(result));
        waitFor(() -> got.size() == 1);
        // The callback receives the raw JSON reply, and the order id is read from its data object.
        String order = new JSONObject((String) got.get(0)).getJSONObject("data").getString("orderID");
        // getOrderId returns the server's text, which holds either the order id or the error
        // message.
        assertTrue(p.getOrderId("appid=1001&orderid=" + order + "&paytype=alipay&paymoney=6", "67").contains(order));
        assertTrue(p.getOrderId("appid=1001&orderid=none&paytype=alipay", "67").contains("订单不存在"));
        // The result is 0 until the server marks the order paid, and 1 after.
        assertEquals(0, p.getPayResult(order, "67"));
        server.markOrderPaid(order);
        assertEquals(1, p.getPayResult(order, "67"));
        assertEquals("0", p.getWftPayWay("1001"));

        GRPayParams params = new GRPayParams();
        params.setRoleName("hero");
        GRUserExtraData data = role(3, "1", "hero", "男");
        // wechatUpload gets null role data, while alipayUpload gets the role, whose 男 is sent as
        // role_sex 1.
        RechargeWebJavaBean wechat = p.wechatUpload("1001", "k", "1", "6", "0", "player", "0", order, "0", null, params, "67");
        assertTrue(wechat.getPay_url(), wechat.getPay_url().endsWith("orderid=" + order + "&way=wechat"));
        RechargeWebJavaBean alipay = p.alipayUpload("1001", "k", "1", "6", "0", "player", "0", "0", order, data, params, "67");
        assertTrue(alipay.getPay_url(), alipay.getPay_url().endsWith("orderid=" + order + "&way=alipay"));
        List<Map<String, String>> sent = server.received("/pay/sdk/index.php");
        assertEquals(Arrays.asList("hero", "1"), values(sent.get(sent.size() - 1), "role_name", "role_sex"));
        assertEquals("订单不存在", p.alipayUpload("1001", "k", "1", "6", "0", "player", "0", "0", "none", data, params, "67").getMsg());
    }

    @Test
    public void serverDownGivesErrors() throws Exception {
        inited();
        server.stop();
        try {
            SystemService.getInstance().getGiftData("1001", "d", handler, 1, 2, "sid", "u", "1", "67");
            waitFor(() -> got.size() == 1);
            // A failed handler call arrives with what 2 and takes the handler's "-" branch.
            assertEquals("2 -", got.get(0));
            // getWftPayWay gives null instead of throwing when the server is down.
            assertNull(PayService.getInstance().getWftPayWay("1001"));
            try {
                login("acc", "pw");
                fail();
            } catch (NetworkException e) {
                // the blocking calls throw to their caller
            }
            try {
                AddictionService.getInstance().getUserPlayTime("u", "1001", "i", "o", "t", "1", callback);
                fail();
            } catch (NetworkException e) {
                // likewise the ones with a callback
            }
        } finally {
            // Restarted in finally so later tests find the server on the default port even when an
            // assertion fails.
            server = StandInServer.start(StandInServer.DEFAULT_PORT);
        }
    }
}
