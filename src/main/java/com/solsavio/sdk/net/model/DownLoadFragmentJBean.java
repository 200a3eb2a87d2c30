package com.solsavio.sdk.net.model;

/**
 * 热门下载列表的回复。
 */
public class DownLoadFragmentJBean {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
