/*
 * Domain settings from their own asset, with the same lookups as GRSDKParams and nothing added.
 */
package com.solsavio.game.sdk;

import java.util.Properties;

/**
 * The domain configuration; same members as GRSDKParams.
 */
public class GRSDKDomain extends GRSDKParams {

    public GRSDKDomain(Properties props) {
        super(props);
    }
}
