/*
 * Abstract adapter that implements both the main callback interface and the ad callback interface
 * with empty bodies. A game subclasses it and overrides only the events it cares about; every
 * other event is received and ignored. The empty overrides return nothing and have no side
 * effects, so leaving a method out of a subclass never changes SDK behaviour.
 */
package com.solsavio.game.sdk;

import android.view.View;

import com.solsavio.game.sdk.verify.GRToken;

import java.util.List;

/**
 * If a method is added to either interface without an empty override here, every concrete subclass
 * must define it or fail to compile.
 */
public abstract class GrSDKCallBack implements GrSDKCallBackListener, GrSDKADCallBackListener {

    @Override
    public void onInitResult(int resultCode) {}

    @Override
    public void onInitUserPluginResult(int resultCode) {}

    @Override
    public void onLogoutResult(int resultCode) {}

    @Override
    public void onExit() {}

    @Override
    public void onLoginResult(GRToken authResult) {}

    @Override
    public void onPayResult(int result) {}

    @Override
    public void onLoginCancel() {}

    @Override
    public void onPermissionsResult(int result) {}

    @Override
    public void onBindTokenResult(int result) {}

    @Override
    public void onSplashADResult(int resultCode) {}

    @Override
    public void onBannerADResult(int resultCode) {}

    @Override
    public void onRewardVideoADResult(int resultCode) {}

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {}

    @Override
    public void onFullVideoADResult(int resultCode) {}

    @Override
    public void onInteractionADResult(int resultCode) {}

    @Override
    public void onNativeExpressADResult(int resultCode) {}

    @Override
    public void onExpressDrawFeedADResult(int resultCode) {}

    @Override
    public void onExpressRenderSuccess(View view, float width, float height) {}

    @Override
    public void onExpressonSelected(View view, String value) {}

    @Override
    public void onNativeExpressAdLoad(List<View> nativeExpressADViews) {}
}
