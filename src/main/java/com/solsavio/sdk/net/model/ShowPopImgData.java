/*
 * Read-only notice-image reply: an image address plus width and height as ints, which stay 0 when
 * the reply omits them.
 */
package com.solsavio.sdk.net.model;

/**
 * 登录前公告图片的回复。
 */
public class ShowPopImgData {
    private int ret;
    private String address;
    private int width;
    private int height;

    public int getRet() {
        return ret;
    }

    public String getAddress() {
        return address;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
