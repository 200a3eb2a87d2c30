package com.solsavio.sdk.net.utilss;

/**
 * Blank means null or nothing left after trim, so " " is blank; isNotBlank is its exact negation.
 */
public class StringHelper {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
