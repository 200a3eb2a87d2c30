/*
 * Forwards the game Application's base-context attach, creation and configuration changes to the
 * GRSDK singleton, each after the superclass call, so the SDK is set up before any Activity runs.
 */
package com.solsavio.example;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.solsavio.game.sdk.GRSDK;

/** The game's Application: hands its start and configuration changes to the SDK. */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so GRSDK gets the base context first.
        GRSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GRSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GRSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
