/*
 * Builds signed request strings for the SDK's version check, support, notice, gift, payment,
 * registration, anti-addiction and telemetry endpoints, and sends them through the shared HTTP
 * client singleton to domains read from the SDK singleton. Most calls sign with an MD5 of a
 * template filled with the game id plus a timestamp, send that time as a field, and append
 * PhoneModel.getBase(). Results reach the caller in one of three ways: synchronous methods return
 * the parsed model or throw; tagged methods hand the result to a GrRequestCallback; and the
 * notice, download and gift methods run on a shared thread pool and post a handler message. One
 * lazily created instance and one main-looper handler are kept as static state.
 */
package com.solsavio.sdk.net.service;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.model.AlreadyReadJBean;
import com.solsavio.sdk.net.model.BBSUrl;
import com.solsavio.sdk.net.model.CoinInfo;
import com.solsavio.sdk.net.model.DownLoadFragmentJBean;
import com.solsavio.sdk.net.model.FastRegResult;
import com.solsavio.sdk.net.model.GRSDKBehavior;
import com.solsavio.sdk.net.model.GiftCodeJBean;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.model.GrNewAppVersionInfo;
import com.solsavio.sdk.net.model.KfAddress;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.model.PrivateKeyResult;
import com.solsavio.sdk.net.model.ShowPopImgData;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.sdk.net.utilss.MapEncode;

import java.util.HashMap;
import java.util.Map;

public class SystemService extends BaseService {
    /**
     * Concatenated after the IMEI in uploadBaseInfo to form the only input to that request's MD5
     * sign; no timestamp takes part there.
     */
    private static final String UPLOAD_KEY = "YOUR_UPLOAD_KEY";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SystemService instance;
    /**
     * Bound to the main looper, so messages sent through it are handled on the UI thread;
     * getInstance and getMainLoopHandler both create it when it is still null.
     */
    private static WeakHandler mainLoopHandler;
    /**
     * The first call creates both the instance and the main-looper handler; later calls return the
     * same instance without touching the handler.
     */
    public static SystemService getInstance() {
        if (instance == null) {
            instance = new SystemService();
            mainLoopHandler = new WeakHandler(Looper.getMainLooper());
        }
        return instance;
    }

    /**
     * Creates the handler if needed, so callers get a usable main-thread handler even if
     * getInstance has never run.
     */
    public static WeakHandler getMainLoopHandler() {
        if(mainLoopHandler == null){
            mainLoopHandler = new WeakHandler(Looper.getMainLooper());

        }
        return mainLoopHandler;
    }

    /**
     * 版本更新
     * @param game_id    游戏ID
     * @param version    版本信息
     * @param imei       IMEI码
     * @param account    用户名
     */
    public GrNewAppVersionInfo checkAppUpdate(String game_id, String version, String imei, String account)
            throws Exception {

        // Milliseconds since the epoch; the same value goes into the sign and into the time field,
        // so the server can recompute the hash.
        long time = System.currentTimeMillis();
        // The sign is an MD5 of the plain concatenation version, time, game_id with no separators;
        // for example version "1.2", time 5 and game_id "7" hash the string "1.257".
        String sign = MD5.getMD5String(version + time + game_id);

        String params = "sign=" + sign
                + "&time=" + time
                + "&game_id=" + game_id
                + "&version=" + version
                + "&user_name="+account
                + "&imei=" + imei + PhoneModel.getBase();

        // A synchronous POST whose response is parsed as GrNewAppVersionInfo; the backup option
        // receives the negation of the SDK's own backup flag.
        return (GrNewAppVersionInfo) SolsavioHttp.getInstance().post()
                .url(GRSDK.getInstance().getDomain() + "/user/version_update.php")
                .params(params).discover(GrNewAppVersionInfo.class).backup(!GRSDK.getInstance().getBackup()).request();
    }

    /**
     * 获取游戏客服专属地址
     *
     * @param appId        //游戏id
     * @param gameName     //游戏名称
     * @param userName     //用户名
     * @param roleId       //角色id
     * @param roleName     //角色名称
     * @param serverName   //区服名称
     */
    public KfAddress getKfAddress(String appId, String gameName, String userName, String roleId,
                                  String roleName, String serverName) throws Exception {
        // No sign or time is sent here; every user-supplied value except the game id passes
        // through encodeParam, and the game name gets the "安卓-" prefix before encoding.
        String params = "gameid=" + appId
                + "&gameName=" + encodeParam("安卓-" + gameName)
                + "&userName=" + encodeParam(userName)
                + "&roleId=" + encodeParam(roleId)
                + "&roleName=" + encodeParam(roleName)
                + "&serverName=" + encodeParam(serverName) + PhoneModel.getBase();

        // Synchronous POST; any transport or parse failure propagates to the caller as an
        // exception.
        return (KfAddress) SolsavioHttp.getInstance().post()
                .url(GRSDK.getInstance().getDomain() + "/api/kf.php")
                .params(params).discover(KfAddress.class).request();
    }

    /**
     * 获取弹窗图片信息
     * @param game_id    游戏ID
     * @param device_id  设备ID
     */
    public synchronized void getShowPopImgData(String game_id, String device_id,String flag,String channelId, GrRequestCallback requestCallback)
            throws Exception {

        // Millisecond timestamp, shared by the sign and the time field.
        long time = System.currentTimeMillis();
        // String.format puts game_id in place of %s, and the time is appended after the formatted
        // text; for game_id "12" and time 5 the hashed text is
        // "SIGN_KEY_PART_1#12#SIGN_KEY_PART_2" followed by "5". The same scheme recurs in most
        // methods below.
        String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_1#%s#SIGN_KEY_PART_2", game_id) + time);

        // Starts with "&" so it can be joined directly after the time field when params is
        // assembled.
        String parameter="&do=news"
                +"&os=android"
                +"&appid="+game_id
                +"&device_id="+device_id;

        String params = "sign=" + sign
                + "&time=" + time
                + parameter
                + "&channelID=" + channelId + PhoneModel.getBase();

        // Asynchronous GET: the parsed ShowPopImgData reaches requestCallback together with flag,
        // which lets one callback tell the responses apart. The method lock covers only building
        // and dispatching the request.
        SolsavioHttp.getInstance().get().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                .params(params).discover(ShowPopImgData.class).request(flag,requestCallback);
    }

    /**
     * Returns at once; the work runs on the shared pool, and exactly one message reaches
     * msgReadHandler: code what with the AlreadyReadJBean as obj, or code error with obj left
     * null.
     */
    public void getMsgIsAlreadyRead(final String game_id, final String device_id, final WeakHandler msgReadHandler, final int what, final int error,
                                    final String phpsessid, final String notice_id, final String username, final String userid, final String channelId) {
        // 添加异步处理

        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                long times = System.currentTimeMillis();
                // Timestamp and sign are computed on the worker thread, so the signed time is the
                // moment the task runs, not the moment it was queued.
                String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_1#%s#SIGN_KEY_PART_2", game_id) + times);

                // Values are concatenated without encoding, so the caller must pass text that is
                // already safe inside a query string.
                String parameter="&do=notice_read"
                        +"&os=android"
                        +"&from=u8"
                        +"&appid="+game_id
                        +"&device_id="+device_id
                        +"&notice_id="+notice_id
                        +"&phpsessid="+phpsessid
                        +"&username="+username
                        +"&userid="+userid;

                String params = "sign=" + sign
                        + "&time=" + times
                        + parameter
                        + "&channelID=" + channelId + PhoneModel.getBase();
                // Created with new rather than obtained from the handler; sendMessage on the
                // WeakHandler is what delivers it.
                Message msg = new Message();
                try {
                    AlreadyReadJBean already = (AlreadyReadJBean) SolsavioHttp.getInstance().get()
                            .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                            .params(params).discover(AlreadyReadJBean.class).request();
                    msg.what = what;
                    msg.obj = already;
                } catch (Exception e) {
                    // The failure path sends and returns here, so the send after the try block
                    // runs only on success and the message is never sent twice.
                    msg.what = error;
                    msgReadHandler.sendMessage(msg);
                    e.printStackTrace();
                    return;
                }
                msgReadHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取游戏消息列表信息
     * @param game_id
     * @param device_id
     * @param msgHandler
     * @param what
     * @param error
     * @param phpsessid
     * @param username
     * @param userid
     * @param channelId
     */
    public void getMsgData(final String game_id, final String device_id, final WeakHandler msgHandler, final int what, final int error,
                           final String phpsessid, final String username, final String userid, final String channelId) {
        // Same flow as getMsgIsAlreadyRead but requests the notice list; the result goes to
        // msgHandler as a MsgFragmentJBean, or as code error with a null obj.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                // 添加异步处理
                long times = System.currentTimeMillis();
                String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_1#%s#SIGN_KEY_PART_2", game_id) + times);

                // Identifies the caller by session id, user name and user id alongside the device.
                String parameter="&do=notice"
                        +"&os=android"
                        +"&from=u8"
                        +"&appid="+game_id
                        +"&device_id="+device_id
                        +"&phpsessid="+phpsessid
                        +"&username="+username
                        +"&userid="+userid;

                String params = "sign=" + sign
                        + "&time=" + times
                        + parameter
                        + "&channelID=" + channelId + PhoneModel.getBase();
                // Filled in by exactly one of the two branches below before it is sent.
                Message msg = new Message();

                try {
                    MsgFragmentJBean msgJson = (MsgFragmentJBean) SolsavioHttp.getInstance().get()
                            .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                            .params(params).discover(MsgFragmentJBean.class).request();
                    msg.what = what;
                    msg.obj = msgJson;
                } catch (Exception e) {
                    // Unlike getMsgIsAlreadyRead, the exception is dropped without being printed,
                    // so failures here leave no stack trace.
                    msg.what = error;
                    msgHandler.sendMessage(msg);
                    return;
                }
                msgHandler.sendMessage(msg);
            }
        });

    }


    /**
     * 返回热门下载列表
     * @param game_id    游戏ID
     * @param device_id  设备ID
     * @param suggestHandler 用户消息提示回调接口
     * @param what  下载成功消息
     * @param error 下载失败消息
     * @param channelId     //渠道id
     */
    public void getDownLoadData(final String game_id, final String device_id, final Handler suggestHandler, final int what, final int error, final String channelId) {

        // Runs on the shared pool; it takes a plain Handler rather than a WeakHandler and sends
        // only the device and channel, with no session fields.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                // 添加异步处理
                long times = System.currentTimeMillis();
                String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_1#%s#SIGN_KEY_PART_2", game_id) + times);

                String parameter="&do=gamelist"
                        +"&os=android"
                        +"&from=u8"
                        +"&appid="+game_id
                        +"&device_id="+device_id;

                String params = "sign=" + sign
                        + "&time=" + times
                        + parameter
                        + "&channelID=" + channelId + PhoneModel.getBase();
                // obtainMessage takes a pooled Message already targeted at suggestHandler.
                Message msg = suggestHandler.obtainMessage();

                try {
                    DownLoadFragmentJBean download = (DownLoadFragmentJBean) SolsavioHttp.getInstance().get()
                            .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                            .params(params).discover(DownLoadFragmentJBean.class).request();
                    // Success path: what plus the parsed DownLoadFragmentJBean.
                    msg.what = what;
                    msg.obj = download;
                } catch (Exception e) {
                    // Failure path: error with obj left null, sent once and then return.
                    msg.what = error;
                    suggestHandler.sendMessage(msg);
                    return;
                }
                suggestHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取游戏礼包兑换码列表
     * @param game_id 游戏ID
     * @param device_id 设备ID
     * @param giftHandler 用户消息提示回调接口
     * @param what 获取成功消息
     * @param error 获取失败消息
     * @param phpsessid  sessionsid
     * @param username   用户名
     * @param userid    用户ID
     * @param channelId //渠道id
     */
    public void getGiftData(final String game_id, final String device_id, final WeakHandler giftHandler, final int what, final int error, final String phpsessid, final String username, final String userid, final String channelId) {

        // Same request and reply pattern as getMsgData, with do=gamecode; the result arrives as a
        // GiftFragmentJBean under code what, or as code error with a null obj.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                // 添加异步处理
                long times = System.currentTimeMillis();
                String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_1#%s#SIGN_KEY_PART_2", game_id) + times);

                String parameter="&do=gamecode"
                        +"&os=android"
                        +"&from=u8"
                        +"&appid="+game_id
                        +"&device_id="+device_id
                        + "&phpsessid=" + phpsessid
                        + "&username=" + username
                        + "&userid=" + userid;

                String params = "sign=" + sign
                        + "&time=" + times
                        + parameter
                        + "&channelID=" + channelId + PhoneModel.getBase();
                // Exactly one of the branches below sends this message to giftHandler.
                Message msg = new Message();

                try {
                    GiftFragmentJBean gift = (GiftFragmentJBean) SolsavioHttp.getInstance().get()
                            .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                            .params(params).discover(GiftFragmentJBean.class).request();
                    msg.what = what;
                    msg.obj = gift;
                } catch (Exception e) {
                    msg.what = error;
                    giftHandler.sendMessage(msg);
                    return;
                }
                giftHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取兑换码信息
     * @param game_id 游戏ID
     * @param device_id 设备ID
     * @param hd 礼包ID
     * @param phpsessid  sessionsid
     * @param popHandler 弹窗礼包兑换码回调
     * @param what 获取成功消息
     * @param error 获取失败消息
     * @param username    用户名
     * @param userid      用户ID
     * @param channelId   //渠道id
     */
    public synchronized void getGiftCodeData(String game_id, String device_id, String hd, String phpsessid
            , final WeakHandler popHandler, final int what, final int error, String username, String userid, String channelId) {
        // The parameters are copied into final locals so the anonymous Runnable can capture them;
        // because the request runs later on the pool, the synchronized lock covers only this
        // copying and the submission, not the network call.
        final String gameId = game_id;
        final String hdId = hd;
        final String sessionid = phpsessid;
        final String userName = username;
        final String userId = userid;
        final String appChannelId = channelId;

        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                // 添加异步处理
                long times = System.currentTimeMillis();
                // The sign uses the copied game id and the worker-thread time in milliseconds.
                String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_1#%s#SIGN_KEY_PART_2", gameId) + times);

                // hd selects the gift whose redemption code is requested; device_id is accepted
                // but not part of this query.
                String parameter="&do=get_gamecode"
                        +"&os=android"
                        +"&from=u8"
                        +"&appid="+gameId
                        +"&hd="+hdId
                        + "&phpsessid=" + sessionid
                        + "&username=" + userName
                        + "&userid=" + userId;

                String params = "sign=" + sign
                        + "&time=" + times
                        + parameter
                        + "&channelID=" + appChannelId + PhoneModel.getBase();
                Message msg = new Message();

                try {
                    // A failure is printed, reported to popHandler as code error, and the method
                    // returns; a success is sent once after the try block.
                    GiftCodeJBean giftCode = (GiftCodeJBean) SolsavioHttp.getInstance().get()
                            .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                            .params(params).discover(GiftCodeJBean.class).request();
                    msg.what = what;
                    msg.obj = giftCode;
                } catch (Exception e) {
                    msg.what = error;
                    popHandler.sendMessage(msg);
                    e.printStackTrace();
                    return;
                }
                popHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取游戏私钥
     * @param game_id  游戏ID
     * @param gChannelId 渠道id
     */
    public String getPrivateKey(String game_id, String gChannelId)
            throws Exception {
        // Milliseconds, as in the other sdk_passport calls.
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_1#%s#SIGN_KEY_PART_2", game_id) + time);

        String params = "sign=" + sign
                + "&time=" + time
                + "&do=getprivkey"
                + "&os=android"
                + "&appid="
                + game_id + "&channelID=" + gChannelId + PhoneModel.getBase();

        // Synchronous POST; failures propagate as exceptions.
        PrivateKeyResult rb = (PrivateKeyResult) SolsavioHttp.getInstance().post()
                .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                .params(params).discover(PrivateKeyResult.class).request();
        // Only the pri_k2 field of the parsed result is returned to the caller.
        return rb.getPri_k2();
    }

    /**
     * 获取货币信息
     *
     * @param game_id 游戏ID
     */
    public synchronized CoinInfo getGameCoinInfo(String game_id)
            throws Exception {
        // The method is synchronized, so concurrent callers on one instance are serialized for the
        // whole blocking request.
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_1#%s#SIGN_KEY_PART_2", game_id)  + time);

        // Unlike the sdk_passport calls, this string has no leading "&" because it is the whole
        // body; sign and time come last, before the device base fields.
        String parameter="do=gameInfo"
                +"&os=android"
                +"&appid="+game_id
                +"&time="+time
                +"&sign="+sign
               + PhoneModel.getBase();

        // Goes to the payment endpoint rather than sdk_passport, and is parsed as CoinInfo.
        return (CoinInfo) SolsavioHttp.getInstance().post()
                .url(GRSDK.getInstance().getDomain() + "/pay/sdk/index.php")
                .params(parameter).discover(CoinInfo.class).request();
    }


    /**
     * 免注册接口
     * 传送的参数为一个Map
     */
    public FastRegResult getRandomAccount(HashMap<String, String> param) throws Exception {
        long time = System.currentTimeMillis();
        // The sign depends on the map's appid entry; a missing key is concatenated as the text
        // "null", here and in every field below.
        String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_1#%s#SIGN_KEY_PART_2", param.get("appid")) + time);

        // The map keys do not always match the field names: channel_id is sent as channelID and
        // battery as electric. reg_type is fixed at 2, uuid comes from encryptUDID and model from
        // Build.MODEL.
        String parameter="&do=fastreg"
                +"&os=android"
                +"&agent_id="+param.get("agent_id")
                +"&placeid="+param.get("placeid")
                +"&cplaceid="+param.get("cplaceid")
                +"&adid="+param.get("adid")
                +"&appid="+param.get("appid")
                +"&server_id="+param.get("server_id")
                +"&reg_type=2"
                +"&uuid="+encryptUDID()
                +"&channelID="+param.get("channel_id")
                +"&model="+Build.MODEL
                +"&system="+param.get("system")
                +"&screen_resolution="+param.get("screen_resolution")
                +"&electric="+param.get("battery")
                +"&processor_model="+param.get("processor_model");


        // The sign and time go first, then the request fields, then the device base fields.
        String params = "sign=" + sign
                + "&time=" + time
                + parameter
                + PhoneModel.getBase();

        return (FastRegResult) SolsavioHttp.getInstance().post()
                .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                .params(params).discover(FastRegResult.class).request();
    }

    /**
     * 上传设备信息
     * @param infoMap infoMap
     * @param sessionid sessionid
     * @param gChannelId gChannelId
     * @return int
    */
    public int uploadBaseInfo(HashMap<String, String> infoMap, String sessionid, String gChannelId) throws Exception {
        // A missing imei key becomes the text "null" before hashing.
        String t = infoMap.get("imei") + UPLOAD_KEY;

        String sign = MD5.getMD5String(t);

        // The sign is placed directly after do; there is no time field in this request.
        String parameter="do=device"
                +"&sign="+sign
                +"&IMEI="+infoMap.get("imei")
                +"&agent_id="+infoMap.get("agent_id")
                +"&networkType="+infoMap.get("networkType")
                +"&cpuHz="+infoMap.get("cpuHz")
                +"&cpuCores="+infoMap.get("cpuCores")
                +"&totalMemory="+infoMap.get("totalMemory")
                +"&ipAdress="+infoMap.get("ipAdress")
                +"&androidVersion="+infoMap.get("androidVersion")
                +"&placeid="+infoMap.get("placeid")
                +"&cplaceid="+infoMap.get("cplaceid")
                +"&adid="+infoMap.get("adid")
                +"&uuid="+encryptUDID()
                +"&phpsessid="+sessionid
                +"&channelID="+gChannelId;

        // The device base fields are appended after all map values.
        String params = parameter + PhoneModel.getBase();

        // No model class is given, so the raw response is cast to String and parsed as an int; a
        // non-numeric body makes parseInt throw NumberFormatException to the caller.
        return Integer.parseInt((String) SolsavioHttp.getInstance().post()
                .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                .params(params).request());
    }

    /**
     * 获取论坛链接接口
     * @param game_id   游戏id
     * @param gChannelId    渠道id
     */
    public BBSUrl getBBSUrl(String game_id, String gChannelId) throws Exception {
        // All query fields are put into the URL itself, and params is left empty; no sign is sent.
        String url = GRSDK.getInstance().getDomain() + "/user/sdk_passport.php" + "?do=bbsUrl&appid="
                + game_id + "&channelID=" + gChannelId + PhoneModel.getBase();

        // Synchronous GET parsed as BBSUrl.
        return (BBSUrl) SolsavioHttp.getInstance().get().url(url).params("").
                discover(BBSUrl.class).request();
    }

    /**
     * 激活游戏接口
     * @param map   参数
     */
    public void activateGame(Map<String, String> map) throws Exception {
        // Sends to the statistics domain instead of the main domain; the map is turned into the
        // query by MapEncode and the response is ignored.
        SolsavioHttp.getInstance().get().url(GRSDK.getInstance().getDomainTj() + "/tongji.php").
                params(MapEncode.mapEncode(map)).request();
    }

    public void upDataToServer(final GRUserExtraData extraData, final String appId, final String gMtype,
                               final String userId, final String userName, final String u_id, final String s_id,
                               final String network,final String screen_resolution,final String system,
                               final String battery,final String processor_model,final String baseband) {
        // Fire-and-forget: runs on the pool, and errors are only printed, so the caller never
        // learns whether the upload succeeded.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // 0 stays for a null gender or any value other than the two matched strings.
                int role_sex = 0;
                // Seconds rather than milliseconds here, for both the sign and the time field.
                long time = System.currentTimeMillis() / 1000;
                // The null check must come first, because equals is called on the returned gender.
                if (extraData.getGender() != null) {
                    if (extraData.getGender().equals("男")) {
                        role_sex = 1;
                    } else if (extraData.getGender().equals("女")) {
                        role_sex = 2;
                    }
                }

                // MD5 of appId, time and gMtype joined with no separators; appId "10", time 20 and
                // mtype "3" hash "10203".
                String sign = MD5.getMD5String(appId + time + gMtype);

                try {
                    // Role and server text passes through encodeParam; ids, device details and
                    // numeric fields are sent as given.
                    String params = "sign=" + sign
                            + "&time=" + time
                            + "&dataType=" + extraData.getDataType()
                            + "&appid=" + appId
                            + "&mtype=" + gMtype
                            + "&serverID=" + encodeParam(extraData.getServerID())
                            + "&serverName=" + encodeParam(extraData.getServerName())
                            + "&userid=" + userId
                            + "&roleID=" + encodeParam(extraData.getRoleID())
                            + "&roleName=" + encodeParam(extraData.getRoleName())
                            + "&roleLevel=" + encodeParam(extraData.getRoleLevel())
                            + "&moneyNum=" + encodeParam(extraData.getMoneyNum())
                            + "&uid=" + u_id
                            + "&sid=" + s_id
                            + "&model="+Build.MODEL
                            + "&screen_resolution="+screen_resolution
                            + "&electric="+battery
                            + "&processor_model="+processor_model
                            + "&user_name=" + encodeParam(userName)
                            + "&role_career=" + encodeParam(extraData.getProfession())
                            + "&role_create_time=" + extraData.getRoleCreateTime()
                            + "&fight=" + extraData.getPower()
                            + "&role_sex=" + role_sex
                            + "&vip_level=" + encodeParam(extraData.getVip())
                            + "&os=android"+PhoneModel.getBase();

                    // Posted to the msdk domain's getUserInfo.php; the response is not read.
                    SolsavioHttp.getInstance().post().
                            url(GRSDK.getInstance().getDomainMsdk() + "/getUserInfo.php").params(params).request();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * SDK行为数据上传到后台
     * @param gRSDKBehavior 参数
     */
    public void upDataSDKBehaviorToServer(final GRSDKBehavior gRSDKBehavior) {
        // Fire-and-forget upload to the msdk event endpoint with no sign; failures are only
        // printed.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            // A field of the anonymous Runnable, initialized when the task object is built inside
            // this method, so sdk_action_time records the call time in seconds, not the later run
            // time.
            long time = System.currentTimeMillis() / 1000;

            @Override
            public void run() {
                try {
                    // Getter values are concatenated without encoding; platform and os are fixed
                    // literals.
                    String params = "uid=" + gRSDKBehavior.getUid()
                            + "&user_name=" + gRSDKBehavior.getUser_name()
                            + "&platform=" + "GR"
                            + "&device_id=" + gRSDKBehavior.getDevice_id()
                            + "&channel_id=" + gRSDKBehavior.getChannel_id()
                            + "&game_id=" + gRSDKBehavior.getGame_id()
                            + "&agent_id=" + gRSDKBehavior.getAgent_id()
                            + "&site_id=" + gRSDKBehavior.getSite_id()
                            + "&device_brand=" + gRSDKBehavior.getDevice_brand()
                            + "&device_model=" + gRSDKBehavior.getDevice_model()
                            + "&os=" + "android"
                            + "&system_version=" + gRSDKBehavior.getSystem_version()
                            + "&network=" + gRSDKBehavior.getNetwork()
                            + "&app_version=" + gRSDKBehavior.getApp_version()
                            + "&oaid=" + gRSDKBehavior.getOaid()
                            + "&memory=" + gRSDKBehavior.getMemory()
                            + "&remain_memory=" + gRSDKBehavior.getRemain_memory()
                            + "&cpu_name=" + gRSDKBehavior.getCpu_name()
                            + "&cpu_count=" + gRSDKBehavior.getCpu_count()
                            + "&cpu_max_frequency=" + gRSDKBehavior.getCpu_max_frequency()
                            + "&disk_size=" + gRSDKBehavior.getDisk_size()
                            + "&remain_disk_size=" + gRSDKBehavior.getRemain_disk_size()
                            + "&resolution=" + gRSDKBehavior.getResolution()
                            + "&sdk_action_id=" + gRSDKBehavior.getSdk_action_id()
                            + "&sdk_action_time=" + time
                            + "&did=" + gRSDKBehavior.getDid();

                    // The response is discarded.
                    SolsavioHttp.getInstance().post().
                            url(GRSDK.getInstance().getDomainMsdk() + "/event.php").params(params).request();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void fcm(final String appid, final String realName, final String idCard,final String type,
                    final GrRequestCallback requestCallback, String gChannelId,String version) throws Exception {
        // Seconds; the same value is hashed and sent.
        long time = System.currentTimeMillis()/1000;
        String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_1#%s#SIGN_KEY_PART_2", appid) + time);

        // Reads the session id from GrBaseInfo.gSessionObj, so a session object must exist before
        // this call or it throws; the device id and oaid come from PhoneModel's static fields.
        String parameter = "&do=setFcm"
                +"&appid="+appid
                +"&phpsessid="+GrBaseInfo.gSessionObj.getSessionid()
                +"&channelID="+gChannelId
                +"&uuid="+ PhoneModel.device_id
                +"&oaid="+PhoneModel.oaid
                +"&game_version="+version;

        // The ID number and real name go into the body as given, and PhoneModel.getBase() is not
        // appended in this method.
        String params ="sign="+sign
                +"&time="+time
                +"&idcard="+idCard
                +"&truename="+realName
                +parameter;

        // POST whose parsed result goes to requestCallback under the caller's type tag.
        SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                .params(params).request(type,requestCallback);
    }

    /**
     *  获取注册协议状态
     *
     * @param appid
     */
    public void getRegisterProtocolState(final String appid, final String type,final GrRequestCallback requestCallback) throws Exception {
        // Timestamp in seconds.
        long time = System.currentTimeMillis()/1000;

        // Zero-padded to at least ten digits for signing only; the time field below sends the
        // unpadded number. For example, 123 is hashed as "0000000123" but sent as "123", and any
        // value with ten or more digits is the same in both.
        String time_str = String.format("%010d",time);
        String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_1#%s#SIGN_KEY_PART_2", appid) + time_str);
        String params = "sign=" + sign
                + "&do=getRegisterProtocolState"
                +"&time="+time
                +"&appid="+appid
                + PhoneModel.getBase();

        // Logs the full parameter string, sign included.
        Log.i("GameSdk", "getRegisterProtocolState params: "+params);
        // Asynchronous POST; the outcome is delivered to requestCallback under type.
        SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                .params(params).request(type,requestCallback);
    }

    /**
     *  获取游戏绑定手机礼包规则
     *
     * @param appid
     */
    public void getGameBindPhoneGiftRule(final String appid, final String type,final GrRequestCallback requestCallback) throws Exception {
        // Seconds, padded below exactly as in getRegisterProtocolState.
        long time = System.currentTimeMillis()/1000;

        String time_str = String.format("%010d",time);
        // Hashes the padded time string after the formatted game-id template.
        String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_1#%s#SIGN_KEY_PART_2", appid) + time_str);
        String params = "sign=" + sign
                + "&do=getGameBindPhoneGiftRule"
                +"&time="+time
                +"&appid="+appid
                + PhoneModel.getBase();

        // The log line reuses the getRegisterProtocolState label, so it alone does not tell which
        // of the two requests was sent.
        Log.i("GameSdk", "getRegisterProtocolState params: "+params);
        // Asynchronous POST; the parsed reply reaches requestCallback tagged with type.
        SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                .params(params).request(type,requestCallback);
    }

}
