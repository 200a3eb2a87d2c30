package com.solsavio.sdk.net.model;

/**
 * 礼包列表的回复。
 */
public class GiftFragmentJBean extends CommenHttpResult {
}
