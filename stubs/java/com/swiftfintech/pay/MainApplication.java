/*
 * Stand-in for com.swiftfintech.pay (a WeChat mini-program pay plug-in): outside code that is not
 * served here. Only the member the SDK reads.
 */
package com.swiftfintech.pay;

public class MainApplication {
    public static final String PAY_MINI_PROGRAM = "pay.weixin.mini.program";
}
