/*
 * Stateless static helpers: the meta-data ids sent with login and logout requests, the app's
 * version name, Wi-Fi detection, package checks, dialog dismissal and process exit. Each call
 * reads afresh from the given Context.
 */
package com.solsavio.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.Util;

/**
 * 公共小工具：推广参数、游戏版本、网络、应用是否安装等。
 */
public class CommonFunctionUtils {

    /**
     * 渠道（推广）id：meta-data SOLSAVIO_AGENT_ID，没有为空串。
     */
    public static String getAgentId(Context context) {
        return Util.getStringFromMateData(context, "SOLSAVIO_AGENT_ID");
    }

    /**
     * 广告位 id：meta-data SOLSAVIO_SITE_ID，没有为空串。
     */
    public static String getSiteId(Context context) {
        return Util.getStringFromMateData(context, "SOLSAVIO_SITE_ID");
    }

    /**
     * 游戏版本：应用的 versionName，没有为空串。
     */
    public static String getSolsavioGameVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isWifiNetWork(Context context) {
        // True only when the statistics library names the network exactly "wifi"; putting the
        // constant first makes a null name give false.
        return "wifi".equals(NetUtils.getNetworkStateName(context));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is how false is produced.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void cancelDialog(Dialog dialog) {
        // Null-safe and repeatable: a second call finds the dialog not showing and does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 关闭当前界面并结束进程。
     */
    public static void exitApp(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // Ends every component in the process, not only this activity; no code after this call
        // runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
