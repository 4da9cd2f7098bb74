/*
 * Wraps one shared Gson instance for turning objects into JSON text and JSON text back into a
 * given class.
 */
package com.peltator.suiyixue.intentnat;

import com.google.gson.Gson;

/**
 * Gson 工具类
 */
public class GsonUtil {
    /**
     * Gson instances are thread-safe, so one static instance serves every caller.
     */
    private static Gson gson = new Gson();

    /**
     * 对象转成json字符串
     */
    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * json字符串转成对象
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        return gson.fromJson(gsonString, cls);
    }
}
