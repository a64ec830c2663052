/*
 * Stand-in for Firebase's RemoteMessage: a message as Firebase hands it to
 * FirebaseMessagingService, with its sender, data payload and optional notification payload.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final String from;

    private final Map<String, String> data;

    private final Notification notification;

    /**
     * The host's part: builds the message as Firebase received it. A null notificationBody means
     * the message has no notification payload.
     */
    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        this.from = from;
        this.data = data;
        this.notification = null == notificationBody ? null : new Notification(notificationBody);
    }

    public String getFrom() {
        return from;
    }

    /**
     * May be null here; Firebase's is never null.
     */
    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
