package com.solsavio.sdk.net.model;

/**
 * 论坛链接的回复。
 */
public class BBSUrl extends CommenHttpResult {
}
