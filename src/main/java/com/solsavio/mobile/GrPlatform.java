/*
 * Reports the fixed SDK version string and compares dotted version strings numerically, through
 * one lazily created instance.
 */
package com.solsavio.mobile;

/**
 * SDK 版本信息。
 */
public class GrPlatform {
    private static final String VERSION = "2.0.0";
    private static GrPlatform instance;

    public static GrPlatform sharedInstance() {
        if (instance == null) {
            instance = new GrPlatform();
        }
        return instance;
    }

    public String getVersion() {
        return VERSION;
    }

    /**
     * 按点分的数字逐段比较：a 大返回 1，相等 0，小 -1；缺少的段按 0 计。
     */
    public int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Example: "2.10" vs "2.9" returns 1, because segments compare as ints, not text. A
        // segment that is not a number makes Integer.parseInt throw NumberFormatException.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }
}
