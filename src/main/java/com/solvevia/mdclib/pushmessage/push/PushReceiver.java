/*
 * Builds and posts a notification from the broadcast's title and body extras; an absent extra
 * leaves that text null.
 */
package com.solvevia.mdclib.pushmessage.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives com.solvevia.mdclib.push.ACTION_RECEIVE_GCM_MESSAGE from MDCJobService and shows the
 * message's "title" and "body" as a notification.
 */
public class PushReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "mdclib_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification must name a channel, so the channel is created first;
        // creating it again with the same id adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        }
        else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("body"))
                .setAutoCancel(true);
        // The current time, cast down to int, is the notification id, so each message gets its own
        // notification rather than replacing the last one, unless two come within the same
        // millisecond.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
