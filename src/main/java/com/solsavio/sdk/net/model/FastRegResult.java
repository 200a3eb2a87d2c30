package com.solsavio.sdk.net.model;

/**
 * 免注册（随机账号）的回复。
 */
public class FastRegResult {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
