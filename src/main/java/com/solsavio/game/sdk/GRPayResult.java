package com.solsavio.game.sdk;

/**
 * Pay result handed on unchanged to the GRSDKListeners.
 */
public class GRPayResult {
}
