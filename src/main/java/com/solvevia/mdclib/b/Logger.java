package com.solvevia.mdclib.b;

import android.util.Log;

/**
 * Writes the push classes' messages to the Android log.
 */
public class Logger {

    private static final String TAG = "MDCLib";

    /**
     * Debug level, under the same MDCLib tag that LogUtils uses.
     */
    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf keeps a null message from reaching Log, which refuses it.
        Log.d(tag, String.valueOf(msg));
    }
}
