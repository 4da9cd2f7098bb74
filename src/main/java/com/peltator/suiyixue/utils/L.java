/*
 * Passes debug and error messages to android.util.Log only while the shared static isDebug is
 * true; setting it to false silences both.
 */
package com.peltator.suiyixue.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class L {
    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, msg);
    }
}
