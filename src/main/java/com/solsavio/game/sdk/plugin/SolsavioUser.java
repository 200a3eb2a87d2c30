/*
 * Forwards user-account calls unchanged to the user-type plugin that init fetches from
 * GRPluginFactory, through one lazily created shared instance. Each call first tests the stored
 * plugin for null, so before init, or when no plugin came back, calls do nothing instead of
 * throwing.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.GRUser;
import com.solsavio.game.sdk.GRUserExtraData;

public class SolsavioUser {

    private static SolsavioUser instance = null;
    private GRUser userPlugin = null;

    private SolsavioUser() {

    }

    /**
     * Loads the configured user plugin. Until then, or without one, every call does nothing.
     */
    public void init() {
        userPlugin = (GRUser) (GRPluginFactory.getInstance()
                .initPluginWithoutActivity(GRConstants.PLUGIN_TYPE_USER));
    }

    public static SolsavioUser getInstance() {
        if (instance == null) {
            instance = new SolsavioUser();
        }

        return instance;
    }

    public void login() {
        if (userPlugin != null) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void exit() {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    public void submitExtraData(GRUserExtraData extraData) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(extraData);
        }
    }

    /**
     * false while no plugin is loaded.
     */
    public boolean isSupport(String method) {
        // The short-circuit keeps isSupportMethod from being called on a null plugin; with a
        // plugin loaded, the answer is whatever isSupportMethod returns for the given method name.
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }
}
