/*
 * Contract for an anti-addiction plugin; SolsavioAddictionCheck loads it by type and calls it only
 * when one is configured.
 */
package com.solsavio.game.sdk;

import android.app.Activity;

/**
 * Anti-addiction plugin (GRConstants.PLUGIN_TYPE_ADDICTIONCHECK).
 */
public interface GRAddictionCheck extends GRPlugin {

    void start(Activity activity, int platformFlag);

    void addictionShow(Activity activity, int type);

    void ageWarnTipsShow(Activity activity);

    void ageWarnTipsDismiss(Activity activity);
}
