/*
 * Hooks into the proxy-application lifecycle and does its only work on attach, passing
 * HTTP_UTILITY_TYPE to SolsavioHttp.init; create and configuration changes are ignored.
 */
package com.solsavio.mobile;

import android.content.Context;
import android.content.res.Configuration;

import com.solsavio.game.sdk.GRApplicationListener;
import com.solsavio.game.sdk.plugin.SolsavioHttp;

/**
 * The first proxy application GRSDK registers. It starts the HTTP plugin on attach, so requests
 * work from then on (other proxies' and the game's onCreate included).
 */
public class GrHttpApplication implements GRApplicationListener {

    @Override
    public void onProxyAttachBaseContext(Context base) {
        SolsavioHttp.getInstance().init(SolsavioHttp.HTTP_UTILITY_TYPE);
    }

    /**
     * Empty because the HTTP plugin is already started in attach.
     */
    @Override
    public void onProxyCreate() {
    }

    @Override
    public void onProxyConfigurationChanged(Configuration config) {
    }
}
