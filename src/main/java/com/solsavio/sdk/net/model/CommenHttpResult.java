/*
 * Base for reply types, with read-only fields. Unset values are 0 for ret and error and null for
 * msg.
 */
package com.solsavio.sdk.net.model;

/**
 * 通用回复：ret 为 1 成功，否则 msg 与 error 说明原因。
 */
public class CommenHttpResult {
    private int ret;
    private String msg;
    private int error;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public int getError() {
        return error;
    }
}
