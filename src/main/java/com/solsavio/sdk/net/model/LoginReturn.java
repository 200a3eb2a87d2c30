package com.solsavio.sdk.net.model;

/**
 * 登录的回复，也作为登录后的会话（GrBaseInfo.gSessionObj）。
 */
public class LoginReturn {
    private int ret;
    private String msg;
    private String uname;
    private String sessionid;
    private int check_verified;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getUname() {
        return uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public int getCheck_verified() {
        return check_verified;
    }
}
