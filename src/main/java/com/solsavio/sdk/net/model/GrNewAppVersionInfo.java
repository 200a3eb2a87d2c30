/*
 * Read-only holder for the version-check reply. It has no setters, so its fields are set by
 * reflection, and a reply without state leaves it at 0, which means no update.
 */
package com.solsavio.sdk.net.model;

/**
 * 版本更新的回复：state 0 无更新，1 提示更新，2 强制更新。
 */
public class GrNewAppVersionInfo {
    private int state;
    private String filename;
    private String message;
    private int softsize;
    private String url;

    public int getState() {
        return state;
    }

    public String getFilename() {
        return filename;
    }

    public String getMessage() {
        return message;
    }

    public int getSoftsize() {
        return softsize;
    }

    public String getUrl() {
        return url;
    }
}
