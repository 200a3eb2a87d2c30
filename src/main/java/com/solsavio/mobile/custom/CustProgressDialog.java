/*
 * Adds nothing to GrProgressDialog; its constructor passes theme and text through unchanged.
 */
package com.solsavio.mobile.custom;

import android.content.Context;

/**
 * 加载框，即 GrProgressDialog
 */
public class CustProgressDialog extends GrProgressDialog {

    public CustProgressDialog(Context context, int theme, String text) {
        super(context, theme, text);
    }
}
