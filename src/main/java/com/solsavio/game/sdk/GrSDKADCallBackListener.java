/*
 * Ad result callbacks the game receives, one per ad format plus reward verification and rendered
 * express views; GrSDKCallBack supplies empty defaults, so a game overrides only those it uses.
 */
package com.solsavio.game.sdk;

import android.view.View;

import java.util.List;

/**
 * Game-facing ad callbacks. GrSDKCallBack gives empty defaults for all of them.
 */
public interface GrSDKADCallBackListener {

    void onSplashADResult(int resultCode);

    void onBannerADResult(int resultCode);

    void onRewardVideoADResult(int resultCode);

    /**
     * Carries whether the reward was verified, with its amount and name, separately from
     * onRewardVideoADResult's code.
     */
    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    void onFullVideoADResult(int resultCode);

    void onInteractionADResult(int resultCode);

    void onNativeExpressADResult(int resultCode);

    void onExpressDrawFeedADResult(int resultCode);

    void onExpressRenderSuccess(View view, float width, float height);

    void onExpressonSelected(View view, String value);

    void onNativeExpressAdLoad(List<View> nativeExpressADViews);
}
