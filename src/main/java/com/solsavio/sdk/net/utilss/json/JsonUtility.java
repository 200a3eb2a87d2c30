/*
 * Reflective JSON-to-object mapper: the text is parsed, an instance is built, and every class up
 * the chain copies matching keys into its fields, recursing for nested objects. Any parse or
 * reflection failure at any depth turns the whole result into null.
 */
package com.solsavio.sdk.net.utilss.json;

import com.solsavio.sdk.net.utilss.RuntimeContext;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 按字段名从 JSON 填充对象：新建实例，每个字段（含父类的）取同名键的值（int、long、boolean、String、嵌套对象）。
 */
public class JsonUtility {

    /**
     * 文本不是 JSON 对象时返回 null（调用方再按原文处理）。
     */
    public static Object createStrongObjectFromJSON(Class<?> type, String json) {
        if (json == null) {
            return null;
        }
        try {
            return fill(type, new JSONObject(json));
        } catch (Exception e) {
            RuntimeContext.writeDebugMsg("JsonUtility", "not parsed as " + type.getName() + ": " + e);
            return null;
        }
    }

    /**
     * Needs a no-argument constructor, which may be private. Walking up to but excluding Object
     * also fills inherited fields, such as those of a shared reply base class.
     */
    private static Object fill(Class<?> type, JSONObject obj) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object target = constructor.newInstance();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            fill(target, c, obj);
        }
        return target;
    }

    private static void fill(Object target, Class<?> type, JSONObject obj) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            String key = field.getName();
            // isNull is true both for a missing key and for JSON null, so either one leaves the
            // field at its default; static and final fields are never written.
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || obj.isNull(key)) {
                continue;
            }
            Class<?> t = field.getType();
            field.setAccessible(true);
            if (t == int.class || t == Integer.class) {
                field.set(target, obj.optInt(key));
            } else if (t == long.class || t == Long.class) {
                field.set(target, obj.optLong(key));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(target, obj.optBoolean(key));
            } else if (t == String.class) {
                // optString renders a non-string value as text, so a number 5 becomes "5"; optInt
                // likewise reads the string "5" as 5.
                field.set(target, obj.optString(key));
            } else if (obj.optJSONObject(key) != null) {
                field.set(target, fill(t, obj.optJSONObject(key)));
            }
        }
    }
}
