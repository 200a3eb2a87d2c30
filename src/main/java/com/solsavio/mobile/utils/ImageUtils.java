/*
 * Wraps one private SharedPreferences file for typed string, int, long and boolean values, stores
 * the coin exchange rate through it, reads the app label and saves bitmaps as PNG on external
 * storage. Every call fetches the preferences again through the context rather than keeping them.
 * Writes use apply, so a new value is visible to reads at once while the disk write finishes in
 * the background.
 */
package com.solsavio.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import com.solsavio.sdk.net.model.CoinInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SDK 的偏好存取（文件 solsavio_sdk）、应用名与公告图片缓存（外部存储 SolsavioDownload/）。
 */
public class ImageUtils {
    private static final String PREFERENCES_NAME = "solsavio_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 没有时为空串。
     */
    public static String getStringKeyForValue(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static int getIntKeyForValue(Context context, String key) {
        // A missing int or long key reads as 0 and a missing boolean reads as false, so a stored 0
        // or false looks the same as no value.
        return preferences(context).getInt(key, 0);
    }

    public static long getLongKeyForValue(Context context, String key) {
        return preferences(context).getLong(key, 0);
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void setCoinInfoToSharePreferences(Context context, CoinInfo coinInfo) {
        // Only the exchange rate is kept, as a string, under solsavio_coin_exchange_rate.
        setSharePreferences(context, "solsavio_coin_exchange_rate", coinInfo.getExchange_rate());
    }

    /**
     * 初始化时保存的货币信息（没有取到时 exchange_rate 为空串）。
     */
    public static CoinInfo getCoinInfoFromSharePreferences(Context context) {
        // Builds a new CoinInfo on every call, with only the exchange rate filled in from
        // preferences.
        CoinInfo coinInfo = new CoinInfo();
        coinInfo.setExchange_rate(getStringKeyForValue(context, "solsavio_coin_exchange_rate"));
        return coinInfo;
    }

    public static String getApplicationName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * 图片存为外部存储 SolsavioDownload/fileName。
     */
    public static void addImageToCache(Bitmap bitmap, String fileName) {
        // The result of mkdirs is not checked. If the directory is still missing, opening the
        // stream below throws an IOException, which is caught.
        File dir = new File(Environment.getExternalStorageDirectory(), "SolsavioDownload");
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                // PNG is lossless, so the quality value 100 has no effect. The finally block
                // closes the file even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // IO errors are printed and not rethrown, so the caller is not told when saving fails.
            e.printStackTrace();
        }
    }
}
