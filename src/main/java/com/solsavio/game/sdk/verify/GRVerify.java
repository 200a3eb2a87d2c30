/*
 * Sends a login result to the game server's getToken endpoint and turns the JSON reply into a
 * GRToken. auth builds the request parameters from manifest metadata, device IDs and the SDK and
 * game versions. It signs them with an MD5 over selected fields plus the app key and sends them
 * through the SolsavioHttp chain. parseAuthResult is a static parser for the reply text. A lazily
 * created main-looper WeakHandler is handed to the failure callback.
 */
package com.solsavio.game.sdk.verify;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.game.sdk.utils.GREncryptUtils;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.GrRequestSend;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.service.BaseService;
import com.solsavio.sdk.net.utilss.MapEncode;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证工具
 */
public class GRVerify extends BaseService {
    private static GRVerify instance = null;


    private static WeakHandler mainLoopHandler;

    /**
     * Created on first use and always bound to the main looper, whichever thread calls it first.
     */
    public static WeakHandler getMainLoopHandler() {
        if (mainLoopHandler == null) {
            mainLoopHandler = new WeakHandler(Looper.getMainLooper());
        }
        return mainLoopHandler;
    }

    public static GRVerify getInstance() {
        if (instance == null) {
            instance = new GRVerify();
        }
        return instance;
    }

    /**
     * Requests a token for the login result in ret. If building or sending throws, the callback
     * gets null, which parseAuthResult turns into an empty GRToken. Otherwise the HTTP plugin
     * answers through the callback.
     */
    public void auth(final Activity activity, String ret, String flag, GrRequestCallback grRequestCallback) {
        // Set only in the catch, so the finally block sends the null result only when building or
        // sending threw.
        boolean failed = false;
        try {
            Map<String, String> prm = new HashMap<String, String>();

            prm.put("appID", "" + GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_GAME_ID"));
            prm.put("channelID", "" + ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType"));
            prm.put("extension", ret);
            prm.put("uuid", "" + Util.getDeviceParams(activity));
            prm.put("oaid", "" + Util.getMSADeviceParams(activity));
            prm.put("sdkVersionCode", GRSDK.getInstance().getSDKVersionCode());
            prm.put("game_version", CommonFunctionUtils.getSolsavioGameVersion(activity));
            StringBuilder sb = new StringBuilder();
            // The signed text joins appID=, channelID= and extension= with their values and no
            // separators, then appends the app key. For example, 5, 3 and abc give
            // appID=5channelID=3extension=abc followed by the key. The values are read again
            // instead of taken from prm, so a change to how appID or channelID is computed must be
            // made in both places for sign to match the values sent. Only these three fields go
            // into the signed text.
            sb.append("appID=").append("" + GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_GAME_ID")).append("channelID=").append("" + ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType"))
                    .append("extension=").append(ret).append(GRHttpUtils.getStringFromMateData(activity, "SOLSAVIO_APP_KEY"));
            // Lower-cased so the sign has the same case whatever case md5 returns.
            prm.put("sign", GREncryptUtils.md5(sb.toString()).toLowerCase());

            // The endpoint path is appended to the domain held by GRSDK.
            String url = GRSDK.getInstance().getDomain() + "/user/getToken/index.php";

            // With no HTTP plugin loaded, url() returns null and this chain throws. That lands in
            // the catch and sends the null callback.
            SolsavioHttp.getInstance().url(url).params(MapEncode.mapEncode(prm)).get().request(flag, grRequestCallback);
        } catch (Exception e) {
            failed = true;
            e.printStackTrace();
        } finally {
            // 请求发送失败时以空结果回调（接收方按 String 解析，parseAuthResult 给出空令牌）
            if (failed) {
                GrRequestSend.doGrRequestFinished(flag, null, grRequestCallback, getMainLoopHandler());
            }
        }
    }

    /***
     * json 解析
     *
     * @param result
     * @return
     */
    public static GRToken parseAuthResult(String result) {
        GRToken token = null;
        // TextUtils.isEmpty also treats null as empty. Null or empty input gives a GRToken from
        // the no-argument constructor.
        if (result != null && !TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                int state = object.getInt("ret");
                // Any ret other than 1 counts as a failure, and only msg is read. A reply without
                // msg throws JSONException and ends as an empty token.
                if (state != 1) {
                    String msg = object.getString("msg");
                    Log.d("solsavio", "auth failed. the state is " + state);
                    token = new GRToken(msg);
                } else {

                    JSONObject info = object.getJSONObject("data");

                    // Every listed key must be present and convertible to the requested type. One
                    // missing key throws JSONException, so a partial success reply also yields an
                    // empty token.
                    token = new GRToken(info.getInt("userID"),
                            info.getString("sdkUserID"), info.getString("username"),
                            info.getString("sdkUserName"), info.getString("token"),
                            info.getString("extension"), info.getString("channelID"),
                            info.getInt("check_verified"), info.getInt("verified_pop"));

                }
            } catch (JSONException je) {
                je.printStackTrace();
                token = new GRToken();
            }
        } else {
            token = new GRToken();
        }

        return token;
    }
}
