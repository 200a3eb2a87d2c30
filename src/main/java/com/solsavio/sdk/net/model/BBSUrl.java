package com.solsavio.sdk.net.model;

/**
 * 论坛链接的回复。
 */
public class BBSUrl {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
