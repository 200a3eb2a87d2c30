/*
 * Crash-report plugin contract: one init call, then login, logout and device identifiers passed in
 * as strings.
 */
package com.solsavio.game.sdk;

/**
 * Crash-report plugin (GRConstants.PLUGIN_TYPE_CRASH).
 */
public interface GRCrash extends GRPlugin {

    void initCrashReport();

    void login(String userName);

    void logout();

    void setDeviceID(String deviceId);

    void setOaid(String oaid);
}
