/*
 * Base class for the request services. It holds the endpoint paths that get appended to the SDK
 * domain, the key format used in request signatures, a URL-encoding helper and RSA encryption of
 * the device id. Building any subclass first sets the user agent on the shared HTTP client, so the
 * SDK application must already exist. Subclasses build a query string, sign it with an MD5 hash,
 * and post it to one of these paths.
 */
package com.solsavio.sdk.net.service;

import android.webkit.WebSettings;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.utilss.Base64;
import com.solsavio.sdk.net.utilss.RuntimeContext;
import com.solsavio.sdk.net.utilss.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.crypto.Cipher;

/**
 * 所有请求类的基类，提供请求所需的URL地址及加密方法
 */
public class BaseService {
	/**
	 * A format with one %s slot. The app id fills the slot, then the request time is appended, and
	 * MD5 of that whole string becomes the sign parameter.
	 */
	public static final String KEY = "SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B";
	protected static final String BASE_URL = "/user/sdk_passport.php";

	protected static final String BASE_DATAUP_URL = "/getUserInfo.php";
	protected static final String BASE_SDK_BEHAVIOR_UP_URL = "/event.php";
	protected static final String BASE_PLATFORMSTATE = "/user/state.php";
	protected static final String BASE_PAY_URL = "/pay/sdk/index.php";
	public static final String BASE_PAY_CALLBACK_URL = "/api/get_order_state.php";
	protected static final String GET_TOKEN_URL = "/user/getToken/index.php";
	protected static final String UPDATE_URL = "/user/version_update.php";
	protected static final String GETORDER_URL ="/pay/sdk/getOrderID.php";
	protected static final String PAY_WFT_WAY = "/user/p_change.php";
	protected static final String KF_ADDRESS_URL = "/api/kf.php";
	protected static final String TONGJI_URL = "/tongji.php";

	/**
	 * Appends the SDK's user-agent constant to the WebView default agent. Because this runs on
	 * every construction, each new service instance sets the shared client's user agent again.
	 */
	public BaseService() {
		String useragent = WebSettings.getDefaultUserAgent(GRSDK.getInstance().getApplication()) + "; " + Constants.SOLSAVIO_USER_AGENT;
		SolsavioHttp.getInstance().userAgent(useragent);
	}

	/**
	 * Null becomes the literal text "null". Other values are UTF-8 form-encoded, so "a b&c"
	 * becomes "a+b%26c" and cannot split the query.
	 */
	protected static String encodeParam(String value) throws UnsupportedEncodingException {
		return value == null ? "null" : URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * Throws IllegalArgumentException before any crypto work if the private key is null or the
	 * UDID is blank. Otherwise it RSA-encrypts the UDID bytes in the default charset and
	 * Base64-encodes the ciphertext for the uuid parameter.
	 */
	protected String encryptUDID() throws Exception {
		if (ApplicationContext.shareContext().privateKey == null) {
			throw new IllegalArgumentException("私钥不能为空");
		}
		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID)) {
			throw new IllegalArgumentException("UDID不能为空");
		}
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, ApplicationContext.shareContext().privateKey);
		byte[] enBytes = cipher.doFinal(ApplicationContext.shareContext().UDID.getBytes());
		RuntimeContext.writeDebugMsg("SolsavioSDK", new String(enBytes));
		String encrypted = Base64.encode(enBytes);
		RuntimeContext.writeDebugMsg("SolsavioSDK", "encrypted:" + encrypted);
		return encrypted;
	}
}
