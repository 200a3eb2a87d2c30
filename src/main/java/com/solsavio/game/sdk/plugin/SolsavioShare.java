/*
 * Keeps one shared SolsavioShare whose init asks GRPluginFactory for the share-type plugin,
 * without an activity, and stores it; the class offers no other call into that plugin.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRPlugin;
import com.solsavio.game.sdk.GRPluginFactory;

public class SolsavioShare {

    private static SolsavioShare instance = null;
    /**
     * Written only by init and never read here.
     */
    private GRPlugin sharePlugin = null;

    private SolsavioShare() {

    }

    /**
     * Creates the configured share plugin, if any; the plugin starts itself.
     */
    public void init() {
        sharePlugin = (GRPlugin) (GRPluginFactory.getInstance()
                .initPluginWithoutActivity(GRConstants.PLUGIN_TYPE_SHARE));
    }

    public static SolsavioShare getInstance() {
        if (instance == null) {
            instance = new SolsavioShare();
        }

        return instance;
    }
}
