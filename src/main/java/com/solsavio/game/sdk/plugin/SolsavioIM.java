/*
 * Wraps the IM plugin behind one lazily created shared instance. init fetches the plugin from
 * GRPluginFactory by the IM type and passes the activity to the plugin's own init. After that,
 * start, stop and the publish calls forward their arguments unchanged. Each forwarder tests the
 * field for null, so calling any of them before init, or when the factory gave nothing back, is a
 * silent no-op rather than an error.
 */
package com.solsavio.game.sdk.plugin;

import android.app.Activity;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRIM;
import com.solsavio.game.sdk.GRPluginFactory;

public class SolsavioIM {

    private static SolsavioIM instance = null;
    private GRIM imPlugin = null;

    private SolsavioIM() {

    }

    /**
     * Loads the configured IM plugin and hands it the activity. Until then, or without one,
     * every call does nothing.
     */
    public void init(Activity activity) {
        imPlugin = (GRIM) (GRPluginFactory.getInstance()
                .initPluginWithoutActivity(GRConstants.PLUGIN_TYPE_IM));
        // Skipping the plugin's init on null keeps a missing plugin from throwing here.
        if (imPlugin != null) {
            imPlugin.init(activity);
        }
    }

    public static SolsavioIM getInstance() {
        if (instance == null) {
            instance = new SolsavioIM();
        }

        return instance;
    }

    public void start() {
        if (imPlugin != null) {
            imPlugin.start();
        }
    }

    public void stop() {
        if (imPlugin != null) {
            imPlugin.stop();
        }
    }

    public void publishLogin(String userName, String tag, int level) {
        if (imPlugin != null) {
            imPlugin.publishLogin(userName, tag, level);
        }
    }

    public void publishPayFinish(String orderId, String tag, int level) {
        if (imPlugin != null) {
            imPlugin.publishPayFinish(orderId, tag, level);
        }
    }

    public void publishMessage(String message, String tag, int level) {
        if (imPlugin != null) {
            imPlugin.publishMessage(message, tag, level);
        }
    }
}
