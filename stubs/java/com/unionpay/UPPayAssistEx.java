/*
 * Stand-in for UnionPay's plug-in entry: outside code that is not served here. Only the member the
 * SDK calls. startPay starts nothing and pays nothing; it keeps the order so a test can read it.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    private static String lastOrderInfo;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String serverMode) {
        lastOrderInfo = orderInfo;
        return 0;
    }

    /** Tests only: the order of the last startPay. */
    public static String lastOrderInfo() {
        return lastOrderInfo;
    }
}
