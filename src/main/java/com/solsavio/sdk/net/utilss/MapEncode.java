/*
 * Builds a form-style parameter string from a map. Only the values are URL-encoded, the keys go in
 * as given, and the pairs follow the map's own iteration order.
 */
package com.solsavio.sdk.net.utilss;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 参数表转为 k=v&k=v，值做 URL 编码（null 为空串）。
 */
public class MapEncode {
    public static String mapEncode(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // A separator goes before every pair but the first, so an empty map yields "". For
                // example, {a="x y"} gives "a=x+y".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue();
                sb.append(entry.getKey()).append('=').append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static String getFormatParams(Map<String, String> map) {
        return mapEncode(map);
    }
}
