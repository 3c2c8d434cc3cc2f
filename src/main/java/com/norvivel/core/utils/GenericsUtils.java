package com.norvivel.core.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericsUtils {

    /** The first type argument of the class's generic superclass (Object when there is none). */
    public static Class getSuperClassGenricType(Class clazz) {
        Type type = clazz.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return Object.class;
        }
        return toClass(((ParameterizedType) type).getActualTypeArguments()[0]);
    }

    /** The element class of a List type taken from a generic superclass (Object when unknown). */
    public static Class getGenericValue(Class clazz) {
        Type type = clazz.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType) {
                return toClass(((ParameterizedType) arg).getActualTypeArguments()[0]);
            }
        }
        return Object.class;
    }

    static Class toClass(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }
}
