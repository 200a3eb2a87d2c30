/*
 * Routes SDK debug messages to the project's Log at debug level.
 */
package com.solsavio.sdk.net.utilss;

import com.solsavio.mobile.log.Log;

/**
 * 调试日志。
 */
public class RuntimeContext {
    public static void writeDebugMsg(String tag, String msg) {
        Log.d(tag, msg);
    }
}
