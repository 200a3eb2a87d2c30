/*
 * Third-party pay plugin; it receives the whole GRPayParams, SDK-filled order fields included.
 */
package com.solsavio.game.sdk;

/**
 * Pay plugin of a third-party platform (GRConstants.PLUGIN_TYPE_PAY).
 */
public interface GRPay extends GRPlugin {

    void pay(GRPayParams params);
}
