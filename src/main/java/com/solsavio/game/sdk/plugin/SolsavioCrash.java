/*
 * Keeps one lazily created instance that forwards crash-reporting calls to a crash plugin from the
 * plugin factory. Those calls cover starting the report, login, logout, device ID and OAID. init()
 * must run first. Until then, or if the factory returns null, every forwarding method does
 * nothing.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRCrash;
import com.solsavio.game.sdk.GRPluginFactory;

public class SolsavioCrash {


    private static SolsavioCrash instance = null;
    private GRCrash crashPlugin = null;

    private SolsavioCrash() {

    }

    /**
     * Each call replaces any earlier plugin. A null result from the factory turns every forwarding
     * method back into a no-op.
     */
    public void init() {
        crashPlugin = (GRCrash) (GRPluginFactory.getInstance()
                .initPluginWithoutActivity(GRConstants.PLUGIN_TYPE_CRASH));
    }

    public static SolsavioCrash getInstance() {
        if (instance == null) {
            instance = new SolsavioCrash();
        }

        return instance;
    }


    public void initCrashReport() {
        if (crashPlugin != null) {
            crashPlugin.initCrashReport();
        }
    }


    public void logout() {
        if (crashPlugin != null) {
            crashPlugin.logout();
        }
    }


    public void setDeviceID(String deviceId) {
        if (crashPlugin != null) {
            crashPlugin.setDeviceID(deviceId);
        }
    }


    public void setOaid(String oaid) {
        if (crashPlugin != null) {
            crashPlugin.setOaid(oaid);
        }
    }


    public void login(String userName) {
        if (crashPlugin != null) {
            crashPlugin.login(userName);
        }
    }
}
