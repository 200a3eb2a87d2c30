/*
 * Static helpers for app meta-data and device identity. metaData underlies the two meta-data
 * readers, the two id getters read preference values, and setGrPhoneModel combines these with
 * system queries to fill PhoneModel's shared static fields.
 */
package com.solsavio.statistics.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.PhoneModel;

import java.util.UUID;

/**
 * 应用 meta-data、设备 id 与设备信息。
 */
public class Util {

    /**
     * 应用 meta-data 的整数值，没有为 0。
     */
    public static int getIntFromMateData(Context context, String key) {
        // Bundle.getInt also answers 0 when the key holds a value that is not an int, such as a
        // string.
        return metaData(context).getInt(key);
    }

    /**
     * 应用 meta-data 的文本，没有为空串。
     */
    public static String getStringFromMateData(Context context, String key) {
        Object value = metaData(context).get(key);
        // toString lets numeric meta-data be read as text, so an int 123 becomes "123".
        return value == null ? "" : value.toString();
    }

    private static Bundle metaData(Context context) {
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app without meta-data has a null bundle; returning an empty one keeps both
            // readers free of null checks.
            return bundle == null ? new Bundle() : bundle;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * 设备 id：首次生成后保存在偏好 solsavio_device_id。
     */
    public static synchronized String getDeviceParams(Context context) {
        // synchronized on Util.class makes the read, check and write one step, so two first calls
        // cannot store two different ids.
        String id = ImageUtils.getStringKeyForValue(context, "solsavio_device_id");
        // An empty stored value means no id exists yet. A random UUID is then generated once and
        // returned on every later call.
        if (id.equals("")) {
            id = UUID.randomUUID().toString();
            ImageUtils.setSharePreferences(context, "solsavio_device_id", id);
        }
        return id;
    }

    /**
     * OAID：OAID 插件保存在偏好 solsavio_oaid 的值，没有为空串。
     */
    public static String getMSADeviceParams(Context context) {
        return ImageUtils.getStringKeyForValue(context, "solsavio_oaid");
    }

    /**
     * 填写 PhoneModel 的设备信息。
     */
    public static void setGrPhoneModel(Activity activity) {
        PhoneModel.device_id = getDeviceParams(activity);
        PhoneModel.oaid = getMSADeviceParams(activity);
        PhoneModel.device_brand = Build.BRAND;
        PhoneModel.device_model = Build.MODEL;
        PhoneModel.system = Build.VERSION.RELEASE;
        PhoneModel.network = NetUtils.getNetworkStateName(activity);
        PhoneModel.app_version = CommonFunctionUtils.getSolsavioGameVersion(activity);
        PhoneModel.screen_resolution = ScreenUtils.getScreenResolution(activity);
        PhoneModel.processor_model = PhoneBaseInfoHelper.getCpuName(activity);
        PhoneModel.cpu_count = Runtime.getRuntime().availableProcessors() + "";
        PhoneModel.cpu_max_frequency = PhoneBaseInfoHelper.getCpuMaxFreq();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // Memory figures are bytes, as MemoryInfo reports them, written as decimal text.
        PhoneModel.memory = memory.totalMem + "";
        PhoneModel.remain_memory = memory.availMem + "";
        // Disk figures are for the data partition, in bytes.
        StatFs disk = new StatFs(Environment.getDataDirectory().getPath());
        PhoneModel.disk_size = disk.getTotalBytes() + "";
        PhoneModel.remain_disk_size = disk.getAvailableBytes() + "";
    }

    public static class DensityUtil {
        public static int dip2px(Context context, float dp) {
            // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives
            // 4.5 + 0.5 = 5 px rather than 4.
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
