/*
 * Wraps a Context; dispatch turns a PushAction into an intent for its action, addressed by
 * setClass to the target class in the context's package. Extras are added only when present, and
 * the intent is sent with sendBroadcast.
 */
package com.solvevia.mdclib.pushmessage.a;

import android.content.Context;
import android.content.Intent;

/**
 * Sends PushActions from a Context as explicit broadcasts.
 */
public class PushDispatcher {

    private final Context context;

    private PushDispatcher(Context context) {
        this.context = context;
    }

    public static PushDispatcher from(Context context) {
        return new PushDispatcher(context);
    }

    public void dispatch(PushAction action) {
        Intent intent = new Intent(action.action).setClass(context, action.target);
        if (null != action.extras) {
            intent.putExtras(action.extras);
        }
        context.sendBroadcast(intent);
    }
}
