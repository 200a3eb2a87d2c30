/*
 * Turns the battery broadcast's raw level and scale into a whole percentage and stores it under a
 * fixed preference key.
 */
package com.solsavio.sdk.net.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.solsavio.mobile.utils.ImageUtils;

/**
 * 电量变化广播：把电量百分比存入偏好 solsavio_phone_battery。
 */
public class GrBatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer division truncates: level 2 of scale 3 gives 200 / 3 = 66.
        ImageUtils.setSharePreferences(context, "solsavio_phone_battery", level * 100 / scale);
    }
}
