package com.solsavio.game.sdk;

/**
 * The built-in HTTP plugin (SolsavioHttp.HTTP_UTILITY_TYPE).
 */
public interface GRHttpUtility extends GRHttp {
}
