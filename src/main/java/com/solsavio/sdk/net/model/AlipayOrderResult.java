package com.solsavio.sdk.net.model;

/**
 * 银联下单的回复（orderid 为流水号）。
 */
public class AlipayOrderResult {
    private int ret;
    private String msg;
    private String orderid;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderid() {
        return orderid;
    }
}
