/*
 * Connects a game activity to the SDK for init, login, third-party token binding, ordering,
 * payment, role-data reporting, exit, logout and lifecycle forwarding. initSDK registers one
 * listener that turns internal result codes into calls on the game's GrSDKCallBack, then asks the
 * server on a worker thread which login platform to use. Every server reply comes back through
 * onGrRequestFinished, and the flag string sent with the request picks the branch.
 * loginPlatformFlag decides between the SDK's own login and pay UI and the third-party plugin, and
 * isGetLoginType holds sdkLogin back until that flag is known. A payment runs in a fixed order:
 * sdkPay, the order request, the "order" reply, doPay, the "pay" reply, and then a pay dialog or
 * the plugin.
 */
package com.solsavio.game.sdk.connect;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.solsavio.game.sdk.GRInitResult;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRPayResult;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRSDKListener;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.plugin.SolsavioAddictionCheck;
import com.solsavio.game.sdk.plugin.SolsavioCrash;
import com.solsavio.game.sdk.plugin.SolsavioIM;
import com.solsavio.game.sdk.plugin.SolsavioPay;
import com.solsavio.game.sdk.plugin.SolsavioUser;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.SolsaVioVisionUpdate;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrPayVivoControl;
import com.solsavio.mobile.GrPayXiaomiControl;
import com.solsavio.mobile.GrPayYsdkControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.mobile.dialog.common.GrExitDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.gamenotice.GrShowGameNotice;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrPayHuaweiDialog;
import com.solsavio.mobile.widget.view.GrPayOppoDialog;
import com.solsavio.sdk.net.model.GRSDKBehavior;
import com.solsavio.sdk.net.model.KfAddress;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.service.GrBatteryReceiver;
import com.solsavio.sdk.net.service.PayService;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.SolsavioManage;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network replies for every request sent with GrConnectSDK.this arrive in onGrRequestFinished,
 * usually from a worker thread. That is why the UI work there is posted with runOnUiThread.
 */
public class GrConnectSDK implements GrRequestCallback {

	/**
	 * Set only by getInstance, and never cleared afterwards.
	 */
	private static GrConnectSDK instance = null;
	/**
	 * Static, and assigned in initSDK before the listener is registered. Every listener method
	 * dereferences it, so initSDK must run before any SDK result can arrive.
	 */
	private static GrSDKCallBack sdkCallBack;
	private String agentId;
	private String siteId;
	/**
	 * A "pay" reply is refused with a toast when params.getPrice() is above this value. For
	 * example, 20001 is refused and 20000 goes on to the payment UI.
	 */
	private final int maxPrice = 20000;
	private GRPayParams params;
	private GRUserExtraData extraData;
	private String deviceId;
	/**
	 * The server returns these flag strings. "-1" means the lookup failed, "0" routes login and
	 * pay to the third-party plugin, and "1" routes them to the SDK's own platform.
	 */
	private final String FAILPLATFORM = "-1";
	private final String THIRDPLATFORM = "0";
	private final String GRPLATFORM = "1";
	/**
	 * Stays THIRDPLATFORM until a "login" reply, or the backup path, sets it. Calls made before
	 * that reply therefore behave as third-party.
	 */
	private String loginPlatformFlag = THIRDPLATFORM;
	/**
	 * Holds the last non-null device_id given to uploadSDKBehavior. Later calls that pass null
	 * reuse it.
	 */
	private String did;
	/**
	 * Becomes true only after a usable login-type reply. On a "-1" reply it is set to false again,
	 * so the next sdkLogin asks the server again.
	 */
	private boolean isGetLoginType = false;
	/**
	 * Set when sdkLogin runs before the platform is known. The "login" reply handler sees it,
	 * replays sdkLogin once and then clears it.
	 */
	private boolean isLoginAfter = false;
	/**
	 * The role ID most recently seen entering the game. It keeps the same role from being sent to
	 * grSetGamePlayerInfo again.
	 */
	private String enterRoleId = null;
	/**
	 * Shared by the callbacks and worker requests. initSDK and getOrderId replace it, so later
	 * replies use the most recently passed activity.
	 */
	private Activity activity;
	private boolean isInited = false;
	/**
	 * Filled from the last successful "order" reply. orderid is also published when the listener
	 * gets pay code 10.
	 */
	private String orderid = "";
	private String ext = "";
	private String paid_amount = "";
	private String discount = "";
	private GrBatteryReceiver batteryReceiver;

	/**
	 * Created lazily on first call. All later calls share this instance and the static
	 * sdkCallBack.
	 */
	public static GrConnectSDK getInstance() {
		if (instance == null) {
			instance = new GrConnectSDK();
		}
		return instance;
	}

	/**
	 * 初始化sdk
	 */
	public void initSDK(Activity activity, GrSDKCallBack callBack) {
		// Kept for onGrRequestFinished and the worker requests, which receive no activity of their
		// own.
		this.activity = activity;
		GRSDK.getInstance().setMainContext(activity);
		Util.setGrPhoneModel(activity);
		SolsavioIM.getInstance().init(activity);
		// Both flags are cleared on each init. A login success or gift rule from an earlier run is
		// then not read before this session's values arrive.
		ImageUtils.setSharePreferences(activity, "GR_COM_PLATFORM_SUCCESS", false);
        ImageUtils.setSharePreferences(activity, "GAME_BIND_PHONE_GIFT_RULE", false);
		// 电量变化监听注册广播
		// Registered once, on the application context so it outlives this activity.
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right away.
		if (batteryReceiver == null) {
			batteryReceiver = new GrBatteryReceiver();
			activity.getApplication().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
		// Both missing-setup checks only log and show a toast. Init carries on either way.
		if (GRSDK.getInstance().application == null) {
			Log.e("solsavio", "don't have onAppCreate");
			ToastUtils.toastShow(activity, "请在application类接入onAppCreate方法并在manifest.xml中注册application");
		}
		if (GRSDK.getInstance().developInfo == null || GRSDK.getInstance().domainInfo == null) {
			Log.e("solsavio", "don't have onAppAttachBaseContext");
			ToastUtils.toastShow(activity, "请在application类接入onAppAttachBaseContext方法并在manifest.xml中注册application");
		}
		Log.e("solsavio", "application is already");
		setChildAt0Width(activity);
		GrAPI.getInstance().grSavePlatformType(activity);
		GrAPI.getInstance().grPrintVersion();
		// 认证回调
		sdkCallBack = callBack;
		// Registered only after sdkCallBack is assigned, because the listener forwards to it.
		setCallBackListener(activity);

		// Sets agentId, siteId and deviceId, which getLoginType and bindThirdToken read. It must
		// run before getLoginType.
		setGameInfo(activity);
		SolsavioIM.getInstance().start();
		// Marked as initialised before the platform type is known. isInited() is true even if the
		// login-type request later fails.
		isInited = true;
		// Returns at once. The platform flag, and with it the init result, arrive later through
		// onGrRequestFinished with flag "login".
		getLoginType(activity);
	}

	public boolean isInited() {
		return isInited;
	}

	private void setChildAt0Width(final Activity activity) {
		// Uses the decor view's first child, which holds the activity's content.
		final View view = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
		// Posting delays the read until after the view's layout pass. Reading getMeasuredWidth now
		// could give 0.
		view.post(new Runnable() {
			@Override
			public void run() {
				int viewWidth = view.getMeasuredWidth();
				ImageUtils.setSharePreferences(activity, "solsavio_main_width", viewWidth);
			}
		});
	}

	/**
	 * 设置gameInfo
	 */
	private void setGameInfo(Activity activity) {
		// Builds the app identity from manifest metadata and hands it to GrControlCenter once per
		// init.
		GrAppInfo appInfo = new GrAppInfo();
		appInfo.setCtx(activity);
		appInfo.setAppId(GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "");
		appInfo.setAppKey(GRHttpUtils.getStringFromMateData(activity, "SOLSAVIO_APP_KEY"));
		// A SOLSAVIO_CHANNELID metadata value of 0 becomes channel "67". Any other value is used
		// as it stands, so 12 becomes "12".
		appInfo.setChannelId((GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_CHANNELID") == 0 ? 67 : GRHttpUtils
				.getIntFromMateData(activity, "SOLSAVIO_CHANNELID")) + "");
		GrControlCenter.getInstance().inital(appInfo);

		agentId = CommonFunctionUtils.getAgentId(activity);
		siteId = CommonFunctionUtils.getSiteId(activity);
		deviceId = Util.getDeviceParams(activity);
	}

	/**
	 * 获取当前初始化类型，判断是走我们的sdk还是第三方平台
	 */
	private void getLoginType(final Activity activity) {
		// Runs the request on the shared pool because PayService calls the network. The reply
		// reaches onGrRequestFinished with flag "login" as "-1", "0", "1" or null.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String version = CommonFunctionUtils.getSolsavioGameVersion(activity);
				PayService.getInstance().getLoginPlatformFlag(
						GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "",
						ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType") + "", agentId, siteId,
						GRHttpUtils.getStringFromMateData(activity, "SOLSAVIO_CHANNEL_KEY") + "", version,
						"login", GrConnectSDK.this);
			}
		});
	}

	/**
	 * Fetches customer-service contact data on a worker thread and caches it in preferences.
	 */
	private void getKfAddress() {
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					KfAddress kf = SystemService.getInstance().getKfAddress(
							GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "",
							ImageUtils.getApplicationName(activity), "123456789", "", "", "");
					// The four preferences are written only when ret is 1. Any other ret leaves
					// the earlier values in place.
					if (kf.getRet() == 1) {
						ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_phonenum", kf.getPhonenum());
						ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_url", kf.getContact_url());
						ImageUtils.setSharePreferences(activity, "solsavio_kfqqaddress_url", kf.getQq_url());
						ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_state", kf.getState());
					}
				} catch (Exception e) {
					ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_phonenum", "");
					ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_url", "");
					ImageUtils.setSharePreferences(activity, "solsavio_kfqqaddress_url", "");
					ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_state", 1);
				}
			}
		});
	}

	/**
	 * 设置SDK全局监听器 负责接收SDK所有回调消息
	 */
	private void setCallBackListener(final Activity activity) {
		// Clearing first means a repeated initSDK leaves only one listener, bound to the newest
		// activity.
		GRSDK.getInstance().clearSDKListener();
		GRSDK.getInstance().setSDKListener(new GRSDKListener() {
			@Override
			public void onResult(int code, String s) {
				// Maps internal codes to game callbacks. 1 calls onInitResult(0), -81 calls
				// onLogoutResult(-81), 10 calls onPayResult(-62) and 11 calls onPayResult(-61). 7
				// calls onLoginCancel, 33 and 34 call onInitUserPluginResult, and 2 and 5 are only
				// logged.
				switch (code) {
				case 1:

					sdkCallBack.onInitResult(0);
					Log.i("solsavio", "onResult:init success");
					break;
				case -81:
					sdkCallBack.onLogoutResult(code);
					break;
				case 10:
					// Publishes the order ID that the latest "order" reply stored.
					SolsavioIM.getInstance().publishPayFinish(orderid, "log", 1);
					sdkCallBack.onPayResult(-62);
					break;
				case 2:
					Log.i("solsavio", "onResult:init fail");
					break;
				case 11:
					sdkCallBack.onPayResult(-61);
					break;
				case 5:
					Log.i("solsavio", "onResult:login fail");
					break;
				case 7:
					android.util.Log.i("solsavio", "CODE_UNLOGIN");
					sdkCallBack.onLoginCancel();
					break;
				case 33:
					sdkCallBack.onInitUserPluginResult(code);
					break;
				case 34:
					sdkCallBack.onInitUserPluginResult(code);
					break;
				default:
					Log.i("solsavio", "code :" + code);
					break;
				}
			}

			// 登录认证结果回调
			@Override
			public void onAuthResult(final GRToken authResult) {
				// On success it hides the login dialog, notifies the game, saves the logged-in
				// flags, and then sets up anti-addiction, messaging, crash tracking and the update
				// check.
				if (authResult.isSuc()) {
					try {
						Log.i("solsavio", "get Token success !");
						hideProgressDialog(activity);
						sdkCallBack.onLoginResult(authResult);
						ImageUtils.setSharePreferences(activity, "GR_COM_PLATFORM_SUCCESS", true);
						ImageUtils.setSharePreferences(activity, "solsavio_is_logined", true);
						// Only the SDK's own platform takes the verification flag from the
						// session. On the third-party path GrAPI keeps its earlier setting.
						if (loginPlatformFlag.equals(GRPLATFORM)) {
							if (GrBaseInfo.gSessionObj.getCheck_verified() == 1) {
								GrAPI.getInstance().grSetCheckVerified(true);
							} else {
								GrAPI.getInstance().grSetCheckVerified(false);
							}
						}
						// The platform flag is passed as an integer, 0 for third-party and 1 for
						// the SDK's own platform.
						if (GrAPI.getInstance().getCheckVerified()) {
							// 开始防沉迷
							SolsavioAddictionCheck.getInstance().start(activity, Integer.valueOf(loginPlatformFlag));
						}
						SolsavioAddictionCheck.getInstance().ageWarnTipsDismiss(activity);
						Log.i("solsavio", "dismiss age warn tips");
						SolsavioIM.getInstance().publishLogin(authResult.getUsername(), "log", 1);
						SolsavioCrash.getInstance().login(authResult.getUsername());
						// The callback ignores its code. The check is only started here.
						SolsaVioVisionUpdate update = new SolsaVioVisionUpdate(activity, new SolsaVioCallBackListener.OnCallbackListener() {
							@Override
							public void callback(int code) {
							}
						});
						update.checkUpdte(activity, authResult.getUsername());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// On failure the dialog is hidden and the server's message, if there is one,
					// is shown on the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.i("solsavio", "get Token fail !");
							hideProgressDialog(activity);
							if (authResult.getMsg() != null) {
								ToastUtils.toastShow(activity, authResult.getMsg());
							}
						}
					});
				}
			}

			// 登出回调
			@Override
			public void onLogout() {
				// Runs on the UI thread. It reports -81 to the game, clears the login-success flag
				// and shows the age warning again.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						android.util.Log.i("solsavio", "logout sdk inner");
						// 回调通知game外部登出成功
						sdkCallBack.onLogoutResult(-81);
						ImageUtils.setSharePreferences(activity, "GR_COM_PLATFORM_SUCCESS", false);
						SolsavioIM.getInstance().publishMessage("LOGOUT", "log", 1);
						SolsavioAddictionCheck.getInstance().ageWarnTipsShow(activity);
						SolsavioCrash.getInstance().logout();

					}
				});
			}

			@Override
			public void onLoginResult(String s) {

			}

			@Override
			public void onPayResult(GRPayResult finalResult) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			}

			@Override
			public void onInitResult(GRInitResult result) {

			}

			@Override
			public void onBindTokenResult(GRToken authResult) {
				// Handles the result of bindThirdToken. On success the game gets onLoginResult and
				// then onBindTokenResult(0). On failure it gets onBindTokenResult(-100).
				if (authResult.isSuc()) {
					try {
						Log.i("solsavio", "on bind token result get token success !");
						sdkCallBack.onLoginResult(authResult);
						sdkCallBack.onBindTokenResult(0);
						ImageUtils.setSharePreferences(activity, "GR_COM_PLATFORM_SUCCESS", true);
						ImageUtils.setSharePreferences(activity, "solsavio_is_logined", true);
						SolsavioCrash.getInstance().login(authResult.getUsername());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					sdkCallBack.onBindTokenResult(-100);
				}
			}
		});
	}

	/**
	 * 外部调用登陆
	 */
	public void sdkLogin(final Activity activity) {
		// The age warning is shown on every login attempt. onAuthResult hides it after a
		// successful login.
		SolsavioAddictionCheck.getInstance().ageWarnTipsShow(activity);
		// When the platform type is still unknown, the login is deferred rather than dropped. The
		// "login" reply handler calls sdkLogin again.
		if (!isGetLoginType) {
			Log.i("solsavio", "getlogin type fail");
			isLoginAfter = true;
			getLoginType(activity);
		} else {
			// The third-party platform hands login to the plugin. The other platform shows the
			// game notice first, and its listener then drives the SDK's own login.
			if (loginPlatformFlag == THIRDPLATFORM) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SolsavioUser.getInstance().login();
					}
				});
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GrShowGameNotice.getInstance().show(activity, new SolsaVioCallBackListener.OnLoginProcessListener() {
							@Override
							public void finishLoginProcess(int code) {
								// -1 reports a cancel. 0 sends the session's name and session ID
								// to GRSDK.onLoginResult, which ends in onAuthResult. Any other
								// code does nothing.
								switch (code) {
								case -1:
									sdkCallBack.onLoginCancel();
									break;
								case 0:
									// onAuthResult hides this dialog on both success and failure.
									showProgressDialog(activity, "正在登陆游戏服务器，请稍后");
									// Sends platflag "1", the SDK's own platform, and uses the
									// device, agent and site IDs cached by setGameInfo.
									String params = getSolsavioLoginParam(GrBaseInfo.gSessionObj.getUname(),
											GrBaseInfo.gSessionObj.getSessionid(), deviceId, agentId, siteId, "1");
									GRSDK.getInstance().onLoginResult(params, activity);
									break;
								}
							}

							@Override
							public void finishLogoutProcess(int code) {
								// Clears the shared token object field by field instead of
								// replacing it. GRSDK.onLogout then reaches the listener's
								// onLogout.
								if (GRSDK.getInstance().getUToken() != null) {
									GRSDK.getInstance().getUToken().setExtension(null);
									GRSDK.getInstance().getUToken().setSdkUserID(null);
									GRSDK.getInstance().getUToken().setSdkUsername(null);
									GRSDK.getInstance().getUToken().setSuc(false);
									GRSDK.getInstance().getUToken().setToken(null);
									GRSDK.getInstance().getUToken().setUserID(0);
									GRSDK.getInstance().getUToken().setUsername(null);
								}
								GRSDK.getInstance().onLogout();
							}
						});
					}
				});

			}
		}
	}

	/**
	 * 组装登陆参数
	 */
	private String getSolsavioLoginParam(String openid, String token, String deviceid, String u_id, String s_id, String flag) {
		// Builds the login JSON in a fixed key order, for example
		// {"openid":"a","sessionid":"b","uuid":"c","agent_id":"d","site_id":"e","platflag":"1"}. A
		// null argument leaves its key out, because JSONObject.put with a null value removes the
		// mapping.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("openid", openid);
			jsonObj.put("sessionid", token);
			jsonObj.put("uuid", deviceid);
			jsonObj.put("agent_id", u_id);
			jsonObj.put("site_id", s_id);
			jsonObj.put("platflag", flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	/**
	 * 第三方平台使用，调用此函数绑定中间实现层进行验证绑定
	 */
	public void bindThirdToken(final Activity activity, String token) {
		// If any ID cached by setGameInfo is null, this only logs and returns. The game then
		// receives no bind result at all.
		if (deviceId == null) {
			android.util.Log.i("solsavio", "设备id为空");
		} else if (agentId == null) {
			android.util.Log.i("solsavio", "渠道id为空");
		} else if (siteId == null) {
			android.util.Log.i("solsavio", "广告位id为空");
		} else {
			// platflag is "1" only on the SDK's own platform and "0" in every other state,
			// including before the type is known.
			String solsavioFlag = loginPlatformFlag.equals(GRPLATFORM) ? "1" : "0";
			String bindObj = getThirdLoginParam(token, deviceId, agentId, siteId, solsavioFlag);
			// The result comes back through the listener's onBindTokenResult.
			GRSDK.getInstance().onBindTokenResult(bindObj, activity);
		}
	}

	/**
	 * 绑定第三方组装token回调参数统一为同一个接口格式
	 */
	private String getThirdLoginParam(String openid2, String deviceid, String u_id, String s_id, String flag) {
		// Same shape as the login JSON, except that the plugin token is sent as "openid2" and
		// there is no session ID.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("openid2", openid2);
			jsonObj.put("uuid", deviceid);
			jsonObj.put("agent_id", u_id);
			jsonObj.put("site_id", s_id);
			jsonObj.put("platflag", flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	public void sdkPay(final Activity activity, GRPayParams params) {
		// The params object is shared with the "order" and "pay" reply handlers and updated in
		// place by them. A new sdkPay before the flow ends replaces it.
		this.params = params;
		getOrderId(activity);
	}

	/**
	 * 获取订单号
	 */
	private void getOrderId(final Activity activity) {
		// Replaces the shared activity so that the order and pay replies use the activity that
		// started the purchase.
		this.activity = activity;
		// Hidden by the "order" branch of onGrRequestFinished, whatever the reply contains.
		showProgressDialog(activity, "正在获取订单号，请稍后...");
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Uses the app ID, key and channel that GrControlCenter stored in GrBaseInfo. The
				// reply returns with flag "order".
				PayService.getInstance().getThirdOrderId(GrBaseInfo.gAppId, GrBaseInfo.gAppKey, GrBaseInfo.gChannelId,
						getThirdPayParam(activity), CommonFunctionUtils.getSolsavioGameVersion(activity),
						CommonFunctionUtils.getAgentId(activity), CommonFunctionUtils.getSiteId(activity),
						"order", GrConnectSDK.this);
			}
		});
	}

	/**
	 * 获取充值订单组装充值参数
	 */
	private String getThirdPayParam(Activity activity) {
		// Role fields are added only after submitExtendData has stored extraData. Gender "男" maps
		// to role_sex 1, "女" to 2, and anything else or null to 0.
		JSONObject jsonObj = new JSONObject();
		try {
			if (extraData != null) {
				jsonObj.put("role_create_time", extraData.getRoleCreateTime() + "").put("fight", extraData.getPower() + "")
						.put("role_career", extraData.getProfession() + "");
				int role_sex = 0;
				if (extraData.getGender() != null) {
					if (extraData.getGender().equals("男")) {
						role_sex = 1;
					} else if (extraData.getGender().equals("女")) {
						role_sex = 2;
					}
				}
				// vip_level comes from the pay params rather than from extraData.
				jsonObj.put("role_sex", role_sex + "").put("vip_level", params.getVip() + "")
						.put("remain_currency", extraData.getMoneyNum() + "");
			}
			// Reads the SDK user ID and user ID from the current token, so the user is expected to
			// be logged in.
			jsonObj.put("openid", GRSDK.getInstance().getUToken().getSdkUserID())
					.put("uuid", Util.getDeviceParams(activity)).put("userID", GRSDK.getInstance().getUToken().getUserID())
					.put("roleName", params.getRoleName()).put("role_id", params.getRoleId())
					.put("roleLevel", params.getRoleLevel() + "").put("serverID", params.getServerId())
					.put("server_name", params.getServerName()).put("money", params.getPrice() + "")
					.put("product_id", params.getProductId()).put("product_name", params.getProductName())
					.put("product_desc", params.getProductDesc()).put("ext", params.getExtension() + "")
					.put("openkey", ImageUtils.getStringKeyForValue(activity, "YSDK_OPENKEY") + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	private GrProgressDialog loadingDialog = null;

	/**
	 * Shows at most one dialog. While one is open, later calls return and the original text stays
	 * on screen.
	 */
	private void showProgressDialog(final Activity context, String connectText) {
		if (loadingDialog != null) {
			return;
		}
		loadingDialog = new GrProgressDialog(context, android.R.style.Theme_Dialog, connectText);
		// Cannot be cancelled by the user, so it stays until hideProgressDialog runs.
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		loadingDialog.show();
	}

	/**
	 * Does nothing when no dialog is showing, so repeated calls cause no harm.
	 */
	private void hideProgressDialog(Activity context) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Asks the server which pay route to use, passing the current platform flag and the device
	 * parameters. The reply arrives with flag "pay".
	 */
	private void doPay(final Activity activity) {
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String version = CommonFunctionUtils.getSolsavioGameVersion(activity);
				PayService.getInstance().getChargePlatformFlag(
						GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "",
						ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType") + "",
						GRSDK.getInstance().getUToken().getUsername(), CommonFunctionUtils.getAgentId(activity),
						CommonFunctionUtils.getSiteId(activity), GRHttpUtils.getStringFromMateData(activity, "SOLSAVIO_CHANNEL_KEY") + "",
						version, loginPlatformFlag, Util.getDeviceParams(activity), Util.getMSADeviceParams(activity),
						"pay", GrConnectSDK.this);
			}
		});
	}

	/**
	 * Keeps extraData for later order parameters, records role entry, forwards to the plugin on
	 * the third-party platform, and then uploads the data with device details.
	 */
	public void submitExtendData(final Activity activity, GRUserExtraData extraData) {
		this.extraData = extraData;
		extraDataEnterGame(extraData);
		if (loginPlatformFlag.equals(THIRDPLATFORM)) {
			SolsavioUser.getInstance().submitExtraData(extraData);
		}
		// Only logs the data type. Every type is uploaded below in the same way.
		switch (extraData.getDataType()) {
		case 1:
			Log.i("solsavio", "proxy");
			break;
		case 2:
			Log.i("solsavio", "create role");
			break;
		case 3:
			Log.i("solsavio", "enter game");
			break;
		case 4:
			Log.i("solsavio", "leavel up");
			break;
		case 5:
			Log.i("solsavio", "exit");
			break;
		default:
			break;
		}
		Log.i("solsavio", "createroletime : " + extraData.getRoleCreateTime());
		// These locals hide the fields and are read again from the activity on each call.
		String siteId = CommonFunctionUtils.getSiteId(activity);
		String agentId = CommonFunctionUtils.getAgentId(activity);
		String network = NetUtils.getNetworkStateName(activity);
		String resolution = ScreenUtils.getScreenResolution(activity);
		String system = Build.VERSION.RELEASE;		     
     	// Battery level cached in preferences, then turned into a string.
     	String battery = ImageUtils.getIntKeyForValue(activity, "solsavio_phone_battery")+"";
     	String processorModel = PhoneBaseInfoHelper.getCpuName(activity);
     	String baseband = PhoneBaseInfoHelper.getBaseband_Ver();
     	// A missing site or agent ID is only logged. The upload still goes ahead with the value as
     	// it is.
     	if(siteId == null || "0".equals(siteId) || "".equals(siteId)){
     		Log.i("feng", "不存在sid");
     	}
     	if(agentId == null || "0".equals(agentId) || "".equals(agentId)){
     		Log.i("feng", "不存在uid");
     	}
		SystemService.getInstance().upDataToServer(extraData,
				GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "",
				ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType") + "",
				GRSDK.getInstance().getUToken() == null ? "nologin" : GRSDK.getInstance().getUToken().getUserID() + "",
				GRSDK.getInstance().getUToken() == null ? "nologin" : GRSDK.getInstance().getUToken().getUsername() + "",
				agentId, siteId, network, resolution, system, battery, processorModel, baseband);
	}

	/**
	 * 登陆完成上传扩展数据之前需要调用这个接口
	 */
	private void extraDataEnterGame(GRUserExtraData extraData) {
		// Only data type 3 with a new role ID goes further. Entering as role A twice sends A once,
		// and then entering as B sends B.
		if (extraData.getDataType() == 3 && !extraData.getRoleID().equals(enterRoleId)) {
			enterRoleId = extraData.getRoleID();
			try {
				// Uses the stored activity, not the one passed to submitExtendData.
				GrAPI.getInstance().grSetGamePlayerInfo(activity, extraData.getRoleID(), extraData.getRoleName(),
						extraData.getServerName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * sdk行为数据回传
	 * 
	 * @param action
	 *            ： 行为
	 * @param device_id
	 *            ：设备唯一标示，激活获取（没有就传空）
	 */
	public void uploadSDKBehavior(Activity activity, int action, String device_id) {
		// A null device_id keeps the earlier one, so the first non-null value sticks until another
		// replaces it.
		if (device_id != null) {
			this.did = device_id;
		}
		GRSDKBehavior uploadBehaviorInfo = new GRSDKBehavior();
		uploadBehaviorInfo.setSdk_action_id(action);
		uploadBehaviorInfo.setDid(did);
		String siteId = CommonFunctionUtils.getSiteId(activity);
		String agentId = CommonFunctionUtils.getAgentId(activity);
		if(siteId == null || "0".equals(siteId) || "".equals(siteId)){
     		Log.i("solsavio", "不存在sid");
     	}
     	if(agentId == null || "0".equals(agentId) || "".equals(agentId)){
     		Log.i("solsavio", "不存在uid");
     	}
		// A logged-in user is sent with the token's user ID and name. Otherwise the values are "0"
		// and "null".
		if (GrAPI.getInstance().grIsLogined(activity)) {
			uploadBehaviorInfo.setUid(GRSDK.getInstance().getUToken().getUserID() + "");
			uploadBehaviorInfo.setUser_name(GRSDK.getInstance().getUToken().getUsername() + "");
		} else {
			uploadBehaviorInfo.setUid("0");
			uploadBehaviorInfo.setUser_name("null");
		}
		// Only the network name is refreshed on each call. The other PhoneModel fields are copied
		// as they currently are.
		PhoneModel.network = NetUtils.getNetworkStateName(activity);
		uploadBehaviorInfo.setAgent_id(agentId);
		uploadBehaviorInfo.setSite_id(siteId);
		uploadBehaviorInfo.setDevice_id(PhoneModel.device_id);
		uploadBehaviorInfo.setChannel_id(GrBaseInfo.gChannelId);
		uploadBehaviorInfo.setGame_id(GrBaseInfo.gAppId);
		uploadBehaviorInfo.setDevice_brand(PhoneModel.device_brand);
		uploadBehaviorInfo.setDevice_model(PhoneModel.device_model);
		uploadBehaviorInfo.setSystem_version(PhoneModel.system);
		uploadBehaviorInfo.setNetwork(PhoneModel.network);
		uploadBehaviorInfo.setApp_version(PhoneModel.app_version);
		uploadBehaviorInfo.setOaid(PhoneModel.oaid);
		uploadBehaviorInfo.setMemory(PhoneModel.memory);
		uploadBehaviorInfo.setRemain_memory(PhoneModel.remain_memory);
		uploadBehaviorInfo.setCpu_name(PhoneModel.processor_model);
		uploadBehaviorInfo.setCpu_count(PhoneModel.cpu_count);
		uploadBehaviorInfo.setCpu_max_frequency(PhoneModel.cpu_max_frequency);
		uploadBehaviorInfo.setDisk_size(PhoneModel.disk_size);
		uploadBehaviorInfo.setRemain_disk_size(PhoneModel.remain_disk_size);
		uploadBehaviorInfo.setResolution(PhoneModel.screen_resolution);

		SystemService.getInstance().upDataSDKBehaviorToServer(uploadBehaviorInfo);
	}

	public void sdkExit(final Activity activity) {
		// Behavior 44 is sent on every exit request, before the route is chosen.
		GrAPI.getInstance().grUploadSDKBehavior(activity, 44); // 行为数据
		Log.i("solsavio", "exit");
		// The plugin's own exit is used only on the third-party platform when the plugin supports
		// "exit". Otherwise the SDK's exit dialog is shown.
		if (isSupportExit()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SolsavioUser.getInstance().exit();
				}
			});
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new GrExitDialog(activity, new GrExitDialog.GrExitListener() {
						@Override
						public void exitSuccess(int resultCode) {
							GrAPI.getInstance().grUploadSDKBehavior(activity, 48); // 行为数据
							SolsavioIM.getInstance().stop();
							GrFloatView.getInstance().onDestroyFloatView();
							if (GRSDK.getInstance().getUToken() != null) {
								GRSDK.getInstance().getUToken().setExtension(null);
								GRSDK.getInstance().getUToken().setSdkUserID(null);
								GRSDK.getInstance().getUToken().setSdkUsername(null);
								GRSDK.getInstance().getUToken().setSuc(false);
								GRSDK.getInstance().getUToken().setToken(null);
								GRSDK.getInstance().getUToken().setUserID(0);
								GRSDK.getInstance().getUToken().setUsername(null);
							}
							sdkCallBack.onExit();
						}
					}).show();
				}
			});
		}
	}

	public void sdkLogout(final Activity activity) {
		Log.i("solsavio", "logout");
		// The third-party platform delegates logout to the plugin, whose result reaches the
		// listener.
		if (loginPlatformFlag.equals(THIRDPLATFORM)) {
			SolsavioUser.getInstance().logout();
		} else {
			// The SDK's own platform logs out through GrAPI, and then the token is cleared on the
			// UI thread.
			GrAPI.getInstance().grLogout(activity, new SolsaVioCallBackListener.OnCallbackListener() {
				@Override
				public void callback(int code) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GrFloatView.getInstance().onDestroyFloatView();
							if (GRSDK.getInstance().getUToken() != null) {
								GRSDK.getInstance().getUToken().setExtension(null);
								GRSDK.getInstance().getUToken().setSdkUserID(null);
								GRSDK.getInstance().getUToken().setSdkUsername(null);
								GRSDK.getInstance().getUToken().setSuc(false);
								GRSDK.getInstance().getUToken().setToken(null);
								GRSDK.getInstance().getUToken().setUserID(0);
								GRSDK.getInstance().getUToken().setUsername(null);
								Log.i("solsavio", "logout game inner");
								// Code -81 reaches the listener, which calls onLogoutResult(-81).
								// It is sent only when a token object exists.
								GRSDK.getInstance().onResult(-81, "logout success");
							}
						}
					});
				}
			});
		}
	}

	/**
	 * 获取注册协议的状态
	 */
	public void getRegisterProtocolState() {
		// The request tag is the same as the preference key, so the reply lands in the matching
		// branch of onGrRequestFinished.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String keyName = "REGISTER_PROTOCOL_STATE";
					SystemService.getInstance().getRegisterProtocolState(GrAPI.getInstance().grSolsavioGameID(activity),
							keyName, GrConnectSDK.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Works the same way as getRegisterProtocolState, with its own key and preference.
	 */
	public void getGameBindPhoneGiftRule() {
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String keyName = "GAME_BIND_PHONE_GIFT_RULE";
					SystemService.getInstance().getGameBindPhoneGiftRule(GrAPI.getInstance().grSolsavioGameID(activity),
							keyName, GrConnectSDK.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Always false on the SDK's own platform, so that platform always shows the SDK's exit dialog.
	 */
	private boolean isSupportExit() {
		return loginPlatformFlag.equals(THIRDPLATFORM) ? SolsavioUser.getInstance().isSupport("exit") : false;
	}

	public boolean isSupportThird() {
		return loginPlatformFlag.equals(THIRDPLATFORM);
	}

	public GrSDKCallBack getCallBackListener() {
		return sdkCallBack;
	}

	/**
	 * Each lifecycle method forwards unchanged to GRSDK. The host activity must call them from its
	 * matching callbacks.
	 */
	public void onCreate(Bundle savedInstanceState) {
		GRSDK.getInstance().onCreate(savedInstanceState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		GRSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onStart() {
		GRSDK.getInstance().onStart();
	}

	public void onPause() {
		GRSDK.getInstance().onPause();
	}

	public void onResume() {
		GRSDK.getInstance().onResume();
	}

	public void onNewIntent(Intent newIntent) {
		GRSDK.getInstance().onNewIntent(newIntent);
	}

	public void onStop() {
		GRSDK.getInstance().onStop();
	}

	public void onDestroy() {
		GRSDK.getInstance().onDestroy();
	}

	public void onRestart() {
		GRSDK.getInstance().onRestart();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		GRSDK.getInstance().onConfigurationChanged(newConfig);
	}

	public void onSaveInstanceState(Bundle outState) {
		GRSDK.getInstance().onSaveInstanceState(outState);
	}

	/**
	 * 监听网络请求
	 */

	@Override
	public void onGrRequestFinished(String flag, Object result) {
		// Handles the platform-type reply. Any value other than "-1" or null counts as a success,
		// and only "1" chooses the SDK's own platform.
		if (flag.equals("login")) {
			String res = (String) result;
			if (res != null) {
				if (!res.equals(FAILPLATFORM)) {
					// These three requests start at the same time on the pool. Each one reports
					// back through its own flag.
					getKfAddress();									   //获取客服地址
					getRegisterProtocolState();   					   //获取是否强制勾选注册协议
					getGameBindPhoneGiftRule();                        //获取游戏直接绑定手机送礼
					isGetLoginType = true;
					Log.i("solsavio", "isGetLoginType : " + isGetLoginType);
					SolsavioManage.getInstance().activateGame(activity);
					// The SDK's own platform needs no plugin, so it sends init success (code 1,
					// which becomes onInitResult(0)) and code 34 (onInitUserPluginResult) right
					// away.
					if (res.equals(GRPLATFORM)) {
						loginPlatformFlag = GRPLATFORM;
						GRSDK.getInstance().onResult(1, "init success");
						GRSDK.getInstance().onResult(34, "not init userPlugin");
					} else {
						loginPlatformFlag = THIRDPLATFORM;
						// On the third-party path the plugin is initialised. Its result codes come
						// back later through the listener.
						GRSDK.getInstance().init(activity);
					}
					SolsavioAddictionCheck.getInstance().init();
					// 获取类型前已请求过登录的，此时补上登录
					if (isLoginAfter) {
						// Replays the deferred login. isGetLoginType is already true here, so this
						// call goes to the platform branch.
						sdkLogin(activity);
						isLoginAfter = false;
					}
					if (isGetLoginType) {
							
					}
				} else {
					// Stays false, so the next sdkLogin sends a new request rather than logging
					// in.
					isGetLoginType = false;
				}
			} else {
				// With no reply, the backup path picks the platform from manifest metadata
				// instead. A SOLSAVIO_CHANNELID of 0 selects GRPLATFORM; any other value selects
				// THIRDPLATFORM.
				if (GRSDK.getInstance().getBackup()) {
					// Backup mode runs the same setup as a success reply, but on the UI thread,
					// with the platform taken from metadata.
					android.util.Log.e("solsavio", " get domain = " + GRSDK.getInstance().getDomain());
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isGetLoginType = true;
							getKfAddress();                                 //获取客服地址
							getRegisterProtocolState();   					//获取是否强制勾选注册协议
							getGameBindPhoneGiftRule();
							SolsavioManage.getInstance().activateGame(activity);
							if (GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_CHANNELID") == 0) {
								loginPlatformFlag = GRPLATFORM;
								GRSDK.getInstance().onResult(1, "init success");
								GRSDK.getInstance().onResult(34, "not init userPlugin");
							} else {
								loginPlatformFlag = THIRDPLATFORM;
								GRSDK.getInstance().init(activity);
							}
							SolsavioAddictionCheck.getInstance().init();

							if (isLoginAfter) {
								sdkLogin(activity);
								isLoginAfter = false;
							}
						}
					});
				} else {
					// A failed request reports null from the worker thread, and a toast needs the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.toastShow(activity, GrRUtil.getString(activity, "gr_network_error"));
						}
					});
				}
				// Logs the gate state after a null reply, whichever path was taken.
				android.util.Log.i("solsavio", "login isGetLoginType : " + isGetLoginType);
			}
		} else if (flag.equals("order")) {
			// Handles the order reply. The progress dialog is closed and the order status is set
			// to 4 before the body is checked.
			String finalResult = (String) result;
			hideProgressDialog(activity);
			GrAPI.GETORDER_STATU = 4;
			// Only a JSON body is acted on. Anything else ends the flow here with no callback to
			// the game.
			if (!(finalResult == null || !finalResult.startsWith("{"))) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(finalResult);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// ret "1" carries the order. ret "0" carries an error. Any other ret value does
				// nothing.
				String ret = jsonObject.optString("ret");
				try {
					if (ret.equals("1")) {
						// "data" is read as a string and parsed again, so it can be either a
						// nested object or a JSON string.
						JSONObject data = new JSONObject(jsonObject.optString("data"));
						orderid = data.optString("orderID");
						paid_amount = data.optString("paid_amount");
						discount = data.optString("discount");
						ext = data.optString("ext");
						// The server's order ID, extension, discount and paid amount overwrite the
						// game's values in params. The pay dialogs and the plugin read them from
						// there.
						params.setOrderID(orderid);
						params.setExtension(ext);
						params.setDiscount(discount);
						params.setPaid_amount(paid_amount);
						ImageUtils.setSharePreferences(activity, "solsavio_orderid", orderid);
						// doPay is started through the UI thread, and it then hands its request to
						// the worker pool.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								doPay(activity);
							}
						});
					} else if (ret.equals("0")) {
						// popup 1 shows the anti-addiction dialog. Any other value shows the msg
						// text as a toast. A missing key throws and is caught below.
						int popup = jsonObject.getInt("popup");
						if (popup == 1) {
							// 弹出弹窗
							SolsavioAddictionCheck.getInstance().addictionShow(activity, 0);
						} else {
							ToastUtils.toastShow(activity, jsonObject.getString("msg"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else if (flag.equals("pay")) {
			// Handles the pay-route reply. null or "-1" shows a network-error toast.
			String payResult = (String) result;
			if (payResult != null && !payResult.equals(FAILPLATFORM)) {
				if (params.getPrice() > maxPrice) {
					ToastUtils.toastShow(activity, "充值金额过大，请重新选择");
				} else {
					// The SOLSAVIO_CHANNEL_KEY metadata picks the payment UI. In every branch, result
					// "1" shows the SDK's own pay dialog and any other result hands params to the
					// payment plugin.
					if (GRHttpUtils.getStringFromMateData(activity, "SOLSAVIO_CHANNEL_KEY").equals("YSDK")) {
						// Each channel branch acts only on a JSON body. A non-JSON reply that is
						// not "-1" does nothing.
						if (!(payResult == null || !payResult.startsWith("{"))) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(payResult);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// result "1" shows that channel's dialog. Any other value, including a
							// missing key that gives "", calls the payment plugin.
							String res = jsonObject.optString("result");
							if (res.equals("1")) {
								// ratio defaults to 100 when it is missing. The hide and alipay
								// flags default to 0.
								int ratio = jsonObject.optInt("ratio", 100);
								int isalipay = jsonObject.optInt("isalipay");
								GrPayYsdkControl.createPayYsdkDialog(activity, mSolsaVioCallBackOnPayProcessListener, params,
										extraData, ratio, isalipay).show();
							} else {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.i("solsavio", "t pay : ");
										SolsavioPay.getInstance().pay(params);
									}
								});
							}
						}
					} else if (GRHttpUtils.getStringFromMateData(activity, "SOLSAVIO_CHANNEL_KEY").equals("Vivosdk")) {
						if (!(payResult == null || !payResult.startsWith("{"))) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(payResult);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String res = jsonObject.optString("result");
							// The hide flags for this channel are read from the nested "payinfo"
							// object.
							JSONObject payInfo = jsonObject.optJSONObject("payinfo");
							if (res.equals("1")) {
								int ratio = jsonObject.optInt("ratio", 100);
								int hideAlipay = payInfo.optInt("hide_alipay");
								int hideWx = payInfo.optInt("hide_wx");
								GrPayVivoControl.createPayVivoDialog(activity, mSolsaVioCallBackOnPayProcessListener, params, extraData,
										ratio, hideAlipay, hideWx).show();
							} else {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.i("solsavio", "t pay : ");
										SolsavioPay.getInstance().pay(params);
									}
								});
							}
						}
					} else if (GRHttpUtils.getStringFromMateData(activity, "SOLSAVIO_CHANNEL_KEY").equals("Opposdk")) {
						if (!(payResult == null || !payResult.startsWith("{"))) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(payResult);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String res = jsonObject.optString("result");
							JSONObject payInfo = jsonObject.optJSONObject("payinfo");
							if (res.equals("1")) {
								int ratio = jsonObject.optInt("ratio", 100);
								int hideAlipay = payInfo.optInt("hide_alipay");
								int hideWx = payInfo.optInt("hide_wx");
								GrPayOppoDialog dialog = new GrPayOppoDialog(activity, mSolsaVioCallBackOnPayProcessListener, params, extraData, ratio, hideAlipay, hideWx);
								dialog.show();
							} else {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.i("solsavio", "t pay : ");
										SolsavioPay.getInstance().pay(params);
									}
								});
							}
						}
					} else if (GRHttpUtils.getStringFromMateData(activity, "SOLSAVIO_CHANNEL_KEY").equals("Huaweisdk")) {
						if (!(payResult == null || !payResult.startsWith("{"))) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(payResult);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String res = jsonObject.optString("result");
							JSONObject payInfo = jsonObject.optJSONObject("payinfo");
							if (res.equals("1")) {
								int ratio = jsonObject.optInt("ratio", 100);
								int hideAlipay = payInfo.optInt("hide_alipay");
								int hideWx = payInfo.optInt("hide_wx");
								GrPayHuaweiDialog dialog = new GrPayHuaweiDialog(activity, mSolsaVioCallBackOnPayProcessListener, params, extraData, ratio, hideAlipay, hideWx);
								dialog.show();
							} else {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.i("solsavio", "t pay : ");
										SolsavioPay.getInstance().pay(params);
									}
								});
							}
						}
					} else if (GRHttpUtils.getStringFromMateData(activity, "SOLSAVIO_CHANNEL_KEY").equals("Xiaomisdk")) {
						if (!(payResult == null || !payResult.startsWith("{"))) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(payResult);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String res = jsonObject.optString("result");
							JSONObject payInfo = jsonObject.optJSONObject("payinfo");
							if (res.equals("1")) {
								int ratio = jsonObject.optInt("ratio", 100);
								int hideAlipay = payInfo.optInt("hide_alipay");
								int hideWx = payInfo.optInt("hide_wx");
								GrPayXiaomiControl.createPayXiaomiDialog(activity, mSolsaVioCallBackOnPayProcessListener, params, extraData,
										ratio, hideAlipay, hideWx).show();
							} else {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.i("solsavio", "t pay : ");
										SolsavioPay.getInstance().pay(params);
									}
								});
							}
						}
					} else {
						// Default channel. Unlike the channel-specific branches, it also copies
						// the union-pay hide flag into params.
						if (!(payResult == null || !payResult.startsWith("{"))) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(payResult);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String res = jsonObject.optString("result");
							JSONObject payInfo = jsonObject.optJSONObject("payinfo");
							// The hide flags are copied into params before result is checked, so
							// both the dialog and the plugin path see them. On the plugin path
							// they are also kept in preferences; alipay_way is kept on both paths.
							ImageUtils.setSharePreferences(activity, "solsavio_alipay_way", jsonObject.optInt("alipay_way"));
							params.setHideAlipay(payInfo.optInt("hide_alipay"));
							params.setHideWx(payInfo.optInt("hide_wx"));
							params.setHideUpmp(payInfo.optInt("hide_union_pay"));
							if (res.equals("1")) {
								GrPayDialog dialog = new GrPayDialog(activity, mSolsaVioCallBackOnPayProcessListener, params, extraData);
								dialog.show();
								// The price is saved only on the dialog route.
								ImageUtils.setSharePreferences(activity, "solsavio_pay_price", params.getPrice());
							} else {
								ImageUtils.setSharePreferences(activity, "solsavio_hide_alipay", payInfo.optInt("hide_alipay"));
								ImageUtils.setSharePreferences(activity, "solsavio_hide_wx", payInfo.optInt("hide_wx"));
								ImageUtils.setSharePreferences(activity, "solsavio_hide_upmp", payInfo.optInt("hide_union_pay"));
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.i("solsavio", "t pay : ");
										SolsavioPay.getInstance().pay(params);
									}
								});
							}
						}
					}
				}
			} else {
				// A failed request reports null from the worker thread, and a toast needs the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.toastShow(activity, GrRUtil.getString(activity, "gr_network_error"));
					}
				});
			}
		} else if (flag.equals("REGISTER_PROTOCOL_STATE")) {   //注册协议的状态
			// The preference becomes true only when ret is 1 and state is 1. Any other ret or
			// state stores false.
			String reply = (String) result;
			try {
				JSONObject object = new JSONObject(reply);
				int ret = object.getInt("ret");
				if (ret == 1) {
					JSONObject data = object.getJSONObject("data");
					int state = data.getInt("state");
					if (state == 1) {
						ImageUtils.setSharePreferences(activity, "REGISTER_PROTOCOL_STATE", true);
					} else {
						ImageUtils.setSharePreferences(activity, "REGISTER_PROTOCOL_STATE", false);
					}
				} else {
					ImageUtils.setSharePreferences(activity, "REGISTER_PROTOCOL_STATE", false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (flag.equals("GAME_BIND_PHONE_GIFT_RULE")) {   //游戏直接绑定手机送礼
			// Same rules as the protocol branch. Because initSDK resets this key to false, a parse
			// failure leaves it false for the session.
			String reply = (String) result;
			try {
				JSONObject object = new JSONObject(reply);
				int ret = object.getInt("ret");
				if (ret == 1) {
					JSONObject data = object.getJSONObject("data");
					int state = data.getInt("state");
					if (state == 1) {
						ImageUtils.setSharePreferences(activity, "GAME_BIND_PHONE_GIFT_RULE", true);
					} else {
						ImageUtils.setSharePreferences(activity, "GAME_BIND_PHONE_GIFT_RULE", false);
					}
				} else {
					ImageUtils.setSharePreferences(activity, "GAME_BIND_PHONE_GIFT_RULE", false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 原生支付成功的回调
	 */
	private SolsaVioCallBackListener.OnPayProcessListener mSolsaVioCallBackOnPayProcessListener = new SolsaVioCallBackListener.OnPayProcessListener() {

		@Override
		public void finishPayProcess(int code) {
			// Only code 0 is handled. It becomes listener code 10, which publishes orderid and
			// reports onPayResult(-62). Any other code is ignored.
			switch (code) {
			case 0:
				GRSDK.getInstance().onResult(10, "pay success");
				break;
			}
		}
	};

}
