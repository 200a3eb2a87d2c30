/*
 * Third-party user plugin contract for login, logout, exit and role-data submission; results come
 * back through GRSDK.onResult, not return values.
 */
package com.solsavio.game.sdk;

/**
 * User plugin of a third-party platform (GRConstants.PLUGIN_TYPE_USER). It reports its results
 * through GRSDK.onResult.
 */
public interface GRUser extends GRPlugin {

    void login();

    void logout();

    void exit();

    void submitExtraData(GRUserExtraData extraData);
}
