/*
 * Stores and reads single values in the private preferences file FILE_NAME, picking the typed
 * setter or getter from the runtime class of the value passed in. put writes with apply, which
 * updates the in-memory preferences at once and writes the file to disk in the background.
 */
package com.peltator.suiyixue.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public class SPUtils {
    public static final String FILE_NAME = "share_data";

    /**
     * 保存数据，类型由值决定
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, String included, is stored as its toString(). A null value stores an
            // empty string and does not remove the key.
            editor.putString(key, object == null ? "" : object.toString());
        }
        editor.apply();
    }

    /**
     * 读取数据，类型由默认值决定；没有该键时返回默认值本身
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A missing key returns the very default object the caller passed in.
        if (!sp.contains(key)) {
            return defaultObject;
        }
        // The default's type must match how the key was stored. For example, an Integer default
        // for a key saved as a String makes getInt throw ClassCastException.
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // For a String or any other default, the stored value of whatever type is returned as
        // text, so a stored Integer 5 comes back as "5".
        return String.valueOf(sp.getAll().get(key));
    }

    /**
     * 移除某个键
     */
    public static void remove(Context context, String key) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
