package com.solsavio.game.sdk;

/**
 * Init result handed on unchanged to the GRSDKListeners.
 */
public class GRInitResult {
}
