package com.solsavio.sdk.net.model;

/**
 * 注册（账号或手机）的回复。
 */
public class RegisterModel extends CommenHttpResult {
}
