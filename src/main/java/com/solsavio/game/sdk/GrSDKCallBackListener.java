/*
 * Result callbacks for init, user-plugin init, login, pay, login cancel, logout, exit, permissions
 * and token binding; GrSDKCallBack supplies empty defaults for all of them.
 */
package com.solsavio.game.sdk;

import com.solsavio.game.sdk.verify.GRToken;

public interface GrSDKCallBackListener {

    void onInitResult(int resultCode);

    void onInitUserPluginResult(int resultCode);

    void onLoginResult(GRToken authResult);

    void onPayResult(int result);

    void onLoginCancel();

    void onLogoutResult(int resultCode);

    void onExit();

    void onPermissionsResult(int resultCode);

    void onBindTokenResult(int resultCode);
}
