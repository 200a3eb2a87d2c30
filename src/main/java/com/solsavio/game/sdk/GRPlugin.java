package com.solsavio.game.sdk;

/**
 * Base of every plugin that GRPluginFactory creates.
 */
public interface GRPlugin {

    boolean isSupportMethod(String methodName);
}
