package com.solvevia.mdclib.pushmessage;

import com.solvevia.mdclib.b.Logger;

/**
 * Writes the token handlers' messages to the Android log under the push tag.
 */
public class PushLogger {

    private static final String TAG = "MDCPush";

    public static void log(String msg) {
        // Logger writes a null message as "null".
        Logger.log(TAG, msg);
    }
}
