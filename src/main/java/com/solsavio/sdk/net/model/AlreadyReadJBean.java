package com.solsavio.sdk.net.model;

/**
 * 消息已读的回复。
 */
public class AlreadyReadJBean {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
