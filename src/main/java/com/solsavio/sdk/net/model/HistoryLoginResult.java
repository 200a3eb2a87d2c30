package com.solsavio.sdk.net.model;

/**
 * 历史账号查询的回复。
 */
public class HistoryLoginResult extends CommenHttpResult {
}
