package com.solsavio.sdk.net.model;

/**
 * 登录密码形式的参数类型（调用方传 null，登录按密码长度判断）；与其他回复一样带 ret 和 msg。
 */
public class EncryptType extends CommenHttpResult {
}
