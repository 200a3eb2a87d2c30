/*
 * Implemented by GrSmallDialog; GrRequestSend invokes it on a Handler's thread.
 */
package com.solsavio.mobile.base;

/**
 * 网络请求结果回调；flag 为发起请求时给的标识。
 */
public interface GrRequestCallback {
    void onGrRequestFinished(String flag, Object result);
}
