/*
 * Drives the push path and the chat client end to end and prints each outcome. Token callbacks
 * land on MDCApi's shared People, which is read right after each call. A data message goes to the
 * messaging service; the service start requested by the job dispatcher is then run by hand, and
 * the main looper is drained so that posted notifications can be read from the shadow
 * NotificationManager. The chat part opens a ChatServer on a free loopback port and paces each
 * step on the callbacks semaphore, which every print call releases once.
 */
package com.solvevia.mdclib.mpmetrics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.solvevia.mdclib.pushmessage.fcmmessage.MDCFirebaseInstanceIDService;
import com.solvevia.mdclib.pushmessage.fcmmessage.MDCFirebaseMessagingService;
import com.solvevia.mdclib.pushmessage.fcmmessage.MDCJobService;
import com.solvevia.mdclib.realtime.LiveChatCore;

import chatserver.ChatServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Runs mdclib in its hosts and prints what each job gives; asserts nothing. Robolectric stands in
 * for Android, and stubs/ for Firebase, JobDispatcher and the chat server.
 * Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** Counts the chat callbacks, so each step waits for its answers. */
    private final Semaphore callbacks = new Semaphore(0);

    @Test
    public void run() throws Exception {
        // Firebase: a new token, then a refreshed one.
        MDCFirebaseMessagingService messaging = Robolectric.setupService(MDCFirebaseMessagingService.class);
        // Both token callbacks write to the same People object, so the second print shows whatever
        // onTokenRefresh left there.
        messaging.onNewToken("token-from-onNewToken");
        System.out.println("onNewToken: profile token " + MDCApi.shared().getPeople().pushRegistrationId);
        Robolectric.setupService(MDCFirebaseInstanceIDService.class).onTokenRefresh();
        System.out.println("onTokenRefresh: profile token " + MDCApi.shared().getPeople().pushRegistrationId);

        // Firebase: a data message. Android starts the job service that the dispatcher asked for.
        Map<String, String> data = new HashMap<>();
        data.put("title", "Order shipped");
        data.put("body", "Your order is on its way.");
        // A null notification body gives a message with only a data payload; PushDeliveryTest
        // shows that a notification-only message starts no job.
        messaging.onMessageReceived(new RemoteMessage("example-sender", data, null));
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records startService calls. So the recorded intent is taken, the
        // service is built from it, and it is given one start with flags 0 and startId 1.
        Robolectric.buildService(MDCJobService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The broadcast sent during the job is delivered on the main looper, so the looper is
        // drained before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Notification posted : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("notification: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
        }

        // An app: chat against the stand-in chat server.
        Map<String, String[]> tokens = new HashMap<>();
        tokens.put("token-ann", new String[] {"uid-1", "ann"});
        // Port 0 lets the server pick a free port; only token-ann is known, mapped to uid uid-1
        // and user ann.
        ChatServer server = new ChatServer(0, tokens);
        // open waits up to 5 s for the server to listen and returns its ws URL.
        LiveChatCore core = new LiveChatCore("token-ann", chat, server.open());
        core.connect();
        // Waits for one print, normally onAuthenticated; keep-alive pongs release nothing, so they
        // don't count.
        await(1);
        // The server files the subscription under the id "lobby" and reads the room from the
        // roomId in the argument text; it sends no reply to a subscription, so nothing is awaited
        // here.
        core.subscribe("onMessage", "(roomId: \"lobby\")", "lobby", "{id content}", printer("room lobby"));
        core.mutate("Post", "sendMessage", "(roomId: \"lobby\")", "Hello", "{id}", printer("posted"));
        core.mutate("Post", "sendMessage", "(roomId: \"lobby\")", "Anyone here?", "{id}", printer("posted"));
        // Four prints are expected: each mutation gets one reply to the sender, and one push to
        // the lobby subscription, so 2 × 2 = 4.
        await(4);
        core.query("messages", "(roomId: \"lobby\")", "{id content}", printer("read lobby"));
        // One query reply, listing both lobby messages.
        await(1);
        core.unsubscribe("lobby", printer("leave"));
        await(1);
        core.disconnect();
        // Waits for onDisconnected2's print before the server is stopped.
        await(1);
        server.stop();
    }

    private void await(int count) throws InterruptedException {
        // tryAcquire's result is ignored: if fewer than count permits arrive within 5 s, it takes
        // none and the run goes on.
        callbacks.tryAcquire(count, 5, TimeUnit.SECONDS);
    }

    /** A field, since LiveChatCore holds its listener weakly. */
    private final LiveChatCore.ChatListener chat = new LiveChatCore.ChatListener() {
        @Override
        public void onAuthenticated(LiveChatCore chatCore, String uid, String userId) {
            print("authenticated: uid " + uid + ", user " + userId);
        }

        @Override
        public void onDisconnected2(LiveChatCore chatCore) {
            print("disconnected");
        }

        @Override
        public void onError2(String message, LiveChatCore chatCore) {
            print("error: " + message);
        }

        @Override
        public void onPong(WebSocketFrame frame, LiveChatCore chatCore) {
            // The server's keep-alive pongs are not printed.
        }
    };

    /**
     * Each call gives a fresh listener whose label tags its replies and errors, so interleaved
     * answers can be told apart.
     */
    private LiveChatCore.RESTListener printer(String label) {
        return new LiveChatCore.RESTListener() {
            @Override
            public void onMessage(JSONObject message) {
                print(label + ": " + message);
            }

            @Override
            public void onError(String error) {
                print(label + " error: " + error);
            }
        };
    }

    private void print(String line) {
        System.out.println(line);
        // One permit per printed callback; await counts these.
        callbacks.release();
    }
}
