package com.solsavio.sdk.net.model;

/**
 * 热门下载列表的回复。
 */
public class DownLoadFragmentJBean extends CommenHttpResult {
}
