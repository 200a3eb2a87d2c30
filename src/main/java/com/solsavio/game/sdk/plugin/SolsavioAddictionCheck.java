/*
 * Lazily created singleton that holds the anti-addiction plugin GRPluginFactory creates for
 * PLUGIN_TYPE_ADDICTIONCHECK and forwards start, addiction and age-warning calls to it. init must
 * run after the factory has loaded its plugin list; otherwise the lookup finds nothing and the
 * plugin stays null. Every forwarding method checks for null and does nothing then.
 */
package com.solsavio.game.sdk.plugin;

import android.app.Activity;

import com.solsavio.game.sdk.GRAddictionCheck;
import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRPluginFactory;

public class SolsavioAddictionCheck {

    private static SolsavioAddictionCheck instance = null;
    private GRAddictionCheck addictionPlugin = null;

    private SolsavioAddictionCheck() {

    }

    /**
     * Loads the configured anti-addiction plugin. Until then, or without one, every call does
     * nothing.
     */
    public void init() {
        // The cast requires the configured class to implement GRAddictionCheck, or
        // ClassCastException is thrown here; a missing or failed plugin just gives null.
        addictionPlugin = (GRAddictionCheck) (GRPluginFactory.getInstance()
                .initPluginWithoutActivity(GRConstants.PLUGIN_TYPE_ADDICTIONCHECK));
    }

    public static SolsavioAddictionCheck getInstance() {
        if (instance == null) {
            instance = new SolsavioAddictionCheck();
        }

        return instance;
    }

    public void start(Activity activity, int platformFlag) {
        if (addictionPlugin != null) {
            addictionPlugin.start(activity, platformFlag);
        }
    }

    public void addictionShow(Activity activity, int type) {
        if (addictionPlugin != null) {
            addictionPlugin.addictionShow(activity, type);
        }
    }

    public void ageWarnTipsShow(Activity activity) {
        if (addictionPlugin != null) {
            addictionPlugin.ageWarnTipsShow(activity);
        }
    }

    public void ageWarnTipsDismiss(Activity activity) {
        if (addictionPlugin != null) {
            addictionPlugin.ageWarnTipsDismiss(activity);
        }
    }
}
