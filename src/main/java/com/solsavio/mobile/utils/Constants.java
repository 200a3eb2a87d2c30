package com.solsavio.mobile.utils;

import android.Manifest;

/**
 * SDK 常量。
 */
public class Constants {
    // SDK 运行需要申请的权限
    public static final String[] SOLSAVIO_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES
    };

    // 请求时附加在系统 User-Agent 之后
    public static final String SOLSAVIO_USER_AGENT = "SolsavioSDK";
}
