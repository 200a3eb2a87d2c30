package com.solsavio.sdk.net.model;

/**
 * 历史账号查询的回复。
 */
public class HistoryLoginResult {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
