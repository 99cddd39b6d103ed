/*
 * Static wrappers over android.util.Log that drop every message unless setLog(true) has been
 * called; DEBUG starts false, so nothing is logged by default. Overloads without a tag argument
 * use the fixed tag "player", the others pass the caller's tag through unchanged.
 */
package com.tv.nbplayer.utils;

import android.util.Log;

public class Logger {

    private final static String TAG = "player";
    private static boolean DEBUG = false;

    public static void setLog(boolean log) {
        DEBUG = log;
    }

    public static void info(String msg) {
        if (DEBUG) Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        if (DEBUG) Log.d(TAG, msg);
    }

    public static void error(String msg) {
        if (DEBUG) Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable ex) {
        if (DEBUG) Log.e(TAG, msg, ex);
    }

    public static void error(Throwable ex) {
        if (DEBUG) Log.e(TAG, "error:", ex);
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (DEBUG) Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable ex) {
        if (DEBUG) Log.e(tag, msg, ex);
    }

}
