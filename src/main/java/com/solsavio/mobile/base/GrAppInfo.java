/*
 * Plain holder passed to GrControlCenter.inital, which copies the three ids into static GrBaseInfo
 * fields and uses the context for background key and coin loading. Changes made to this object
 * afterwards do not reach those fields.
 */
package com.solsavio.mobile.base;

import android.content.Context;

/**
 * 初始化平台所需的游戏信息。
 */
public class GrAppInfo {
    private Context ctx;
    private String appId;
    private String appKey;
    private String channelId;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
