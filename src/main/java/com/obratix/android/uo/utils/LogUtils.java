package com.obratix.android.uo.utils;

import android.util.Log;

/**
 * The SDK's log, under one tag. d, i, v and printCurrentMethod write only while DEBUG is on;
 * errors are always written.
 */
public class LogUtils {

    private static final String TAG = "UoSdk";

    public static boolean DEBUG = false;

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String label, String msg) {
        Log.e(TAG, label + ": " + msg);
    }

    /**
     * Logs the class and method that called it.
     */
    public static void printCurrentMethod() {
        if (DEBUG) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + "()");
        }
    }

    public static void printExceptionStackTrace(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
