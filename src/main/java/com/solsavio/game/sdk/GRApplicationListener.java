/*
 * Proxy-application contract: GRSDK creates an implementer by class name and relays the game
 * Application's attach, create and configuration calls to it.
 */
package com.solsavio.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A proxy application: GRSDK creates it by class name and forwards the game Application's calls.
 */
public interface GRApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration config);
}
