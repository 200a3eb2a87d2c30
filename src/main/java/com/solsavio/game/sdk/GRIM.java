/*
 * IM plugin contract: init with an Activity, start and stop, and publish login, payment-finished
 * and free-text messages, each with a tag and an int level.
 */
package com.solsavio.game.sdk;

import android.app.Activity;

/**
 * IM plugin (GRConstants.PLUGIN_TYPE_IM).
 */
public interface GRIM extends GRPlugin {

    void init(Activity activity);

    void start();

    void stop();

    void publishLogin(String userName, String tag, int level);

    void publishPayFinish(String orderId, String tag, int level);

    void publishMessage(String message, String tag, int level);
}
