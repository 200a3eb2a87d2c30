package com.solsavio.sdk.net.model;

/**
 * 免注册（随机账号）的回复。
 */
public class FastRegResult extends CommenHttpResult {
}
