/*
 * Formats an update package size as megabyte text.
 */
package com.solsavio.mobile.service;

import java.util.Locale;

/**
 * 更新包大小文字。
 */
public class GrUpdateTextHelp {

    /**
     * 字节数转成 MB 文字，例如 1572864 得 "1.50M"。
     */
    public static String getDownloadPercent(int size) {
        // Locale.US keeps a dot as the decimal separator on every device.
        return String.format(Locale.US, "%.2fM", size / 1024f / 1024f);
    }
}
