/*
 * Channel subclass that adds nothing to GrPayDialog. The constructor forwards every argument
 * unchanged and appends a fixed final argument of 0, so all behavior lives in the parent class.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.dialog.GrPayDialog;

/**
 * Huawei 渠道的支付中心：渠道比例与隐藏标志（isalipay、iswxpay 为 1 时隐藏支付宝、微信）
 */
public class GrPayHuaweiDialog extends GrPayDialog {

    public GrPayHuaweiDialog(Activity activity, SolsaVioCallBackListener.OnPayProcessListener listener, GRPayParams params,
                           GRUserExtraData extraData, int ratio, int isalipay, int iswxpay) {
        super(activity, listener, params, extraData, ratio, isalipay, iswxpay, 0);
    }
}
