package com.solsavio.sdk.net.model;

/**
 * 礼包兑换码的回复。
 */
public class GiftCodeJBean extends CommenHttpResult {
}
