package com.solsavio.sdk.net.model;

/**
 * 注册结果（随回调消息传递）。
 */
public class RegInfo extends CommenHttpResult {
}
