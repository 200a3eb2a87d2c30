/*
 * Keeps one shared SolsavioPay that, once init has fetched the pay-type plugin from
 * GRPluginFactory, passes each GRPayParams straight to that plugin's pay.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRPay;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRPluginFactory;

public class SolsavioPay {

    private static SolsavioPay instance = null;
    private GRPay payPlugin = null;

    private SolsavioPay() {

    }

    /**
     * Loads the configured pay plugin. Until then, or without one, pay does nothing.
     */
    public void init() {
        payPlugin = (GRPay) (GRPluginFactory.getInstance()
                .initPluginWithoutActivity(GRConstants.PLUGIN_TYPE_PAY));
    }

    public static SolsavioPay getInstance() {
        if (instance == null) {
            instance = new SolsavioPay();
        }

        return instance;
    }

    /**
     * Any outcome or callback comes from the plugin itself; this method returns nothing and
     * reports no failure of its own.
     */
    public void pay(GRPayParams params) {
        if (payPlugin != null) {
            payPlugin.pay(params);
        }
    }
}
