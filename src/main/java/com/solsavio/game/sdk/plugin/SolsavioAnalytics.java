/*
 * Lazily created singleton that creates the analytics plugin for PLUGIN_TYPE_ANALYTICS on init and
 * keeps it; it offers no calls into the plugin.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRPlugin;
import com.solsavio.game.sdk.GRPluginFactory;

public class SolsavioAnalytics {

    private static SolsavioAnalytics instance = null;
    private GRPlugin analyticsPlugin = null;

    private SolsavioAnalytics() {

    }

    /**
     * Creates the configured analytics plugin, if any; the plugin starts itself.
     */
    public void init() {
        // Gets null unless GRPluginFactory.loadPluginInfo ran first; a configured class not
        // implementing GRPlugin throws ClassCastException.
        analyticsPlugin = (GRPlugin) (GRPluginFactory.getInstance()
                .initPluginWithoutActivity(GRConstants.PLUGIN_TYPE_ANALYTICS));
    }

    public static SolsavioAnalytics getInstance() {
        if (instance == null) {
            instance = new SolsavioAnalytics();
        }

        return instance;
    }
}
