/*
 * Single-field reply carrying the login private key as text; it is null when the reply omits it.
 */
package com.solsavio.sdk.net.model;

/**
 * 登录私钥的回复（pri_k2 为 Base64 的 PKCS#8）。
 */
public class PrivateKeyResult {
    private String pri_k2;

    public String getPri_k2() {
        return pri_k2;
    }
}
