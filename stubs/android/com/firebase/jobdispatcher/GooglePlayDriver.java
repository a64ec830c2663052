/*
 * Stand-in for Firebase JobDispatcher's GooglePlayDriver, in place of Play services' scheduler:
 * schedule starts the job's service at once with an intent carrying the job's tag and extras.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver {

    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    static final String EXTRA_TAG = "tag";

    static final String EXTRA_EXTRAS = "extras";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    void schedule(Job job) {
        Intent intent = new Intent(ACTION_EXECUTE).setClass(context, job.service)
                .putExtra(EXTRA_TAG, job.tag)
                .putExtra(EXTRA_EXTRAS, job.extras);
        context.startService(intent);
    }
}
