/*
 * Builds its whole view in code in the constructor, so no layout resource is needed; the caller
 * chooses the theme and the text.
 */
package com.solsavio.mobile.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加一行文字。
 */
public class GrProgressDialog extends Dialog {

    public GrProgressDialog(Context context, int theme, String text) {
        super(context, theme);
        // Called before setContentView, because Dialog needs window features requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        // 16 dp in pixels; e.g. density 2.0 gives 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setPadding(pad, 0, 0, 0);
        layout.addView(textView);
        setContentView(layout);
    }
}
