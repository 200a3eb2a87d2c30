/*
 * Groups callback interfaces; GetTokenData is the hook run after a verified token is stored.
 */
package com.solsavio.game.sdk;

public interface GRAddNewCallBack {

    /**
     * Runs when a verified token has been stored, before the listeners get the result.
     */
    interface GetTokenData {
        void onGetTokenData();
    }
}
