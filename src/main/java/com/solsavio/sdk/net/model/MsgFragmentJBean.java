package com.solsavio.sdk.net.model;

/**
 * 消息列表的回复。
 */
public class MsgFragmentJBean extends CommenHttpResult {
}
