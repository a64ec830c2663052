/*
 * Stand-in for Firebase JobDispatcher's JobParameters: what JobService hands to onStartJob.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class JobParameters {

    private final Bundle extras;

    JobParameters(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
