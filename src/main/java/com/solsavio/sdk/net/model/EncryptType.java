package com.solsavio.sdk.net.model;

/**
 * 登录密码的形式：明文或已做 MD5（登录按长度自行判断，type 1 / 2）。
 */
public enum EncryptType {
    PLAIN, MD5
}
