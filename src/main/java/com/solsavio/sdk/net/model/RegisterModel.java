package com.solsavio.sdk.net.model;

/**
 * 注册（账号或手机）的回复。
 */
public class RegisterModel {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
