/*
 * Subclasses receive every sendEmptyMessage on the UI thread, whichever thread sends it.
 */
package com.solsavio.mobile;

import android.os.Handler;
import android.os.Looper;

/**
 * 回调监听基类：绑定主线程的 Handler，sendEmptyMessage(code) 在主线程进入 handleMessage。
 */
public abstract class GrCallBackBaseListener extends Handler {

    public GrCallBackBaseListener() {
        super(Looper.getMainLooper());
    }
}
