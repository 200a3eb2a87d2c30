/*
 * Checked exception with a fixed message. It is not java.util.concurrent.TimeoutException.
 */
package com.solsavio.sdk.net.exception;

/**
 * 网络请求超时。
 */
public class TimeoutException extends Exception {
    public TimeoutException() {
        super("访问网络超时");
    }
}
