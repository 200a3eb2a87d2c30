/*
 * Carries the outcome of a token check: a success flag, the server message, and the user's ids,
 * names, token, extension, channel id and two verification ints. Read isSuc first; on failure only
 * the message is meaningful, and every other field keeps its Java default of 0, null or false. The
 * setters can change fields after construction, so isSuc, not the constructor used, decides what a
 * reader should trust.
 */
package com.solsavio.game.sdk.verify;

/**
 * Result of a token verification. Only the nine-value constructor makes a successful token; the
 * others carry a failure (with the server's message, if any).
 */
public class GRToken {

    private boolean suc;
    private String msg;
    private int userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;
    private String channelID;
    /**
     * check_verified is stored but has no getter here; verified_pop is read through
     * getVerified_pop.
     */
    private int check_verified;
    private int verified_pop;

    public GRToken() {
    }

    /**
     * msg may be null; suc stays false and every id stays 0 or null.
     */
    public GRToken(String msg) {
        this.msg = msg;
    }

    public GRToken(int userID, String sdkUserID, String username, String sdkUsername, String token,
                   String extension, String channelID, int check_verified, int verified_pop) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
        this.channelID = channelID;
        this.check_verified = check_verified;
        this.verified_pop = verified_pop;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getMsg() {
        return msg;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getVerified_pop() {
        return verified_pop;
    }
}
