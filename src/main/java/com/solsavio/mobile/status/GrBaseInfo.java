/*
 * Process-wide static state: app id, key, channel id, the gIsPayCallback flag (false until set)
 * and the session.
 */
package com.solsavio.mobile.status;

import com.solsavio.sdk.net.model.LoginReturn;

/**
 * 平台全局信息：游戏参数与当前登录会话。
 */
public class GrBaseInfo {
    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    public static boolean gIsPayCallback = false;
    // 当前登录会话，未登录时为 null
    public static LoginReturn gSessionObj;
}
