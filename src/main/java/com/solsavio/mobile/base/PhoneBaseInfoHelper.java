/*
 * Reads device hardware facts from android.os.Build and sysfs; each call reads afresh and nothing
 * is cached.
 */
package com.solsavio.mobile.base;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备硬件信息。
 */
public class PhoneBaseInfoHelper {

    /**
     * context is accepted but not used.
     */
    public static String getCpuName(Context context) {
        return Build.HARDWARE;
    }

    /**
     * 基带版本，没有为 null。
     */
    public static String getBaseband_Ver() {
        return Build.getRadioVersion();
    }

    /**
     * CPU 最高频率（kHz），读不到为空串。
     */
    public static String getCpuMaxFreq() {
        try {
            // Reads only cpu0's file and only its first line; any exception, including a missing
            // or unreadable file, falls through to the empty string.
            BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            try {
                String line = reader.readLine();
                return line == null ? "" : line.trim();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
