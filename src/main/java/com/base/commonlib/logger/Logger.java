/*
 * Writes debug and error lines to Android's log. A null message is logged as the text "null"
 * rather than failing.
 */
package com.base.commonlib.logger;

import android.util.Log;

/**
 * The common library's log, under one tag.
 */
public class Logger {
    private static final String TAG = "BaseLogger";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(Throwable throwable, String msg) {
        Log.e(TAG, String.valueOf(msg), throwable);
    }
}
