/*
 * A plain Handler subclass whose three constructors pass straight to Handler's; it adds no
 * behaviour of its own.
 */
package com.solsavio.mobile.base;

import android.os.Handler;
import android.os.Looper;

/**
 * SDK 内用的 Handler。回调由 Handler 自身强引用保存，匿名回调不会被回收而丢消息。
 */
public class WeakHandler extends Handler {

    public WeakHandler(Looper looper) {
        super(looper);
    }

    public WeakHandler(Handler.Callback callback) {
        super(callback);
    }

    public WeakHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
