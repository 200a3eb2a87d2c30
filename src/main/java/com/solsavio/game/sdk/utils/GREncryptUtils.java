/*
 * Exposes the net library's MD5 digest to SDK code in this package.
 */
package com.solsavio.game.sdk.utils;

import com.solsavio.sdk.net.utilss.MD5;

public class GREncryptUtils {

    /**
     * Lowercase hex md5; delegates to MD5.getMD5String.
     */
    public static String md5(String str) {
        return MD5.getMD5String(str);
    }
}
