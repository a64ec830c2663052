package com.solvevia.mdclib.utils;

import android.util.Log;

/**
 * Writes the chat client's messages to the Android log. A null message is written as "null".
 */
public class LogUtils {

    private static final String TAG = "MDCLib";

    /**
     * Callers pass their own tag.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    /**
     * Info level, unlike debug(msg), which logs under the same tag at debug level.
     */
    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
