/*
 * Follows a push from MDCFirebaseMessagingService through the job it schedules to the posted
 * notification. Robolectric only records service starts, so the test reads the recorded intent,
 * checks that it names MDCJobService, and runs that service by hand. It then drains the main
 * looper so that the broadcast reaches PushReceiver before the NotificationManager shadow is read.
 */
package com.solvevia.mdclib.pushmessage.fcmmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A data message goes through the scheduled job to PushReceiver's notification. */
@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dataMessageIsShownAsANotification() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Hello");
        data.put("body", "A new message");
        Robolectric.setupService(MDCFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("sender", data, null));

        // Android starts the service that the scheduler asked for.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(MDCJobService.class.getName(), job.getComponent().getClassName());
        // create then startCommand calls onCreate and onStartCommand, with flags 0 and startId 1,
        // as for a first start.
        Robolectric.buildService(MDCJobService.class, job).create().startCommand(0, 1);
        // Broadcast delivery is queued on the main looper; without idle, no notification would
        // exist yet.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification, from this one message.
        assertEquals(1, posted.size());
        assertEquals("Hello", String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("A new message", String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void notificationOnlyMessageSchedulesNothing() {
        // The data map is empty and only a notification body is set, so no job should be
        // scheduled; getNextStartedService gives null when no start was recorded.
        Robolectric.setupService(MDCFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("sender", new HashMap<>(), "body"));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
