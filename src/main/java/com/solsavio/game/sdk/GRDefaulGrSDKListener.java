/*
 * Empty implementations of the GRSDKListener callbacks shown here, so a caller can extend this
 * class and override only the results it needs; every method ignores its argument.
 */
package com.solsavio.game.sdk;

import com.solsavio.game.sdk.verify.GRToken;

public class GRDefaulGrSDKListener implements GRSDKListener {
    @Override
    public void onResult(int code, String msg) {

    }

    @Override
    public void onLoginResult(String token) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onAuthResult(GRToken grToken) {

    }

    @Override
    public void onPayResult(GRPayResult grPayResult) {

    }

    @Override
    public void onInitResult(GRInitResult grInitResult) {

    }

    @Override
    public void onBindTokenResult(GRToken grToken) {

    }
}
