/*
 * Tests an Alipay result string with text searches only and reports one of the two constant codes.
 */
package com.solsavio.mobile.alipay;

/**
 * 支付宝支付结果检查：结果内容（result={...}）须带 success="true" 与签名 sign，否则为校验失败
 */
public class GrResultChecker {
    public static final int RESULT_CHECK_SIGN_FAILED = 1;
    public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

    private final String result;

    public GrResultChecker(String result) {
        this.result = result;
    }

    public int checkSign() {
        int start = result == null ? -1 : result.indexOf("result={");
        // Searching from the end makes the content run to the last closing brace, even if braces
        // appear inside it.
        int end = result == null ? -1 : result.lastIndexOf("}");
        // A null input, a missing marker, or a last brace before the marker all fail; e.g.
        // "x}result={" gives end < start.
        if (start < 0 || end < start) {
            return RESULT_CHECK_SIGN_FAILED;
        }
        String content = result.substring(start + "result={".length(), end);
        if (content.contains("success=\"true\"") && content.contains("&sign=\"")) {
            return RESULT_CHECK_SIGN_SUCCEED;
        }
        return RESULT_CHECK_SIGN_FAILED;
    }
}
