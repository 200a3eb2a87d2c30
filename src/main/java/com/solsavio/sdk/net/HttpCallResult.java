/*
 * Mutable public fields that default to Java's values: state 0 and result null.
 */
package com.solsavio.sdk.net;

/**
 * 一次 HTTP 调用的结果：状态码与返回文本。
 */
public class HttpCallResult {
    public int state;
    public String result;
}
