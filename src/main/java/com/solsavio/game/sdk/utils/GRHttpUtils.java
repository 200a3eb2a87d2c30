/*
 * Used by GrAPI to read channel and game ids; each method passes the context and key to Util
 * unchanged and returns its result as is.
 */
package com.solsavio.game.sdk.utils;

import android.content.Context;

import com.solsavio.statistics.util.Util;

/**
 * Manifest meta-data readers; they delegate to Util.
 */
public class GRHttpUtils {

    public static int getIntFromMateData(Context context, String key) {
        return Util.getIntFromMateData(context, key);
    }

    public static String getStringFromMateData(Context context, String key) {
        return Util.getStringFromMateData(context, key);
    }
}
