/*
 * Eagerly created singleton whose public UDID and privateKey fields stay null until a caller
 * assigns them.
 */
package com.solsavio.sdk.net.context;

import java.security.PrivateKey;

/**
 * 请求加密所需的设备 id 与私钥（自有平台初始化时设置）。
 */
public class ApplicationContext {
    private static final ApplicationContext instance = new ApplicationContext();

    public String UDID;
    public PrivateKey privateKey;

    public static ApplicationContext shareContext() {
        return instance;
    }
}
