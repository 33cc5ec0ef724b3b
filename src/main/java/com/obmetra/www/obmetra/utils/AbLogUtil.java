/*
 * Writes Android debug and info log lines tagged with a class's simple name, taken from an object
 * for d and from a Class for i.
 */
package com.obmetra.www.obmetra.utils;

import android.util.Log;

/**
 * 日志工具, 以调用者的类名为标签
 */
public class AbLogUtil {
    public static void d(Object caller, String msg) {
        Log.d(caller.getClass().getSimpleName(), msg);
    }

    public static void i(Class<?> clazz, String msg) {
        Log.i(clazz.getSimpleName(), msg);
    }
}
