/*
 * Proxy application used by StartTest. Every callback appends "<simple class name> <event>" to one
 * static list, so the nested Meta and Game subclasses record under their own names and the test
 * can check the order across all three.
 */
package com.gr.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.solsavio.game.sdk.GRApplicationListener;
import com.solsavio.game.sdk.plugin.SolsavioHttp;

import java.util.ArrayList;
import java.util.List;

/** A game's proxy application named in StartTest's configuration: notes every call it gets. */
public class StartProxy implements GRApplicationListener {
    /**
     * Shared by all three classes and never cleared here; the test clears it before each run.
     */
    public static final List<String> calls = new ArrayList<>();

    @Override
    public void onProxyAttachBaseContext(Context base) {
        // the HTTP proxy, registered first, has started the HTTP plugin by now
        calls.add(getClass().getSimpleName() + " attach " + SolsavioHttp.getInstance().isSupport("GET"));
    }

    @Override
    public void onProxyCreate() {
        calls.add(getClass().getSimpleName() + " create");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration config) {
        calls.add(getClass().getSimpleName() + " config");
    }

    public static class Meta extends StartProxy {
    }

    public static class Game extends StartProxy {
    }
}
