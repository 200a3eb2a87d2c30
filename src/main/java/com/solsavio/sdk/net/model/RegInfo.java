package com.solsavio.sdk.net.model;

/**
 * 注册结果（随回调消息传递）。
 */
public class RegInfo {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
