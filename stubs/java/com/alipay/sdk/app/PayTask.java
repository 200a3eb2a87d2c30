/*
 * Stand-in for Alipay's SDK pay call: outside code that is not served here. Only the members the
 * SDK calls. pay answers "not paid" (status 6001) unless a test's own call sets another result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String result = "resultStatus={6001};memo={用户中途取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return result;
    }

    /** Tests only: the result the next pay calls give. */
    public static void setResult(String payResult) {
        result = payResult;
    }
}
