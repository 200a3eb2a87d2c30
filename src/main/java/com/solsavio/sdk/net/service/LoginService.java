/*
 * Sends account requests to the passport endpoint: login, registration, phone and email binding,
 * password reset and change, history account lookup and logout. Each method takes the current time
 * in milliseconds and signs with MD5 of the key formatted with an app id, followed by that time.
 * It then appends a do= action, that action's fields, and PhoneModel.getBase() with no separator.
 * Every method except getHistoryAccount waits for the parsed reply and returns it;
 * getHistoryAccount passes the reply to a callback instead. One instance and one main-looper
 * handler are kept in static fields for the whole process.
 */
package com.solsavio.sdk.net.service;

import android.os.Build;
import android.os.Looper;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.model.EncryptType;
import com.solsavio.sdk.net.model.HistoryLoginResult;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.model.RegisterModel;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.sdk.net.utilss.StringHelper;

import java.util.HashMap;

public class LoginService extends BaseService {
	private static LoginService instance;
	/**
	 * A handler bound to the main looper, shared by every caller of getMainLoopHandler.
	 */
	private static WeakHandler mainLoopHandler;

	/**
	 * Creates the handler on the first call, so it can be used without calling getInstance first.
	 */
	public static WeakHandler getMainLoopHandler() {
		if (mainLoopHandler == null) {
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return mainLoopHandler;
	}

	/**
	 * The first call builds the instance, and the implicit base constructor sets the client user
	 * agent at that point.
	 */
	public static LoginService getInstance() {
		if (instance == null) {
			instance = new LoginService();
			// This replaces any handler that getMainLoopHandler already created, so code holding
			// the earlier handler keeps a different object.
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return instance;
	}

	public LoginService() {
	}

	/**
	 * 登录方法
	 * 
	 * @param username
	 * @param password
	 * @param pwdEncryType
	 * @param _appid
	 * @param _agentId
	 * @param _siteId
	 * @param appver
	 * @param gaorechannel
	 * @param electricity
	 * @param network
	 * @return
	 * @throws Exception
	 */
	public LoginReturn login(String username, String password, EncryptType pwdEncryType, String _appid, String _agentId, String _siteId, String appver, String gaorechannel,
			String electricity, String network) throws Exception {
		long time = System.currentTimeMillis();
		// Example: with _appid "5" and time 123, the string hashed is KEY with "5" in its slot
		// followed by "123". A server check that repeats this needs the same appid and time, and
		// both are also sent in the query.
		String md5 = MD5.getMD5String(String.format(KEY, _appid) + time);
		// a 32-character password is treated as already hashed
		int type = password.length() == 32 ? 2 : 1;
		// encryptUDID runs while the string is built, so a missing private key or UDID aborts the
		// call with no request sent. Only the username and password are URL-encoded. The ids,
		// version and device fields are appended raw. appver is sent twice, as version and as
		// game_version.
		String params = "sign=" + md5 + "&time=" + time + "&do=login&uname=" + encodeParam(username) + "&pwd=" + encodeParam(password) + "&uuid=" + encryptUDID() + "&type=" + type + "&appid=" + _appid + "&agentid="
				+ _agentId + "&siteid=" + _siteId + "&version=" + appver + "&channelID=" + gaorechannel + "&electric=" + electricity + "&game_version=" + appver + "&model="
				+ PhoneModel.device_model + "&network=" + network + "&screen_resolution=" + PhoneModel.screen_resolution + "&system=" + PhoneModel.system + "&processor_model="
				+ PhoneModel.processor_model + PhoneModel.getBase();

		// request() with no arguments returns the parsed LoginReturn, so this call returns only
		// after the reply arrives.
		return (LoginReturn) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + BASE_URL).params(params).discover(LoginReturn.class).request();
	}

	/**
	 * 注册方法
	 * 
	 * @param username
	 * @param password
	 * @param messages
	 * @param appver
	 * @param _agentId
	 * @param _siteId
	 * @param gaorechannel
	 * @return
	 * @throws Exception
	 */
	public RegisterModel register(String username, String password, HashMap<String, String> messages, String appver, String _agentId, String _siteId, String gaorechannel)
			throws Exception {
		long time = System.currentTimeMillis();
		// The app id comes from the messages map here rather than from a parameter. The same map
		// value is used both in the signature and in the appid field.
		String md5 = MD5.getMD5String(String.format(KEY, messages.get("appid")) + time);
		// A key missing from messages makes get() return null, which string concatenation turns
		// into the text "null". The model field uses Build.MODEL, not PhoneModel.device_model as
		// login does. The electric field takes the map's "battery" entry.
		String params = "sign=" + md5 + "&time=" + time + "&do=reg&uname=" + encodeParam(username) + "&pwd=" + encodeParam(password) + "&agent_id=" + messages.get("agent_id") + "&uuid=" + encryptUDID()
				+ "&placeid=" + messages.get("placeid") + "&reg_type=1&agentid=" + _agentId + "&cplaceid=" + messages.get("cplaceid") + "&siteid=" + _siteId + "&adid="
				+ messages.get("adid") + "&appid=" + messages.get("appid") + "&server_id=" + messages.get("server_id") + "&game_version=" + appver + "&channelID=" + gaorechannel
				+ "&model=" + Build.MODEL + "&network=" + messages.get("network") + "&screen_resolution=" + PhoneModel.screen_resolution + "&system=" + PhoneModel.system + "&electric="
				+ messages.get("battery") + "&processor_model=" + PhoneModel.processor_model + "&os=android" + PhoneModel.getBase();

		return (RegisterModel) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + BASE_URL).params(params).discover(RegisterModel.class).request();
	}

	/**
	 * 手机注册
	 * 
	 * @param appid
	 * @param phpsessid
	 * @param pwd
	 * @param code
	 * @param gChannelId
	 * @param network
	 * @return
	 * @throws Exception
	 */
	public RegisterModel registerByPhone(String appid, String phpsessid, String pwd, String code, String gChannelId, String network) throws Exception {
		long time = System.currentTimeMillis();
		String md5 = MD5.getMD5String(String.format(KEY, appid) + time);
		// The session id and code from an earlier step are required here. Only pwd and code are
		// URL-encoded.
		String params = "sign=" + md5 + "&time=" + time + "&do=reg_phone&os=android&uuid=" + encryptUDID() + "&pwd=" + encodeParam(pwd) + "&code=" + encodeParam(code) + "&phpsessid=" + phpsessid + "&appid=" + appid
				+ "&channelID=" + gChannelId + "&network=" + network + PhoneModel.getBase();
		Log.i("gaoreregister", "register by phone, appid = " + appid);
		return (RegisterModel) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + BASE_URL).params(params).discover(RegisterModel.class).request();
	}

	/**
	 * 管理历史帐号方法
	 * 
	 * @param appid
	 * @param keys
	 * @param platformType
	 * @param ctag
	 *            回调标识
	 * @param requestCallback
	 *            回调
	 * @param channelID
	 * @throws Exception
	 */
	public void getHistoryAccount(String appid, HashMap<String, String> keys, String platformType, String ctag, GrRequestCallback requestCallback, String channelID) throws Exception {

		// Checked here as well as in encryptUDID, so a blank device id fails before the signature
		// is built. A null appid would throw at the equals check below.
		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID)) {
			throw new IllegalArgumentException("设备id不能为空");
		}
		long time = System.currentTimeMillis();
		String md5 = MD5.getMD5String(String.format(KEY, appid) + time);
		String params;
		// App id "17" gets the autogetuuid action, which also sends the promotion fields from keys
		// and reg_type=1. Every other app id gets the shorter getuuid query.
		if (appid.equals("17")) {
			params = "sign=" + md5 + "&time=" + time + "&do=autogetuuid&os=android&agent_id=" + keys.get("agent_id") + "&placeid=" + keys.get("placeid") + "&cplaceid=" + keys.get("cplaceid")
					+ "&adid=" + keys.get("adid") + "&server_id=" + keys.get("server_id") + "&reg_type=1&uuid=" + encryptUDID() + "&appid=" + appid + "&mtype=" + platformType
					+ "&channelID=" + channelID + "&network=" + keys.get("network") + PhoneModel.getBase();
		} else {
			params = "sign=" + md5 + "&time=" + time + "&do=getuuid&os=android&uuid=" + encryptUDID() + "&appid=" + appid + "&mtype=" + platformType + "&channelID=" + channelID
					+ "&network=" + keys.get("network") + PhoneModel.getBase();
		}

		// This overload of request() returns nothing. The HistoryLoginResult goes to
		// requestCallback, tagged with ctag so the callback can tell calls apart.
		SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + BASE_URL).params(params).discover(HistoryLoginResult.class).request(ctag, requestCallback);

	}

	/**
	 * 绑定邮箱方法
	 * 
	 * @param username
	 * @param pwd
	 * @param email
	 * @param channelId
	 * @return
	 * @throws Exception
	 */
	public int bindMail(String username, String pwd, String email, String channelId) throws Exception {
		long time = System.currentTimeMillis();
		// The app id is taken from GrBaseInfo.gAppId rather than passed in, so it must be set
		// before calling.
		String md5 = MD5.getMD5String(String.format(KEY, GrBaseInfo.gAppId) + time);

		String params = "sign=" + md5 + "&time=" + time + "&do=bindemail&appid=" + GrBaseInfo.gAppId + "&uname=" + encodeParam(username) + "&pwd=" + encodeParam(pwd) + "&email=" + encodeParam(email) + "&channelID=" + channelId + PhoneModel.getBase();

		// Without discover(), the reply comes back as the raw body string.
		String result = (String) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + BASE_URL).params(params).request();
		// The body must be a plain integer. Any other text throws NumberFormatException.
		return Integer.parseInt(result);
	}

	/**
	 * 手机绑定码获取
	 * 
	 * @param username
	 * @param appid
	 * @param phone
	 * @param sessionid
	 * @param gaorechannel
	 * @return
	 * @throws Exception
	 */
	public CommenHttpResult bindPhoneCode(String username, String appid, String phone, String sessionid, String gaorechannel) throws Exception {
		long time = System.currentTimeMillis();
		String md5 = MD5.getMD5String(String.format(KEY, appid) + time);
		// The phpsessid returned here is likely reused by bindPhone, which sends only the code and
		// session id, not the username or phone.
		String params = "sign=" + md5 + "&time=" + time + "&do=bind_phone_code&os=android&uname=" + encodeParam(username) + "&phone=" + encodeParam(phone) + "&appid=" + appid + "&phpsessid=" + sessionid + "&channelID="
				+ gaorechannel + PhoneModel.getBase();
		return (CommenHttpResult) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + BASE_URL).params(params).discover(CommenHttpResult.class).request();
	}

	/**
	 * 绑定手机
	 * 
	 * @param appid
	 * @param code
	 * @param sessionid
	 * @param gaorechannel
	 * @return
	 * @throws Exception
	 */
	public CommenHttpResult bindPhone(String appid, String code, String sessionid, String gaorechannel) throws Exception {
		long time = System.currentTimeMillis();
		String md5 = MD5.getMD5String(String.format(KEY, appid) + time);
		String params = "sign=" + md5 + "&time=" + time + "&do=bind_phone&os=android&code=" + encodeParam(code) + "&appid=" + appid + "&phpsessid=" + sessionid + "&channelID=" + gaorechannel
				+ PhoneModel.getBase();
		return (CommenHttpResult) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + BASE_URL).params(params).discover(CommenHttpResult.class).request();
	}

	/**
	 * 重置密码
	 * 
	 * @param username
	 * @param newpwd
	 * @param appid
	 * @param sessionid
	 * @param gaorechannel
	 * @return
	 * @throws Exception
	 */
	public CommenHttpResult findPassword(String username, String newpwd, String appid, String sessionid, String gaorechannel) throws Exception {
		long time = System.currentTimeMillis();
		String md5 = MD5.getMD5String(String.format(KEY, appid) + time);
		// Runs after the code check. The server ties the reset to the phpsessid, and newpwd is
		// URL-encoded like the other user input.
		String params = "sign=" + md5 + "&time=" + time + "&do=getpwd_mobile_reset&uname=" + encodeParam(username) + "&newpwd=" + encodeParam(newpwd) + "&appid=" + appid + "&os=android&phpsessid=" + sessionid + "&channelID="
				+ gaorechannel + PhoneModel.getBase();
		return (CommenHttpResult) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + BASE_URL).params(params).discover(CommenHttpResult.class).request();
	}

	/**
	 * 找回密码获取验证码
	 * 
	 * @param username
	 * @param phone
	 * @param appid
	 * @param gaorechannel
	 * @return
	 * @throws Exception
	 */
	public CommenHttpResult findPasswordCode(String username, String phone, String appid, String gaorechannel) throws Exception {
		long time = System.currentTimeMillis();
		String md5 = MD5.getMD5String(String.format(KEY, appid) + time);
		String params = "sign=" + md5 + "&time=" + time + "&do=getpwd_mobile_code&uname=" + encodeParam(username) + "&phone=" + encodeParam(phone) + "&appid=" + appid + "&os=android&channelID=" + gaorechannel
				+ PhoneModel.getBase();
		return (CommenHttpResult) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + BASE_URL).params(params).discover(CommenHttpResult.class).request();
	}

	/**
	 * 校验验证码
	 * 
	 * @param username
	 * @param code
	 * @param appid
	 * @param sessionid
	 * @param gaorechannel
	 * @return
	 * @throws Exception
	 */
	public int findPasswordCodeCheck(String username, String code, String appid, String sessionid, String gaorechannel) throws Exception {
		// Unlike the phone-based overload below, this one collapses the reply into an int instead
		// of returning the whole result.
		long time = System.currentTimeMillis();
		String md5 = MD5.getMD5String(String.format(KEY, appid) + time);
		String params = "sign=" + md5 + "&time=" + time + "&do=getpwd_mobile_check&uname=" + encodeParam(username) + "&code=" + encodeParam(code) + "&appid=" + appid + "&os=android&phpsessid=" + sessionid + "&channelID="
				+ gaorechannel + PhoneModel.getBase();
		CommenHttpResult result = (CommenHttpResult) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + BASE_URL).params(params).discover(CommenHttpResult.class).request();
		// A ret of 1 returns 1. Any other ret returns the server's error field instead, so callers
		// receive the failure code rather than ret.
		if (result.getRet() == 1)
			return result.getRet();
		else
			return result.getError();
	}

	/**
	 * 通过手机校验验证码
	 * 
	 * @param username
	 * @param phone
	 * @param code
	 * @param appid
	 * @param sessionid
	 * @param gaorechannel
	 * @return
	 * @throws Exception
	 */
	public CommenHttpResult findPasswordCodeCheck(String username, String phone, String code, String appid, String sessionid, String gaorechannel) throws Exception {
		long time = System.currentTimeMillis();
		String md5 = MD5.getMD5String(String.format(KEY, appid) + time);
		// Uses the getpwd_mobile_check_back action and also sends the URL-encoded phone. The whole
		// result is returned so the caller can read both ret and error.
		String params = "sign=" + md5 + "&time=" + time + "&do=getpwd_mobile_check_back&uname=" + encodeParam(username) + "&code=" + encodeParam(code) + "&appid=" + appid + "&os=android&phpsessid=" + sessionid
				+ "&phone=" + encodeParam(phone) + "&channelID=" + gaorechannel + PhoneModel.getBase();
		return (CommenHttpResult) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + BASE_URL).params(params).discover(CommenHttpResult.class).request();
	}

	/**
	 * 登出方法
	 * 
	 * @param appid
	 * @param gaorechannel
	 * @param uid
	 * @param username
	 * @param agentid
	 * @param siteid
	 * @return
	 * @throws Exception
	 */
	public int logout(String appid, String gaorechannel, String uid, String username, String agentid, String siteid) throws Exception {
		long time = System.currentTimeMillis();
		String md5 = MD5.getMD5String(String.format(KEY, appid) + time);
		// The platform is fixed to GR, and only user_name is URL-encoded. The uid, agent and site
		// ids must already be query-safe.
		String params = "sign=" + md5 + "&time=" + time + "&do=unlogin&appid=" + appid + "&os=android&channelID=" + gaorechannel + "&platform=GR&uid=" + uid + "&user_name=" + encodeParam(username)
				+ "&agent_id=" + agentid + "&site_id=" + siteid + PhoneModel.getBase();
		CommenHttpResult result = (CommenHttpResult) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + BASE_URL).params(params).discover(CommenHttpResult.class).request();
		// Returns only ret, so any error detail in the reply is dropped.
		return result.getRet();
	}

	/**
	 * 修改密码
	 * 
	 * @param username
	 * @param pwd
	 * @param newpwd
	 */
	public CommenHttpResult changePassword(String username, String pwd, String newpwd, String appid, String sessionid, String gaorechannel) throws Exception {
		long time = System.currentTimeMillis();
		String md5 = MD5.getMD5String(String.format(KEY, appid) + time);

		// The current and new passwords are both URL-encoded. The session id from an earlier
		// exchange is appended as is.
		String params = "sign=" + md5 + "&time=" + time + "&do=password&os=android&uname=" + encodeParam(username) + "&pwd=" + encodeParam(pwd) + "&newpwd=" + encodeParam(newpwd) + "&appid=" + appid + "&phpsessid=" + sessionid
				+ "&channelID=" + gaorechannel + PhoneModel.getBase();

		return (CommenHttpResult) SolsavioHttp.getInstance().post().url(GRSDK.getInstance().getDomain() + BASE_URL).params(params).discover(CommenHttpResult.class).request();
	}
}
