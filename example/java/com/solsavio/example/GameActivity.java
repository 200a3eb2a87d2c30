/*
 * Hosts the SDK in a plain Activity. onCreate hands the Activity and a GrSDKCallBack to
 * GrConnectSDK.initSDK, and the public methods start login, role submission, pay, logout and exit.
 * Every lifecycle callback is forwarded to the same GrConnectSDK singleton after the superclass
 * call. The callback turns each SDK result into one line, appends it to results and prints it,
 * which is how ExampleHostMain waits on results by prefix.
 */
package com.solsavio.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.game.sdk.verify.GRToken;

import java.util.ArrayList;
import java.util.List;

/** The game's Activity: forwards its lifecycle to the SDK and prints every result it gets. */
public class GameActivity extends Activity {

    /** Every result the game got, one line each, in order (also printed). */
    public final List<String> results = new ArrayList<>();

    /**
     * Each line starts with the callback's name, the prefix a waiter matches on; codes are
     * appended as plain numbers without interpretation.
     */
    private final GrSDKCallBack callBack = new GrSDKCallBack() {
        @Override
        public void onInitResult(int resultCode) { got("onInitResult " + resultCode); }

        @Override
        public void onInitUserPluginResult(int resultCode) { got("onInitUserPluginResult " + resultCode); }

        @Override
        public void onLoginResult(GRToken token) {
            // Reads the token's fields directly, so it assumes the SDK passes a non-null token.
            got("onLoginResult " + token.getUsername() + " " + token.getUserID() + " " + token.getToken());
        }

        @Override
        public void onLoginCancel() { got("onLoginCancel"); }

        @Override
        public void onLogoutResult(int resultCode) { got("onLogoutResult " + resultCode); }

        @Override
        public void onPayResult(int result) { got("onPayResult " + result); }

        @Override
        public void onExit() { got("onExit"); }

        @Override
        public void onPermissionsResult(int result) { got("onPermissionsResult " + result); }

        @Override
        public void onBindTokenResult(int result) { got("onBindTokenResult " + result); }
    };

    /**
     * Keeps results in arrival order; nothing clears the list, so it holds the whole run.
     */
    private void got(String line) {
        results.add(line);
        System.out.println(line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate is forwarded first, then initSDK gets this Activity and the callback that
        // records results.
        GrConnectSDK.getInstance().onCreate(savedInstanceState);
        GrConnectSDK.getInstance().initSDK(this, callBack);
    }

    public void login() {
        GrConnectSDK.getInstance().sdkLogin(this);
    }

    /** Role data as a game sends it on entering the game (type 3). */
    public void submitRole() {
        GRUserExtraData data = new GRUserExtraData();
        // Type 3 means entering the game in GRUserExtraData's numbering; level and money go as
        // strings, power and creation time as numbers.
        data.setDataType(3);
        data.setServerID("1");
        data.setServerName("S1");
        data.setRoleID("10001");
        data.setRoleName("hero");
        data.setRoleLevel("12");
        data.setMoneyNum("100");
        data.setRoleCreateTime(1700000000L);
        data.setPower(3000);
        data.setProfession("warrior");
        data.setGender("男");
        data.setVip("1");
        GrConnectSDK.getInstance().submitExtendData(this, data);
    }

    public void pay() {
        GRPayParams params = new GRPayParams();
        // The game fills only product, price, server, role, vip and extension; the order ID,
        // discount, paid amount and hide flags are left for the SDK.
        params.setProductId("gold60");
        params.setProductName("60 gold");
        params.setProductDesc("60 gold");
        params.setPrice(6);
        params.setServerId("1");
        params.setServerName("S1");
        params.setRoleId("10001");
        params.setRoleName("hero");
        params.setRoleLevel(12);
        params.setVip("1");
        params.setExtension("cp-order-1");
        GrConnectSDK.getInstance().sdkPay(this, params);
    }

    public void logout() {
        GrConnectSDK.getInstance().sdkLogout(this);
    }

    public void exit() {
        GrConnectSDK.getInstance().sdkExit(this);
    }

    /**
     * Each lifecycle override calls super first and then the matching GrConnectSDK method, so the
     * SDK sees the Activity's state after the framework has updated it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GrConnectSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GrConnectSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GrConnectSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GrConnectSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GrConnectSDK.getInstance().onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GrConnectSDK.getInstance().onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GrConnectSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward the SDK never sees results of activities it started through this
        // Activity.
        GrConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GrConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the SDK add its state to the same Bundle that onCreate later passes back to it.
        GrConnectSDK.getInstance().onSaveInstanceState(outState);
    }
}
