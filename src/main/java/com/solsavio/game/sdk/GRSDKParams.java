/*
 * Read-only view over a Properties object filled from an asset; GRPluginFactory builds one per
 * file, empty when the file is missing.
 */
package com.solsavio.game.sdk;

import java.util.Properties;

/**
 * Key-value configuration read from an asset properties file (see GRPluginFactory).
 */
public class GRSDKParams {

    private final Properties props;

    public GRSDKParams(Properties props) {
        this.props = props;
    }

    public boolean contains(String key) {
        return props.containsKey(key);
    }

    /**
     * null when the key is absent.
     */
    public String getString(String key) {
        return props.getProperty(key);
    }

    /**
     * The value must be a decimal number; call contains first.
     */
    public int getInt(String key) {
        // Trims before parsing, so " 42 " gives 42; an absent key throws NullPointerException and
        // a non-decimal value throws NumberFormatException.
        return Integer.parseInt(getString(key).trim());
    }
}
