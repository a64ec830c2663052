/*
 * Runs the jobs scheduled by MDCFirebaseMessagingService. It wraps each job's extras, which hold
 * the copied message data, in a PushAction targeted at PushReceiver and hands it to a
 * PushDispatcher built from this service.
 */
package com.solvevia.mdclib.pushmessage.fcmmessage;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.solvevia.mdclib.b.Logger;
import com.solvevia.mdclib.pushmessage.a.PushAction;
import com.solvevia.mdclib.pushmessage.a.PushDispatcher;
import com.solvevia.mdclib.pushmessage.push.PushReceiver;

public class MDCJobService extends JobService {

    private static final String TAG = "MDCJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger.log(TAG, "Performing long running task in scheduled job");

        PushAction action = PushAction.of("com.solvevia.mdclib.push.ACTION_RECEIVE_GCM_MESSAGE")
                .target(PushReceiver.class)
                .extras(jobParameters.getExtras())
                .build();

        PushDispatcher dispatcher = PushDispatcher.from(this);
        dispatcher.dispatch(action);
        // Returning false tells the dispatcher the work ended when this method returned, so
        // jobFinished is never called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the dispatcher not to retry a job that is stopped early.
        return false;
    }
}
