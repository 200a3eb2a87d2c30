/*
 * Returns at once; the callback runs later, when the Handler's looper reaches the posted Runnable,
 * with flag and result unchanged.
 */
package com.solsavio.mobile.base;

import android.os.Handler;

/**
 * 把请求结果投递到 handler 所在线程再回调。
 */
public class GrRequestSend {
    public static void doGrRequestFinished(final String flag, final Object result, final GrRequestCallback callback, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onGrRequestFinished(flag, result);
            }
        });
    }
}
