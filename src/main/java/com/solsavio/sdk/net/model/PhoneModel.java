/*
 * Process-wide static device profile: one setter fills all the fields, and getBase turns six of
 * them into a query fragment that starts with "&", so it can be appended after parameters already
 * present.
 */
package com.solsavio.sdk.net.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 设备信息（Util.setGrPhoneModel 填写）；getBase 为每个请求附加的设备参数。
 */
public class PhoneModel {
    /**
     * getBase reads whatever the last fill left here; before any fill each field is null and is
     * sent as an empty value, so the key is always present.
     */
    public static String device_id;
    public static String oaid;
    public static String device_brand;
    public static String device_model;
    public static String system;
    public static String network;
    public static String app_version;
    public static String screen_resolution;
    public static String processor_model;
    public static String memory;
    public static String remain_memory;
    public static String cpu_count;
    public static String cpu_max_frequency;
    public static String disk_size;
    public static String remain_disk_size;

    /**
     * "&device_id=…&oaid=…&device_brand=…&device_model=…&system_version=…&app_version=…"，值做 URL 编码，未填为空。
     */
    public static String getBase() {
        return "&device_id=" + encode(device_id) + "&oaid=" + encode(oaid) + "&device_brand=" + encode(device_brand)
                + "&device_model=" + encode(device_model) + "&system_version=" + encode(system)
                + "&app_version=" + encode(app_version);
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch only turns a checked
     * exception into an unchecked one.
     */
    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
