/*
 * Builds signed form-encoded POST requests to the SDK server for the payment flow: fetching order
 * ids, requesting Alipay or WeChat payment data, polling order results, and querying platform
 * flags. Each method stamps the request with the current time and an MD5 sign, concatenates a
 * query string, appends the device fields from PhoneModel.getBase() in most cases, and posts it
 * through the shared SolsavioHttp builder to a path under GRSDK's current domain. Synchronous
 * methods return or throw the parsed response. Callback methods hand the result to a
 * GrRequestCallback under the caller's flag and report a synchronous failure as a null result.
 */
package com.solsavio.sdk.net.service;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.sdk.net.utilss.MD5;

import java.net.URLEncoder;

/**
 * 支付服务
 */
public class PayService extends BaseService {
    /**
     * Single shared instance; it is created lazily by getInstance and never reset.
     */
    private static PayService instance;

    /**
     * Creates the service on the first call and returns that same object on every later call.
     */
    public static PayService getInstance() {
        if (instance == null) {
            instance = new PayService();
        }

        return instance;
    }

    /**
     * 获取订单id
     */
    public String getOrderId(String strSign, String gChannelId) throws Exception {
        // The millisecond time is both appended to the sign input and sent as the time field, so
        // both must use the same value.
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", GrBaseInfo.gAppId) + time);
        // strSign is inserted raw, so the caller must pass already-formatted key=value pairs
        // joined by "&", without a leading "&".
        String params = "sign=" + sign + "&time=" + time + "&do=getorderid&" + strSign + "&channelID=" + gChannelId + PhoneModel.getBase();
        return (String) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php").params(params).request();
    }

    /**
     * 获取阿里支付信息
     */
    public RechargeWebJavaBean alipayUpload(String appId, String appKey, String serverId, String payMoney, String uid,
                                            String userName, String agentId, String placeid, String orderid, GRUserExtraData data, GRPayParams p, String channelid) throws Exception {
        // The sign is the MD5 of the template filled with the appId argument, followed by the
        // decimal digits of this millisecond time.
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", appId) + time);

        // Defaults sent when no extra data is given: sex 0, creation time 0, fight 0, and null for
        // career and remaining currency.
        int role_sex = 0;
        long roleCreateTime = 0;
        long fight = 0;
        String profession = null;
        String moneyNum = null;
        if (null != data) {
            if (null != data.getGender()) {
                // Maps the gender text to a code: "男" gives 1, "女" gives 2, and any other text or
                // null gives 0.
                if (data.getGender().equals("男")) {
                    role_sex = 1;
                } else if (data.getGender().equals("女")) {
                    role_sex = 2;
                }
            }
            roleCreateTime = data.getRoleCreateTime();
            fight = data.getPower();
            profession = data.getProfession();
            moneyNum = data.getMoneyNum();
        }

        // Free-text values go through encodeParam, while ids, money, uid and role level are
        // concatenated as they are. p is dereferenced here, so a null p throws
        // NullPointerException.
        String params = "sign=" + sign + "&do=sdk_heepay_alipay&appid=" + appId + "&serverid=" + encodeParam(serverId) + "&os=android&paymoney=" + payMoney + "&channelid=" + channelid + "&username=" + encodeParam(userName)
                + "&agentid=" + agentId + "&placeid=" + placeid + "&time=" + time + "&orderid=" + orderid + "&login_flag=1&remark_id=0"
                + "&server_name=" + encodeParam(p.getServerName()) + "&uid=" + uid + "&role_name=" + encodeParam(p.getRoleName()) + "&role_id=" + encodeParam(p.getRoleId()) + "&role_level=" + p.getRoleLevel()
                + "&role_create_time=" + roleCreateTime + "&fight=" + fight + "&role_career=" + encodeParam(profession) + "&role_sex=" + role_sex
                + "&vip_level=" + encodeParam(p.getVip()) + "&remain_currency=" + encodeParam(moneyNum) + "&product_id=" + encodeParam(p.getProductId()) + "&product_name=" + encodeParam(p.getProductName()) + "&product_desc=" + encodeParam(p.getProductDesc())
                + "&cp_order_id=" + encodeParam(p.getExtension()) + PhoneModel.getBase();

        // The response is converted into a RechargeWebJavaBean by the discover class, and any
        // failure propagates to the caller.
        return (RechargeWebJavaBean) SolsavioHttp.getInstance().post()
                .url(GRSDK.getInstance().getDomain() + "/pay/sdk/index.php")
                .params(params)
                .discover(RechargeWebJavaBean.class)
                .request();
    }

    /**
     * 获取充值结果
     */
    public int getPayResult(String orderId, String channelId) throws Exception {
        long time = System.currentTimeMillis();
        // Unlike the upload methods, the sign uses the global GrBaseInfo.gAppId rather than an
        // argument.
        String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", GrBaseInfo.gAppId) + time);
        String params = "sign=" + sign + "&time=" + time + "&do=getorderresult&appid=" + GrBaseInfo.gAppId + "&orderid=" + orderId + "&channelID=" + channelId + PhoneModel.getBase();
        // The raw response must be a decimal integer. A null or non-numeric body makes
        // Integer.parseInt throw NumberFormatException to the caller.
        return Integer.parseInt((String) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php").params(params).request());
    }

    /**
     * 获取微信支付信息
     */

    public RechargeWebJavaBean wechatUpload(String appId, String appKey, String serverId, String payMoney, String uid,
                                            String userName, String agentId, String orderid, String placeid, GRUserExtraData data, GRPayParams p, String channelid) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", appId) + time);

        // Stays empty when data is null, so the role fields are left out entirely rather than sent
        // as zero defaults as in alipayUpload.
        String otherParams = "";
        if (null != data) {
            int role_sex = 0;
            if (null != data.getGender()) {
                if (data.getGender().equals("男")) {
                    role_sex = 1;
                } else if (data.getGender().equals("女")) {
                    role_sex = 2;
                }
            }

            // Role creation time, power and gender code are sent as they are; career and currency
            // are encoded.
            otherParams = "&role_create_time=" + data.getRoleCreateTime() + "&role_sex=" + role_sex + "&fight=" + data.getPower()
                    + "&role_career=" + encodeParam(data.getProfession()) + "&remain_currency=" + encodeParam(data.getMoneyNum());
        }
        String params = "sign=" + sign + "&do=wap_xw&appid=" + appId + "&serverid=" + encodeParam(serverId) + "&os=android&paymoney=" + payMoney + "&channelid=" + channelid + "&username=" + encodeParam(userName)
                + "&agentid=" + agentId + "&orderid=" + orderid + "&placeid=" + placeid + "&time=" + time + "&login_flag=1"
                + "&server_name=" + encodeParam(p.getServerName()) + "&uid=" + uid + "&role_name=" + encodeParam(p.getRoleName()) + "&role_id=" + encodeParam(p.getRoleId()) + "&role_level=" + p.getRoleLevel()
                + "&vip_level=" + encodeParam(p.getVip()) + "&product_id=" + encodeParam(p.getProductId()) + "&cp_order_id=" + encodeParam(p.getExtension())
                + "&product_name=" + encodeParam(p.getProductName()) + "&product_desc=" + encodeParam(p.getProductDesc()) + PhoneModel.getBase();
        // The role fields are joined after PhoneModel.getBase(), so they always come at the end of
        // the query string.
        String paramData = params + otherParams;

        return (RechargeWebJavaBean) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + "/pay/sdk/index.php").params(paramData).discover(RechargeWebJavaBean.class).request();
    }

    //获取登入平台支付标识
    public void getLoginPlatformFlag(String appid, String request_platform_type, String uid, String sid, String channelId, String gameVersion, String flag, GrRequestCallback requestCallback) {
        // Time here is in seconds, not milliseconds. For appid "12", time 1000 and platform "3",
        // the sign input is "1210003".
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        String sign = MD5.getMD5String(appid + currentTimeMillis + request_platform_type);
        // uuid and oaid come from the static PhoneModel fields and are not encoded.
        String params = "sign=" + sign + "&do=login&appid=" + appid + "&platform=" + request_platform_type + "&time=" + currentTimeMillis + "&agent_id=" + uid + "&site_id=" + sid + "&channelkey=" + channelId + "&gameVersion=" + gameVersion
                + "&uuid=" + PhoneModel.device_id+"&oaid="+PhoneModel.oaid;
        try {
            // The backup flag passed is the inverse of GRSDK's getBackup() value. The result
            // arrives asynchronously through the callback under flag.
            SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + "/user/state.php").params(params).backup(!GRSDK.getInstance().getBackup()).request(flag, requestCallback);
        } catch (Exception ex) {
            // A synchronous failure still reaches the caller, as a null result under the same
            // flag.
            requestCallback.onGrRequestFinished(flag, null);
            ex.printStackTrace();
        }
    }

    //获取充值平台支付标识
    public void getChargePlatformFlag(String appid, String request_platform_type,String userName, String uid, String sid, String channelId, String gameVersion, String login_flag,String uuid ,String oaid ,String flag, GrRequestCallback requestCallback) {
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        // Same seconds-based sign as the login flag: appid, then time, then platform type,
        // concatenated without separators.
        String sign = MD5.getMD5String(appid + currentTimeMillis + request_platform_type);
        // Unlike the login variant, uuid and oaid come from the arguments, and no backup option or
        // device base fields are added.
        String params = "sign=" + sign + "&do=pay&appid=" + appid + "&platform=" + request_platform_type + "&time=" + currentTimeMillis+ "&uname=" + userName  + "&agent_id=" + uid + "&site_id=" + sid + "&channelkey=" + channelId + "&gameVersion=" + gameVersion
                + "&login_flag=" + login_flag + "&uuid="+uuid+"&oaid="+oaid;
        try {
            SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + "/user/state.php").params(params).request(flag, requestCallback);
        } catch (Exception ex) {
            requestCallback.onGrRequestFinished(flag, null);
            ex.printStackTrace();
        }
    }

    public String getWftPayWay(String appId){
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", appId) + time);
        // Only sign and do are sent; the time used in the sign is not included in the parameters.
        String params = "sign=" + sign + "&do=wft_wx";

        // Stays null when the request throws, so callers must handle a null return.
        String data = null;
        try {
            data = (String) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + "/user/p_change.php").params(params).request();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }


    public void getThirdOrderId(String appID, String appKey, String channelID, String extension,String version,String agent_id,String site_id,String flag,
                                GrRequestCallback requestCallback) {
        try {
            // The sign covers the raw extension with the app key appended directly. For appID "1",
            // channelID "2", extension "x" and key "k", the input is
            // "appID=1channelID=2extension=xk".
            String sign  = MD5.getMD5String("appID="+appID+"channelID="+channelID+"extension="+extension+appKey);
            // Here the extension is URL-encoded as UTF-8, while the sign used the unencoded text.
            // The username is read from GRSDK's current user token.
            String params = "sign=" + sign + "&appID="+appID+"&channelID="+channelID+"&extension="+ URLEncoder.encode(extension,"UTF-8")+"&version="+version+"&os=android&remark_id=0&user_name=" +
                    GRSDK.getInstance().getUToken().getUsername() +"&agent_id="+agent_id+"&site_id="+site_id+"&uuid="+PhoneModel.device_id+"&game_version="+version
                    + PhoneModel.getBase();
            SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + "/pay/sdk/getOrderID.php").params(params).request(flag,requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from signing, encoding, the token lookup or the request ends with a
            // null result to the callback.
            requestCallback.onGrRequestFinished(flag,null);
        }
    }

    public void getOrderPayState(String order_id, String game_id,String flag, GrRequestCallback requestCallback) {
        long time = System.currentTimeMillis();
        // The MD5 hex is lowercased before sending. Its input is order id, millisecond time, game
        // id and a fixed suffix, with no separators.
        String sign = MD5.getMD5String(order_id+time+game_id+"#SIGN_SALT#").toLowerCase();
        String params = "sign=" + sign + "&orderid="+order_id+"&time="+time+"&game_id="+game_id + PhoneModel.getBase();
        try {
            SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + "/api/get_order_state.php").params(params).request(flag,requestCallback);
        } catch (Exception e) {
            // As in the other callback methods, the error is reported as a null result rather than
            // thrown.
            requestCallback.onGrRequestFinished(flag,null);
            e.printStackTrace();
        }
    }
}
