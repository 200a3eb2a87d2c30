/*
 * Integer codes that identify each kind of plugin. The values run from 1 to 14 in hex, with no
 * gaps or repeats. A plugin interface states its kind by copying one of these codes into its own
 * PLUGIN_TYPE, as GRHttp does with PLUGIN_TYPE_HTTP.
 */
package com.solsavio.game.sdk;

public class GRConstants
{
    public static final int PLUGIN_TYPE_USER = 0x00000001;                      // 登录插件
    public static final int PLUGIN_TYPE_PAY = 0x00000002;                       // 支付插件
    public static final int PLUGIN_TYPE_PUSH = 0x00000003;                      //推送插件
    public static final int PLUGIN_TYPE_SHARE = 0x00000004;                     //分享
    public static final int PLUGIN_TYPE_ANALYTICS = 0x00000005;                 //统计
    public static final int PLUGIN_TYPE_DOWNLOAD = 0x00000006;                  // 下载
    public static final int PLUGIN_TYPE_X5WEBVIEW = 0x00000007;                  // x5内核
    public static final int PLUGIN_TYPE_MSAID = 0x00000008;                     //oaid插件
    public static final int PLUGIN_TYPE_ADDICTIONCHECK = 0x00000009;            //防沉迷
    public static final int PLUGIN_TYPE_IM = 0x0000000A;                        //im
    /**
     * HTTP plugin kind, which is the value held by GRHttp.PLUGIN_TYPE.
     */
    public static final int PLUGIN_TYPE_HTTP = 0x0000000B;
    public static final int PLUGIN_TYPE_AD_CSJ = 0x0000000C;                     //广告插件
    public static final int PLUGIN_TYPE_CRASH = 0x0000000D;                      //崩溃
    /**
     * Highest code so far; a new kind should take an unused value so the codes stay distinct.
     */
    public static final int PLUGIN_TYPE_AD_GDT = 0x0000000E;                    //广告插件 --广点通
}
