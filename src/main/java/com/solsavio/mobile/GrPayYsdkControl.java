/*
 * Builds the pay dialog for this channel from the caller's arguments; it takes no WeChat flag.
 */
package com.solsavio.mobile;

import android.app.Activity;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.dialog.GrPayDialog;

/**
 * 应用宝渠道的支付中心：渠道比例，isalipay 为 1 时隐藏支付宝
 */
public class GrPayYsdkControl {

    public static GrPayDialog createPayYsdkDialog(Activity activity, SolsaVioCallBackListener.OnPayProcessListener listener,
                                                  GRPayParams params, GRUserExtraData extraData, int ratio, int isalipay) {
        // Passes 0 for the WeChat flag, so this factory never asks for WeChat to be hidden.
        return new GrPayDialog(activity, listener, params, extraData, ratio, isalipay, 0, 0);
    }
}
