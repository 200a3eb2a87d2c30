/*
 * Single shared SDK object that loads the channel, domain and metadata configuration, builds proxy
 * application listeners, and relays app and Activity events to them and to the game.
 * onAppAttachBaseContext must run first: it sets application, developInfo, domainInfo and
 * metaData, and it fills the proxy list that onAppCreate and onAppConfigurationChanged walk. init
 * then stores the main Activity and starts the plugins. Login and token-binding results go to
 * GRVerify with this object as the callback. onGrRequestFinished routes each reply by its flag,
 * updates sdkUserID and tokenData on success and notifies every GRSDKListener. Domain getters
 * switch to backup entries while a persisted flag is on, and start-up clears that flag once its
 * period has passed.
 */
package com.solsavio.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.solsavio.game.sdk.plugin.SolsavioAddictionCheck;
import com.solsavio.game.sdk.plugin.SolsavioAnalytics;
import com.solsavio.game.sdk.plugin.SolsavioCrash;
import com.solsavio.game.sdk.plugin.SolsavioDownload;
import com.solsavio.game.sdk.plugin.SolsavioPay;
import com.solsavio.game.sdk.plugin.SolsavioShare;
import com.solsavio.game.sdk.plugin.SolsavioUser;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.game.sdk.verify.GRVerify;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GRSDK implements GrRequestCallback {

    // 渠道接入参数
    public GRSDKParams developInfo;

    // 提供给第三方渠道对接平台业务提供的必要参数
    public GRSDKDomain domainInfo;

    /**
     * Prefix put before any configured class name that starts with a dot, so ".Foo" is loaded as
     * "com.gr.sdk.Foo".
     */
    private static final String DEFAULT_PKG_NAME = "com.gr.sdk";

    // 域名信息存取标识
    private static final String DOMAIN = "DOMAIN";

    private static final String DOMAIN_H5 = "DOMAIN_H5";

    private static final String DOMAIN_H5S = "DOMAIN_H5S";

    private static final String DOMAINS = "DOMAINS";

    private static final String DOMAIN_MSDK = "DOMAIN_MSDK";

    private static final String DOMAIN_TJ = "DOMAIN_TJ";

    /**
     * Key in domainInfo for the backup period in milliseconds, stored as text and parsed by
     * getSolsavioBackupTime.
     */
    private static final String SOLSAVIO_BACKUP_TIME = "SOLSAVIO_BACKUP_TIME";

    private static final String DOMAIN_BACKUP = "DOMAIN_BACKUP";

    private static final String DOMAIN_H5_BACKUP = "DOMAIN_H5_BACKUP";

    private static final String DOMAIN_H5S_BACKUP = "DOMAIN_H5S_BACKUP";

    private static final String DOMAINS_BACKUP = "DOMAINS_BACKUP";

    private static final String DOMAIN_MSDK_BACKUP = "DOMAIN_MSDK_BACKUP";

    private static final String DOMAIN_TJ_BACKUP = "DOMAIN_TJ_BACKUP";

    /**
     * Preference keys rather than domainInfo keys: this one holds the on/off flag for using backup
     * domains, and the next one holds the time in milliseconds when the flag was last turned on.
     */
    private static final String SOLSAVIO_DOMAIN_BACKUP = "SOLSAVIO_DOMAIN_BACKUP";

    private static final String SOLSAVIO_LAST_TIME_BACKUP = "SOLSAVIO_LAST_TIME_BACKUP";

    /**
     * Flags handed to GRVerify.auth and passed back to onGrRequestFinished, which uses them to
     * tell a token-binding reply from a login reply.
     */
    private final String TOKEN_VERIFY_FLAG = "TOKEN_VERIFY_FLAG";
    private final String LOGIN_TOKEN_VERIFY_FLAG = "LOGIN_TOKEN_VERIFY_FLAG";

    /**
     * Prefix passed to GRSDKTools.getLogicChannel when reading the logic channel.
     */
    private static final String LOGIC_CHANNEL_PREFIX = "grchannel_";

    /**
     * Class always offered first as a proxy application, before any configured ones; it is skipped
     * if it cannot be loaded.
     */
    private static final String HTTP_PROXY_NAME = "com.solsavio.mobile.GrHttpApplication";

    /**
     * Key read from both developInfo and metaData as a comma-separated list of
     * GRApplicationListener class names.
     */
    private static final String APP_PROXY_NAME = "SOLSAVIO_APPLICATION_PROXY_NAME";

    /**
     * metaData key naming one more proxy class, which is added after all the others.
     */
    private static final String APP_GAME_NAME = "TGRGame_Application";

    // 玩家数字ID 唯一标示
    private String sdkUserID = null;

    // 缓存从sdkserver登录认证返回的
    private GRToken tokenData = null;

    /**
     * Set by onAppAttachBaseContext; getBackup, setBackup and the backup-time methods pass it to
     * ImageUtils, so they need that call to have run first.
     */
    public Application application;
    /**
     * Main Activity from init or setMainContext; it is used for the addiction check after login
     * verification and as the fallback in runOnMainThread.
     */
    private Activity context;
    private Bundle metaData;

    int cnt;

    /**
     * Bound to the main looper when the singleton is created, so runnables posted from any thread
     * run on the main thread.
     */
    private WeakHandler mainThreadHandler = new WeakHandler(Looper.getMainLooper());

    /**
     * Game listeners; each registered one gets every result, in registration order.
     */
    private List<GRSDKListener> listeners = new ArrayList<>();

    /**
     * Holds at most one callback, because setActivityCallback clears the list before adding.
     */
    private List<GRActivityCallback> activityCallbacks = new ArrayList<>(1);

    /**
     * Proxy applications built by onAppAttachBaseContext, in load order; onAppCreate and
     * onAppConfigurationChanged walk the same list.
     */
    private List<GRApplicationListener> applicationListeners = new ArrayList<>(2);

    private GRSDK() {
    }

    private static GRSDK instance;

    /**
     * Creates the single instance on the first call; all SDK state lives on that one object.
     */
    public static GRSDK getInstance() {
        if (instance == null) {
            instance = new GRSDK();
        }
        return instance;
    }

    /**
     * developInfo, domainInfo and metaData stay null until onAppAttachBaseContext loads them.
     */
    public GRSDKParams getSDKParams() {
        return developInfo;
    }

    public GRSDKDomain getSDKDomain() {
        return domainInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    // =============================token failure callback================================
    private GRAddNewCallBack.GetTokenData tokenCallBack = null;

    /**
     * The callback runs after each successful verification, from login or token binding, once
     * sdkUserID and tokenData have been updated.
     */
    public void setTokenCallBack(GRAddNewCallBack.GetTokenData callBack) {
        this.tokenCallBack = callBack;
    }
    // ================================================================================

    private int channel = -1;

    /**
     * Caches only a positive channel, so -1 and 0 both trigger a fresh read through GRSDKTools.
     * Text such as "12" gives 12, which is kept. An empty value gives 0, which is read again on
     * the next call. Non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    public int getLogicChannel() {
        if (channel > 0) {
            return channel;
        } else {
            String chStr = GRSDKTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);
            if (!TextUtils.isEmpty(chStr))
                channel = Integer.valueOf(chStr);
            else
                channel = 0;
            return channel;
        }
    }

    /**
     * Like getAppID and getAppKey, this returns the configured value, or a neutral default (0 or
     * "") when developInfo is not loaded yet or lacks the key.
     */
    public int getCurrChannel() {
        int gr_channel = 0;
        if (developInfo != null) {
            if (developInfo.contains("GR_Channel")) {
                gr_channel = developInfo.getInt("GR_Channel");
            }
        }
        return gr_channel;
    }

    public int getAppID() {
        int gr_appid = 0;
        if (developInfo != null) {
            if (developInfo.contains("GR_APPID")) {
                gr_appid = developInfo.getInt("GR_APPID");
            }
        }
        return gr_appid;
    }

    public String getAppKey() {
        String gr_appkey = "";
        if (developInfo != null) {
            if (developInfo.contains("GR_APPKEY")) {
                gr_appkey = developInfo.getString("GR_APPKEY");
            }
        }
        return gr_appkey;
    }

    /**
     * Each domain getter returns "" unless the primary key exists, even when the backup flag is
     * on. With the flag on, it returns the matching _BACKUP entry instead, which is itself "" when
     * absent. Example: with DOMAIN and DOMAIN_BACKUP both set and the flag true, the result is the
     * backup value; with DOMAIN missing, the result is "" either way.
     */
    public String getDomain() {
        String domain = "";
        if (domainInfo != null) {
            if (domainInfo.contains(DOMAIN)) {
                if (getBackup()) {
                    domain = getDomainBackup();
                } else {
                    domain = domainInfo.getString(DOMAIN);
                }
            }
        }
        return domain;
    }

    /**
     * Reads the backup entry directly, without checking the flag; the getters call it only when
     * getBackup is true.
     */
    public String getDomainBackup() {
        String domain = "";
        if (domainInfo != null && domainInfo.contains(DOMAIN_BACKUP)) {
            domain = domainInfo.getString(DOMAIN_BACKUP);
            Log.i("solsavio", "getDomainBackup");
        }
        return domain;
    }

    public String getDomainH5() {
        String domain = "";
        if (domainInfo != null && domainInfo.contains(DOMAIN_H5)) {
            if (getBackup()) {
                domain = getDomainH5Backup();
            } else {
                domain = domainInfo.getString(DOMAIN_H5);
            }
        }
        return domain;
    }

    public String getDomainH5Backup() {
        String domain = "";
        if (domainInfo != null && domainInfo.contains(DOMAIN_H5_BACKUP)) {
            domain = domainInfo.getString(DOMAIN_H5_BACKUP);
            Log.i("solsavio", "getDomainH5Backup");
        }
        return domain;
    }

    public String getDomainH5s() {
        String domain = "";
        if (domainInfo != null && domainInfo.contains(DOMAIN_H5S)) {
            if (getBackup()) {
                domain = getDomainH5sBackup();
            } else {
                domain = domainInfo.getString(DOMAIN_H5S);
            }
        }
        return domain;
    }

    public String getDomainH5sBackup() {
        String domain = "";
        if (domainInfo != null && domainInfo.contains(DOMAIN_H5S_BACKUP)) {
            domain = domainInfo.getString(DOMAIN_H5S_BACKUP);
            Log.i("solsavio", "getDomainH5sBackup");
        }
        return domain;
    }

    public String getDomains() {
        String domain = "";
        if (domainInfo != null && domainInfo.contains(DOMAINS)) {
            if (getBackup()) {
                domain = getDomainsBackup();
            } else {
                domain = domainInfo.getString(DOMAINS);
            }
        }
        return domain;
    }

    public String getDomainsBackup() {
        String domain = "";
        if (domainInfo != null && domainInfo.contains(DOMAINS_BACKUP)) {
            domain = domainInfo.getString(DOMAINS_BACKUP);
            Log.i("solsavio", "getDomainsBackup");
        }
        return domain;
    }

    public String getDomainMsdk() {
        String domain = "";
        if (domainInfo != null && domainInfo.contains(DOMAIN_MSDK)) {
            if (getBackup()) {
                domain = getDomainMsdkBackup();
            } else {
                domain = domainInfo.getString(DOMAIN_MSDK);
            }
        }
        return domain;
    }

    public String getDomainMsdkBackup() {
        String domain = "";
        if (domainInfo != null && domainInfo.contains(DOMAIN_MSDK_BACKUP)) {
            domain = domainInfo.getString(DOMAIN_MSDK_BACKUP);
            Log.i("solsavio", "getDomainMsdkBackup");
        }
        return domain;
    }

    public String getDomainTj() {
        String domain = "";
        if (domainInfo != null && domainInfo.contains(DOMAIN_TJ)) {
            if (getBackup()) {
                domain = getDomainTjBackup();
            } else {
                domain = domainInfo.getString(DOMAIN_TJ);
            }
        }
        return domain;
    }

    public String getDomainTjBackup() {
        String domain = "";
        if (domainInfo != null && domainInfo.contains(DOMAIN_TJ_BACKUP)) {
            domain = domainInfo.getString(DOMAIN_TJ_BACKUP);
            Log.i("solsavio", "getDomainTjBackup");
        }
        return domain;
    }

    /**
     * The default is 1000*60*60*24*3 = 259,200,000 ms, which is three days and fits in an int. A
     * configured value replaces it. Text that isn't a whole number makes Long.parseLong throw
     * NumberFormatException, which is not caught here.
     */
    public long getSolsavioBackupTime() {
        long solsavioBackupTime = 1000 * 60 * 60 * 24 * 3;
        if (domainInfo != null && domainInfo.contains(SOLSAVIO_BACKUP_TIME)) {
            solsavioBackupTime = Long.parseLong(domainInfo.getString(SOLSAVIO_BACKUP_TIME));
        }
        return solsavioBackupTime;
    }

    public long getSolsavioBackupLastTime() {
        return ImageUtils.getLongKeyForValue(application, SOLSAVIO_LAST_TIME_BACKUP);
    }

    public void setSolsavioBackupLastTime(long time) {
        ImageUtils.setSharePreferences(application, SOLSAVIO_LAST_TIME_BACKUP, time);
    }

    /**
     * The flag is persisted through ImageUtils, so it survives restarts until
     * onAppAttachBaseContext finds its period has passed.
     */
    public boolean getBackup() {
        return ImageUtils.getStringKeyForBoolValue(application, SOLSAVIO_DOMAIN_BACKUP);
    }

    /**
     * Turning the flag on records the current time as the start of the backup period; turning it
     * off leaves the stored time unchanged.
     */
    public void setBackup(boolean backup) {
        ImageUtils.setSharePreferences(application, SOLSAVIO_DOMAIN_BACKUP, backup);
        if (backup) {
            setSolsavioBackupLastTime(System.currentTimeMillis());
        }
    }

    /**
     * A "platflag" of "1" passes at once. In every other case, including text that is not valid
     * JSON (whose exception is only printed), the result depends on whether GR_AUTH_URL is
     * configured. For example, {"platflag":"0"} gives false with no auth URL and true with one.
     * optString yields "" for a missing key, so a missing flag behaves like "0".
     */
    public boolean isAuth(String authResult) {
        boolean back = true;
        try {
            JSONObject object = new JSONObject(authResult);
            String platflag = object.optString("platflag");
            if (platflag.equals("1")) {
                com.solsavio.mobile.log.Log.i("solsavio", "gettoken platflag : " + platflag);
                return back;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (getAuthURL() == null) {
            back = false;
        }
        return back;
    }

    /**
     * Returns null rather than "" when unset, which is the case isAuth tests for.
     */
    public String getAuthURL() {
        String gr_auth_url = null;
        if (developInfo != null) {
            if (developInfo.contains("GR_AUTH_URL")) {
                gr_auth_url = developInfo.getString("GR_AUTH_URL");
            }
        }
        return gr_auth_url;
    }

    public String getSDKVersionCode() {
        String gr_sdk_version_code = "";
        if (developInfo != null) {
            if (developInfo.contains("GR_SDK_VERSION_CODE")) {
                gr_sdk_version_code = developInfo.getString("GR_SDK_VERSION_CODE");
            }
        }
        return gr_sdk_version_code;
    }

    /**
     * 设置事件回调监听
     *
     * @param sdkListener
     */
    public void setSDKListener(GRSDKListener sdkListener) {
        // Null and already-registered listeners are ignored; listeners stay registered until
        // clearSDKListener.
        if (!listeners.contains(sdkListener) && sdkListener != null) {
            listeners.add(sdkListener);
        }
    }

    /**
     * 清除回调
     */
    public void clearSDKListener() {
        listeners.clear();
    }

    public void setActivityCallback(GRActivityCallback sdkListener) {
        // Replaces any earlier callback, so a second call drops the first one, and passing null
        // leaves none.
        activityCallbacks.clear();
        if (!activityCallbacks.contains(sdkListener) && sdkListener != null) {
            activityCallbacks.add(sdkListener);
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Both values stay null until a verification succeeds, and keep the last successful values
     * after that.
     */
    public String getSDKUserID() {
        return sdkUserID;
    }

    public GRToken getUToken() {
        return tokenData;
    }

    /**
     * app onCreate
     *
     * @param application
     */
    public void onAppCreate(Application application) {
        Log.i("solsavio", "onAppCreate : ");
        // The crash plugin serves both platforms, so it is loaded here rather than in init.
        SolsavioCrash.getInstance().init();
        // Must follow onAppAttachBaseContext, since that call fills applicationListeners; each
        // proxy then gets onProxyCreate in the order it was loaded.
        for (GRApplicationListener lis : applicationListeners) {
            lis.onProxyCreate();
        }
    }

    /**
     * Called from the Application's attachBaseContext: loads the plugin configuration
     * and creates the configured proxy applications.
     *
     * @param application
     * @param base
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        Log.i("solsavio", "onAppAttachBaseContext : ");
        // Stored first because getBackup and the backup-time methods below read preferences
        // through it.
        this.application = application;
        // 清空原来的配置信息
        applicationListeners.clear();

        // 从solsavio_plugin_config.xml中读取配置信息
        try {
            // A missing config file is only logged, and the getters below still run.
            GRPluginFactory.getInstance().loadPluginInfo(base);
        } catch (FileNotFoundException e) {
            Log.i("solsavio", "fail to load solsavio_plugin_config.xml");
        }
        developInfo = GRPluginFactory.getInstance().getSDKParams(base);
        domainInfo = GRPluginFactory.getInstance().getSDKDomain(base);
        metaData = GRPluginFactory.getInstance().getMetaData(base);


        // Clears the backup flag once its period has passed. Example: if the flag was turned on at
        // time T with the default period, it is cleared at a start-up more than 259,200,000 ms
        // later; exactly three days later it stays on, because the test is strict.
        if (getBackup()) {
            long currTime = System.currentTimeMillis();
            long lastTime = getSolsavioBackupLastTime();
            long backupTime = getSolsavioBackupTime();
            if (currTime - lastTime > backupTime) {
                setBackup(false);
            }
        }

        // ======================== 解析配置定义的application ===============================

        proxyApplication(application, HTTP_PROXY_NAME);
        // 初始化配置的Application
        if (developInfo.getString(APP_PROXY_NAME) != null && !developInfo.getString(APP_PROXY_NAME).equals("")) {
            // Entries are split on commas without trimming, so a space after a comma stays in the
            // class name; empty entries from ",," are skipped.
            String[] proxyApps = developInfo.getString(APP_PROXY_NAME).split(",");

            for (String proxy : proxyApps) {
                if (!TextUtils.isEmpty(proxy)) {
                    GRApplicationListener listener = newApplicationInstance(application, proxy);
                    if (listener != null) {
                        applicationListeners.add(listener);
                    }
                }
            }
        }


        // Metadata proxies are added after the developInfo ones, so they receive each callback
        // later; a class named in both places is created twice.
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String[] proxyApps = metaData.getString(APP_PROXY_NAME).split(",");
            for (String proxy : proxyApps) {
                if (!TextUtils.isEmpty(proxy)) {
                    proxyApplication(application, proxy);
                }
            }
        }

        // The game's own application class is added last.
        if (metaData.containsKey(APP_GAME_NAME)) {
            String gameAppName = metaData.getString(APP_GAME_NAME);
            proxyApplication(application, gameAppName);
        }

        // ======================== 解析配置定义的application ===============================end
        for (GRApplicationListener lis : applicationListeners) {
            // Attach runs here for every listener loaded above, in list order: the fixed HTTP
            // proxy, the developInfo proxies, the metaData proxies, then the game class.
            lis.onProxyAttachBaseContext(base);
        }
    }

    /**
     * Adds the instance only when the class could be created, so a bad name is left out without an
     * error reaching the caller.
     */
    private void proxyApplication(Application application, String proxyName) {
        GRApplicationListener listener = newApplicationInstance(application, proxyName);
        if (listener != null) {
            applicationListeners.add(listener);
        }
    }

    /**
     * Called from the Application's onConfigurationChanged
     *
     * @param application
     * @param newConfig
     */
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        com.solsavio.mobile.log.Log.i("solsavio", "onAppConfigurationChanged :");
        for (GRApplicationListener lis : applicationListeners) {
            lis.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Loads the class by name and creates it with its no-argument constructor. Load and access
     * failures are printed and give null, which callers skip. A class that doesn't implement
     * GRApplicationListener fails the cast with ClassCastException, which isn't caught here.
     */
    private GRApplicationListener newApplicationInstance(Application application, String proxyAppName) {
        GRApplicationListener listener = null;
        if (proxyAppName != null && !GRSDKTools.isNullOrEmpty(proxyAppName)) {
            String className = proxyAppName;
            if (proxyAppName.startsWith(".")) {
                className = DEFAULT_PKG_NAME + proxyAppName;
            }
            try {
                Class<?> clazz = Class.forName(className);
                listener = (GRApplicationListener) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return listener;
    }

    /**
     * Stores the main Activity and initializes the plugins
     */
    public void init(Activity context) {
        // The Activity is stored before the plugins start, so getContext already returns it while
        // they init. All five inits share one try block, so an exception in one skips the ones
        // after it and is only printed.
        this.context = context;
        try {
            SolsavioUser.getInstance().init();
            SolsavioPay.getInstance().init();
            SolsavioShare.getInstance().init();
            SolsavioAnalytics.getInstance().init();
            SolsavioDownload.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main-looper handler, so the runnable runs later even when this is called from
     * the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Replaces the Activity set by init; later addiction checks and getContext use the new one.
     */
    public void setMainContext(Activity mainContext) {
        this.context = mainContext;
    }

    public void onResult(int code, String msg) {
        // 返回结果到游戏界面
        for (GRSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
        cnt = 0;
    }

    public void onInitResult(GRInitResult result) {
        // 返回结果到游戏界面
        for (GRSDKListener listener : listeners) {
            listener.onInitResult(result);
        }
    }

    /**
     * Listeners get the raw result first, on the caller's thread. Verification then runs on the
     * thread pool, and its reply arrives in onGrRequestFinished tagged with
     * LOGIN_TOKEN_VERIFY_FLAG, which leads to onAuthResult.
     */
    public void onLoginResult(final String result, final Activity activity) {
        // 返回结果到游戏界面
        for (GRSDKListener listener : listeners) {
            listener.onLoginResult(result);
        }
        // 校验登录结果
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GRVerify.getInstance().auth(activity, result, LOGIN_TOKEN_VERIFY_FLAG, GRSDK.this);
            }
        });
    }

    /**
     * Uses the same verification path as login but is tagged TOKEN_VERIFY_FLAG, so the reply goes
     * to the private onBindTokenResult(GRToken); listeners are not told anything before the check.
     */
    public void onBindTokenResult(final String token, final Activity activity) {
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GRVerify.getInstance().auth(activity, token, TOKEN_VERIFY_FLAG, GRSDK.this);
            }
        });
    }

    /**
     * Only notifies listeners; sdkUserID and tokenData are not cleared here.
     */
    public void onLogout() {
        for (GRSDKListener listener : listeners) {
            listener.onLogout();
        }
    }


    /**
     * A verified_pop of 1 opens the addiction check on the stored Activity, whether or not
     * verification succeeded. Only a success replaces sdkUserID and tokenData, so a failed check
     * keeps the previous user. Listeners are told in both cases.
     */
    private void onAuthResult(GRToken authResult) {
        if (authResult.getVerified_pop() == 1) {
            SolsavioAddictionCheck.getInstance().addictionShow(context, 0);
        }
        if (authResult.isSuc()) {
            sdkUserID = authResult.getSdkUserID();
            tokenData = authResult;

            if (tokenCallBack != null) {
                tokenCallBack.onGetTokenData();
            }
        }
        for (GRSDKListener listener : listeners) {
            listener.onAuthResult(authResult);
        }
    }


    /**
     * Works like onAuthResult without the addiction check, and reports through onBindTokenResult
     * instead.
     */
    private void onBindTokenResult(GRToken authResult) {
        if (authResult.isSuc()) {
            sdkUserID = authResult.getSdkUserID();
            tokenData = authResult;
            if (tokenCallBack != null) {
                tokenCallBack.onGetTokenData();
            }
        }
        for (GRSDKListener listener : listeners) {
            listener.onBindTokenResult(authResult);
        }
    }

    public void onPayResult(GRPayResult result) {
        for (GRSDKListener listener : listeners) {
            listener.onPayResult(result);
        }
    }

    /**
     * This and the lifecycle methods below relay each Activity event to the registered callback,
     * if any; with none registered they do nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onCreate(savedInstanceState);
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    public void onConfigurationChanged(Configuration config) {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(config);
            }
        }
    }

    @Override
    public void onGrRequestFinished(String flag, Object object) {
        // The reply object is cast to String and parsed. The flag picks login or token handling,
        // and any other flag is ignored.
        if (flag.equals(LOGIN_TOKEN_VERIFY_FLAG)) {
            GRToken authResult = GRVerify.parseAuthResult((String) object);
            onAuthResult(authResult);
        }

        if (flag.equals(TOKEN_VERIFY_FLAG)) {
            GRToken authResult = GRVerify.parseAuthResult((String) object);
            onBindTokenResult(authResult);

        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (GRActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }
}
