/*
 * Formats the display metrics as width x height in pixels for the current orientation, so a
 * landscape screen puts its longer side first.
 */
package com.solsavio.statistics.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    /**
     * 屏幕分辨率，如 1080x1920。
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
