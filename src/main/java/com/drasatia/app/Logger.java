/*
 * Thin wrappers over android.util.Log: d, w and e log only while their constant flag is true, and
 * i logs every time. Tags are the simple class name of an object or a class.
 */
package com.drasatia.app;

import android.util.Log;

public final class Logger {
    public static final boolean DEBUG = true;
    public static final boolean WARN = true;
    public static final boolean ERROR = true;

    private Logger() {
    }

    public static String getTag(Object object) {
        return getTag(object.getClass());
    }

    public static String getTag(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static void d(String tag, String message) {
        if (DEBUG) Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        // Info messages pass no flag check, so they still log if all three flags are set to false.
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        if (WARN) Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        if (ERROR) Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (ERROR) Log.e(tag, message, throwable);
    }
}
