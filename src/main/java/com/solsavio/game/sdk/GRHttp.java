/*
 * Chainable HTTP request contract registered under the HTTP plugin code: each setup method returns
 * GRHttp so calls chain from init() through url, params and options, ending in a request call.
 */
package com.solsavio.game.sdk;

import com.solsavio.mobile.base.GrRequestCallback;

import java.lang.reflect.Type;
import java.util.Map;

public interface GRHttp extends GRPlugin {

    int PLUGIN_TYPE = GRConstants.PLUGIN_TYPE_HTTP;

    GRHttp init();

    GRHttp url(String url);

    GRHttp params(String json);

    GRHttp params(Map<String, String> map);

    GRHttp encode(String enc);

    GRHttp get();

    GRHttp post();

    GRHttp timeout(int millis);

    GRHttp userAgent(String userAgent);

    GRHttp backup(boolean backup);

    GRHttp discover(Type type);

    /**
     * Returns the result as a plain Object and may throw; the overload below takes its url and a
     * callback instead.
     */
    Object request() throws Exception;

    GRHttp request(String url, GrRequestCallback callback) throws Exception;
}
