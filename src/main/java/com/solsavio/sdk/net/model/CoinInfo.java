/*
 * Bean with a single string field. The rate stays text, and callers parse it when they need a
 * number.
 */
package com.solsavio.sdk.net.model;

/**
 * 游戏货币信息的回复（exchange_rate：一元兑换的游戏币数）。
 */
public class CoinInfo {
    private String exchange_rate;

    public String getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }
}
