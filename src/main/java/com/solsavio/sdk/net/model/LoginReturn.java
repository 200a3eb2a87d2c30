/*
 * Adds the account name, session id and check_verified int to the common reply fields;
 * check_verified stays 0 when the reply omits it.
 */
package com.solsavio.sdk.net.model;

/**
 * 登录的回复，也作为登录后的会话（GrBaseInfo.gSessionObj）。
 */
public class LoginReturn extends CommenHttpResult {
    private String uname;
    private String sessionid;
    private int check_verified;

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
