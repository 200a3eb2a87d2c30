package com.solsavio.sdk.net.model;

/**
 * 礼包列表的回复。
 */
public class GiftFragmentJBean {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
