/*
 * Lifecycle calls of the game Activity that GRSDK relays to the callback a plugin registered, with
 * the same arguments the Activity received.
 */
package com.solsavio.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game Activity's lifecycle calls, forwarded by GRSDK to the callback a plugin set.
 */
public interface GRActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * GameActivity has no back-press override, so this call arrives only from hosts that forward
     * it.
     */
    void onBackPressed();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration config);

    void onSaveInstanceState(Bundle outState);

    void onRestart();
}
