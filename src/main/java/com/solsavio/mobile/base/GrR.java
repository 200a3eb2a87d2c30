/*
 * Exposes the SDK's generated R resource ids through nested classes named like R's, so code can
 * refer to GrR.layout, GrR.id and the rest. Each constant copies the matching R value, so removing
 * a resource from R stops this class compiling. Only the resources listed here are reachable
 * through GrR.
 */
package com.solsavio.mobile.base;

import com.solsavio.mobile.R;

/**
 * The SDK's resource ids under the names its code asks for; each maps to the resource of that
 * name.
 */
public final class GrR {

    /**
     * Private so that GrR is used only for its nested constants.
     */
    private GrR() {
    }

    /**
     * Each nested class mirrors the R class of the same name, so GrR.id.x and R.id.x hold the same
     * int.
     */
    public static final class layout {
        public static final int gr_gamenotice = R.layout.gr_gamenotice;
        public static final int gr_web_recharge = R.layout.gr_web_recharge;
        public static final int solsavio_pay_frame_solsavio = R.layout.solsavio_pay_frame_solsavio;
    }

    public static final class id {
        public static final int gr_img_gamenotife = R.id.gr_img_gamenotife;
        public static final int gr_web_recharge = R.id.gr_web_recharge;
        public static final int gr_web_recharge_close = R.id.gr_web_recharge_close;
        public static final int gr_web_recharge_layout = R.id.gr_web_recharge_layout;
        public static final int solsavio_pay_gamename_solsavio = R.id.solsavio_pay_gamename_solsavio;
        public static final int solsavio_pay_paymoney_solsavio = R.id.solsavio_pay_paymoney_solsavio;
        public static final int solsavio_pay_rolename_solsavio = R.id.solsavio_pay_rolename_solsavio;
        public static final int solsavio_pay_sdkversion = R.id.solsavio_pay_sdkversion;
        public static final int solsavio_pay_solsavio_kf_phone = R.id.solsavio_pay_solsavio_kf_phone;
        public static final int solsavio_pay_solsavio_layout_alipay = R.id.solsavio_pay_solsavio_layout_alipay;
        public static final int solsavio_pay_solsavio_layout_alipay_discount = R.id.solsavio_pay_solsavio_layout_alipay_discount;
        public static final int solsavio_pay_solsavio_layout_upmp = R.id.solsavio_pay_solsavio_layout_upmp;
        public static final int solsavio_pay_solsavio_layout_wechat = R.id.solsavio_pay_solsavio_layout_wechat;
        public static final int solsavio_pay_solsavio_layout_wechat_discount = R.id.solsavio_pay_solsavio_layout_wechat_discount;
        public static final int solsavio_solsavio_dialog_title_bar_button_close = R.id.solsavio_solsavio_dialog_title_bar_button_close;
        public static final int solsavio_solsavio_dialog_title_bar_titletext = R.id.solsavio_solsavio_dialog_title_bar_titletext;
    }

    public static final class string {
        /**
         * These are ids only; their text is looked up later through a Context, for example with
         * getString.
         */
        public static final int solsavio_cancel = R.string.solsavio_cancel;
        public static final int solsavio_is_loading = R.string.solsavio_is_loading;
        public static final int solsavio_show_ensure = R.string.solsavio_show_ensure;
        public static final int solsavio_update_not_wifi_tip = R.string.solsavio_update_not_wifi_tip;
        public static final int solsavio_update_tip = R.string.solsavio_update_tip;
    }

    public static final class style {
        /**
         * GrSmallDialog and GrLoginDialog use R.style.solsavio_LoginDialog directly; this constant
         * holds the same id.
         */
        public static final int solsavio_LoginDialog = R.style.solsavio_LoginDialog;
    }

    public static final class color {
        /**
         * A color resource id, not a color value; resolve it through Resources before use.
         */
        public static final int gr_black = R.color.gr_black;
    }

    public static final class drawable {
        public static final int gr_pop_back = R.drawable.gr_pop_back;
    }
}
