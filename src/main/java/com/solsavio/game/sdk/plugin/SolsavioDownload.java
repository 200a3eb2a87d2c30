/*
 * Lazily creates one shared SolsavioDownload; calling init asks GRPluginFactory for the
 * download-type plugin, without an activity, and stores whatever comes back.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRPlugin;
import com.solsavio.game.sdk.GRPluginFactory;

public class SolsavioDownload {

    private static SolsavioDownload instance = null;
    /**
     * Written only by init and never read by any method of this class.
     */
    private GRPlugin downloadPlugin = null;

    private SolsavioDownload() {

    }

    /**
     * Creates the configured download plugin, if any; the plugin starts itself.
     */
    public void init() {
        downloadPlugin = (GRPlugin) (GRPluginFactory.getInstance()
                .initPluginWithoutActivity(GRConstants.PLUGIN_TYPE_DOWNLOAD));
    }

    public static SolsavioDownload getInstance() {
        if (instance == null) {
            instance = new SolsavioDownload();
        }

        return instance;
    }
}
