/*
 * Builds signed POST requests for three anti-addiction queries and sends them to the SDK domain's
 * /user/sdk_passport.php endpoint: a user's play time, a user's FCM status, and whether a device
 * is real-name registered. Each method takes the current millisecond time and signs it with an MD5
 * over a gid-keyed string plus that time. It then joins a form-style parameter string whose do
 * field picks the server action, and passes it to SolsavioHttp with backId and the listener. No
 * per-request state is kept, so calls through the shared singleton may run in any order.
 */
package com.gr.sdk.service;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.sdk.net.service.BaseService;
import com.solsavio.sdk.net.utilss.MD5;

public class AddictionService extends BaseService {
    /**
     * volatile so that a thread reading in the unlocked first check sees the instance fully built
     * by the thread that wrote it inside the lock.
     */
    private static volatile AddictionService instance = null;
    private static WeakHandler mainLoopHandler = null;

    public static AddictionService getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance== null) {
            synchronized (AddictionService.class) {
                if (instance == null) {
                    instance = new AddictionService();
                }
            }
        }
        return instance;
    }

    /**
     * 获取用户游戏时长
     * @param token ：用户名
     * @param gid   ：游戏id
     * @param imei  ：设备唯一标识
     * @param oaid  ：设备oaid信息
     * @param backId:请求标识
     * @param custom_version:游戏版本
     * @param listener:回调
     * @throws Exception
     */
    public void getUserPlayTime(String token, String gid, String imei, String oaid, final String backId,String custom_version, final GrRequestCallback listener) throws Exception {
        // The same time value goes into both the hash and the time field, so the server can
        // recompute the sign; e.g. gid 7 and time 123 hash the formatted string for 7 followed by
        // "123".
        long time = System.currentTimeMillis();
        String sign = String.format("YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX", gid);
        String md5 = MD5.getMD5String(sign + time);
        // Only user_name and game_version go through encodeParam; sign, time, uuid, oaid and appid
        // are joined as they are.
        String params = "sign=" + md5
                + "&do=getUserPlayTime"
                + "&time=" + time
                + "&user_name=" + encodeParam(token)
                + "&uuid=" + imei
                + "&oaid=" + oaid
                + "&os=android"
                + "&appid=" + gid
                + "&game_version=" + encodeParam(custom_version);
        // The reply comes back later through listener, tagged with backId so the caller can tell
        // concurrent requests apart.
        SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php").params(params).request(backId, listener);

    }

    /**
     * 查询用户FCM状态
     * @param userName:用户名
     * @param gid:游戏id
     * @param imei:设备唯一标识
     * @param oaid:设备oaid信息
     * @param backId:请求标识
     * @param custom_version:游戏版本
     * @param listener:回调
     * @throws Exception
     */
    public void getUserFcm(String userName,String gid,String imei, String oaid, final String backId,String custom_version,final GrRequestCallback listener) throws Exception{
        long time = System.currentTimeMillis();
        String sign = String.format("YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX", gid);
        String md5 = MD5.getMD5String(sign + time);
        String params = "sign=" + md5
                + "&do=getUserFcm"
                + "&time=" + time
                + "&user_name=" + encodeParam(userName)
                + "&uuid=" + imei
                + "&oaid=" + oaid
                + "&os=android"
                + "&appid=" + gid
                + "&game_version=" + custom_version;
        SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php").params(params).request(backId, listener);

    }
    /**
     * 根据设备唯一识别码检测设备用户是否实名注册
     * @param imei:设备唯一标识
     * @param oaid:设备oaid信息
     * @param gid:游戏id
     * @param backId:请求标识
     * @param listener:回调
     * @throws Exception
     */
    public void getUserRealAuth(String imei, String oaid, String gid, final String backId, final GrRequestCallback listener) throws Exception {
        long time = System.currentTimeMillis();
        String sign = String.format("YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX", gid);
        String md5 = MD5.getMD5String(sign + time);
        // Unlike the two user queries, this one sends no user name, and the device id goes out
        // under imei rather than uuid.
        String params = "sign=" + md5
                + "&do=getUserRealAuth"
                + "&time=" + time
                + "&appid=" + gid
                + "&imei=" + imei
                + "&oaid=" + oaid;

        SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php").params(params).request(backId, listener);
    }
}
