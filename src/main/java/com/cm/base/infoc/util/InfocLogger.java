/*
 * Static helpers that write info, warning and error lines to Android's log under one shared tag.
 */
package com.cm.base.infoc.util;

import android.util.Log;

public final class InfocLogger {

    static final String TAG = "infoc";

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    public static void logWarning(String msg) {
        Log.w(TAG, msg);
    }

    public static void logException(Throwable e) {
        // The throwable goes in as the third argument, so its stack trace is logged too.
        Log.e(TAG, e.toString(), e);
    }
}
