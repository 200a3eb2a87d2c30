/*
 * Reduces a reflected Type to a Class: List<String> gives List.class, and any other Type is
 * expected to be a Class already.
 */
package com.solsavio.sdk.net.utilss.reflection;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtils {
    /**
     * 类型对应的原始类（泛型取其原始类型）。
     */
    public static Class<?> discoverType(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return (Class<?>) type;
    }
}
