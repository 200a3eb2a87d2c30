package com.solsavio.sdk.net.model;

/**
 * 消息列表的回复。
 */
public class MsgFragmentJBean {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
