/*
 * Read-only customer-service contact reply: ret and state are plain ints that stay 0 when the
 * reply omits them, and the three address strings stay null.
 */
package com.solsavio.sdk.net.model;

/**
 * 客服地址的回复。
 */
public class KfAddress {
    private int ret;
    private String phonenum;
    private String contact_url;
    private String qq_url;
    private int state;

    public int getRet() {
        return ret;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getContact_url() {
        return contact_url;
    }

    public String getQq_url() {
        return qq_url;
    }

    public int getState() {
        return state;
    }
}
