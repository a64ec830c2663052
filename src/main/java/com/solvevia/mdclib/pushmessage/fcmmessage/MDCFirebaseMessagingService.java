/*
 * Receives Firebase Cloud Messaging callbacks and hands data messages off to a scheduled job
 * instead of handling them in the callback. When a message has a data payload, its key/value pairs
 * are copied into a Bundle. That Bundle becomes the extras of a FirebaseJobDispatcher job that
 * runs MDCJobService. Notification payloads are only logged. New tokens go to the people object
 * from MDCApi.shared(): a non-empty token is set as the push registration id, and an empty one
 * clears it.
 */
package com.solvevia.mdclib.pushmessage.fcmmessage;

import android.os.Bundle;
import android.text.TextUtils;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solvevia.mdclib.b.Logger;
import com.solvevia.mdclib.mpmetrics.MDCApi;
import com.solvevia.mdclib.pushmessage.PushLogger;

import java.util.Map;

public class MDCFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MDCFirebaseMessagingService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.log(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.log(TAG, "Message data payload: " + remoteMessage.getData());
            // Only messages with at least one data entry are scheduled, so a notification-only
            // message never reaches MDCJobService.
            scheduleJob(remoteMessage);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The notification body is logged but not forwarded, because convertMaptoBundle copies
            // only the data map.
            Logger.log(TAG,  "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob(RemoteMessage remoteMessage) {
        // A fresh dispatcher with the Google Play driver is built on each call, with this service
        // as its context.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // The tag is the same action string that MDCJobService uses when it builds its PushAction.
        Job myJob = dispatcher.newJobBuilder()
                .setService(MDCJobService.class)
                .setExtras(convertMaptoBundle(remoteMessage))
                .setTag("com.solvevia.mdclib.push.ACTION_RECEIVE_GCM_MESSAGE")
                .build();
        dispatcher.schedule(myJob);
    }

    /**
     * Schedules the message in the same way as scheduleJob.
     */
    private void handleNow(RemoteMessage remoteMessage) {
        Logger.log(TAG, "Short lived task is done.");

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MDCJobService.class)
                .setExtras(convertMaptoBundle(remoteMessage))
                .setTag("com.solvevia.mdclib.push.ACTION_RECEIVE_GCM_MESSAGE")
                .build();
        dispatcher.schedule(myJob);
    }

    /**
     * Copies the message's data payload into a Bundle.
     */
    Bundle convertMaptoBundle(RemoteMessage remoteMessage) {
        final Bundle bundleExtra = new Bundle();
        // Each data entry becomes a string extra under the same key, so a payload of {"a":"1"}
        // gives a Bundle with getString("a") equal to "1".
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            bundleExtra.putString(entry.getKey(), entry.getValue());
        }
        return bundleExtra;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // TextUtils.isEmpty is true for both null and "", so either one clears the stored
        // registration id instead of setting it.
        if (!TextUtils.isEmpty(token)) {
            PushLogger.log("Registering GCM ID: " + token);
            MDCApi.shared().getPeople().setPushRegistrationId(token);
        } else {
            PushLogger.log("Unregistering from GCM");
            MDCApi.shared().getPeople().clearPushRegistrationId();
        }
    }
}
