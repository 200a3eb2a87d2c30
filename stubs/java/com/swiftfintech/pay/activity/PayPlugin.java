/*
 * Stand-in for com.swiftfintech.pay's pay entry: outside code that is not served here. Only the
 * member the SDK calls. unifiedH5Pay starts nothing and pays nothing (unpaid).
 */
package com.swiftfintech.pay.activity;

import android.app.Activity;

import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin {
    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
    }
}
