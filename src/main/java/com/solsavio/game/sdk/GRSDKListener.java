/*
 * Callbacks the game registers through GRSDK.setSDKListener; GRSDK calls each one on every
 * registered listener when the matching event arrives.
 */
package com.solsavio.game.sdk;

import com.solsavio.game.sdk.verify.GRToken;

public interface GRSDKListener {

    void onInitResult(GRInitResult result);

    void onLoginResult(String loginResult);

    void onAuthResult(GRToken result);

    void onPayResult(GRPayResult result);

    void onLogout();

    void onResult(int code, String msg);

    void onBindTokenResult(GRToken authResult);
}
