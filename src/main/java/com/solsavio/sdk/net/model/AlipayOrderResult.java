/*
 * Reply type that adds one read-only orderid to the shared ret, msg and error fields.
 */
package com.solsavio.sdk.net.model;

/**
 * 银联下单的回复（orderid 为流水号）。
 */
public class AlipayOrderResult extends CommenHttpResult {
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
