/*
 * Keeps one instance that wraps an HTTP plugin chosen by init(type): type 0 loads the utility
 * implementation and type 1 the OkHttp one. Each plugin is loaded by class name through the plugin
 * factory, and the plugin's own init() runs right after. The builder methods (url, params, get,
 * post, timeout and the others) forward to that plugin. They return what it returns, or null when
 * no plugin is loaded. They return the plugin's GRHttp, not this facade, so in a chain such as
 * url(...).params(...).get().request(...) every call after the first goes straight to the plugin.
 * The single httpPlugin field is the only shared state, so init must come before any request is
 * built.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRHttp;
import com.solsavio.game.sdk.GRHttpUtility;
import com.solsavio.game.sdk.GROKHttp;
import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.mobile.base.GrRequestCallback;

import java.lang.reflect.Type;

/**
 * 网络请求插件的封装类
 *
 */

public class SolsavioHttp {



    /**
     * 内部类，用于插件的回调
     *
     */
    public interface SolsavioHttpConnectListener {
        void connect(boolean success, String data);
    }

    /**
     * volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed object.
     */
    private static volatile SolsavioHttp instance = null;

    /**
     * 网络工具类
     */
    public static final String HTTP_UTILITY_PLUGIN_NAME = "com.solsavio.game.sdk.imp.GRHttpUtilitySDK";

    /**
     * okhttp网络工具类
     */
    public static final String HTTP_OKHTTP_PLUGIN_NAME = "com.gr.sdk.OKHttpSDK";

    /**
     * 第一种网络请求
     */
    public static final int HTTP_UTILITY_TYPE = 0;

    /**
     * okhttp的类型
     **/
    public static final int OKHTTP_TYPE = 1;

    private GRHttp httpPlugin = null;

    private SolsavioHttp() {

    }

    /**
     * 初始化插件
     *
     * @param type
     */
    public void init(int type) {
        // Any other type leaves httpPlugin unchanged. A plugin loaded earlier is then initialised
        // again below, and with none loaded nothing happens.
        switch (type) {
            case HTTP_UTILITY_TYPE:
                // The factory result is cast to the concrete plugin type. An object of another
                // class would throw ClassCastException here.
                httpPlugin = (GRHttpUtility) (GRPluginFactory.getInstance().initPluginWithoutActivity(HTTP_UTILITY_PLUGIN_NAME));
                break;
            case OKHTTP_TYPE:
                httpPlugin = (GROKHttp) (GRPluginFactory.getInstance().initPluginWithoutActivity(HTTP_OKHTTP_PLUGIN_NAME));
                break;
        }

        if (httpPlugin != null) {
            httpPlugin.init();
        }

    }

    public static SolsavioHttp getInstance() {
        if (instance == null) {
            synchronized (SolsavioHttp.class) {
                if (instance == null) {
                    instance = new SolsavioHttp();
                }
            }
        }

        return instance;
    }

    /**
     * 判断是否支持该方式
     *
     * @param method
     * @return
     */
    public boolean isSupport(String method) {
        // Reports false until a plugin has been loaded.
        return httpPlugin == null ? false : httpPlugin.isSupportMethod(method);
    }

    /**
     * 获得信息
     *
     * @return
     */
    public GRHttp get() {
        return httpPlugin == null ? null : httpPlugin.get();
    }

    /**
     * 获得信息
     *
     * @return
     */
    public GRHttp post() {
        return httpPlugin == null ? null : httpPlugin.post();
    }

    /**
     * 发送请求信息
     *
     * @param flag
     * @param requestCallback
     * @return
     * @throws Exception
     */
    public GRHttp request(String flag, GrRequestCallback requestCallback) throws Exception {
        // With no plugin this returns null without calling requestCallback, so the caller gets no
        // answer through the callback.
        return httpPlugin == null ? null : httpPlugin.request(flag, requestCallback);
    }

    /**
     * 返回网络请求数据
     *
     * @return
     * @throws Exception
     */
    public Object request() throws Exception {
        return httpPlugin == null ? null : httpPlugin.request();
    }

    /**
     * 设置地址
     *
     * @param val
     * @return
     */
    public GRHttp url(String val) {
        // Usually the first link of a request chain. With no plugin the null returned here makes
        // the next chained call throw NullPointerException.
        return httpPlugin == null ? null : httpPlugin.url(val);
    }

    /**
     * 是否更换地址
     *
     * @param isBackup
     * @return
     */
    public GRHttp backup(boolean isBackup) {
        return httpPlugin == null ? null : httpPlugin.backup(isBackup);
    }

    /**
     * @param target
     * @return
     */
    public GRHttp discover(Type target) {
        return httpPlugin == null ? null : httpPlugin.discover(target);
    }

    /**
     * 设置编码格式
     *
     * @param encode
     * @return
     */
    public GRHttp encode(String encode) {
        return httpPlugin == null ? null : httpPlugin.encode(encode);
    }

    /**
     * 设置网络请求参数
     *
     * @param params
     * @return
     */
    public GRHttp params(String params) {
        return httpPlugin == null ? null : httpPlugin.params(params);
    }

    /**
     * 设置网络请求过期时间
     *
     * @param timeout
     * @return
     */
    public GRHttp timeout(int timeout) {
        return httpPlugin == null ? null : httpPlugin.timeout(timeout);
    }

    /**
     * 设置ua信息
     *
     * @param userAgent
     * @return
     */
    public GRHttp userAgent(String userAgent) {
        return httpPlugin == null ? null : httpPlugin.userAgent(userAgent);
    }


}
