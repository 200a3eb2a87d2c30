/*
 * Confirmation dialog for quitting the game: the positive button always reports result code 0 to
 * the listener, and the negative button has no handler of its own.
 */
package com.solsavio.mobile.dialog.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 退出游戏确认框：确定回调 exitSuccess，取消只关闭对话框。
 */
public class GrExitDialog extends AlertDialog {

    public interface GrExitListener {
        void exitSuccess(int resultCode);
    }

    public GrExitDialog(Activity activity, final GrExitListener listener) {
        super(activity);
        setTitle("退出游戏");
        setMessage("确定要退出游戏吗？");
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.exitSuccess(0);
            }
        });
        // With a null listener the button only dismisses the dialog, which AlertDialog does by
        // default on any button press.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
