package com.solsavio.sdk.net.model;

/**
 * 消息已读的回复。
 */
public class AlreadyReadJBean extends CommenHttpResult {
}
