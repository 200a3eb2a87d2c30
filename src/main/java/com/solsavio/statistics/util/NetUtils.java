/*
 * Classifies the active connection: a missing or disconnected network is "none", Wi-Fi is "wifi",
 * and every other connected type, Ethernet included, is reported as "mobile".
 */
package com.solsavio.statistics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络：wifi、mobile 或 none。
 */
public class NetUtils {
    public static String getNetworkStateName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
