/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.solsavio.sdk.net.exception;

/**
 * 网络请求失败（非 200 或读取出错）。
 */
public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }
}
