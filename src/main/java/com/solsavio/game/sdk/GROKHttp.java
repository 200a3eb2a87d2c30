package com.solsavio.game.sdk;

/**
 * An okhttp-based HTTP plugin handed in by the game (SolsavioHttp.OKHTTP_TYPE).
 */
public interface GROKHttp extends GRHttp {
}
