package com.solsavio.sdk.net.model;

/**
 * 礼包兑换码的回复。
 */
public class GiftCodeJBean {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
