/*
 * Exercises LiveChatCore against a ChatServer on a free loopback port, started before and stopped
 * after each test, with two known tokens. Connection callbacks go as text into events, and each
 * request's replies go into the queue passed through into. next waits up to 5 s per item and fails
 * the test when none comes. The order checks rely on the server handling frames one at a time, as
 * its onMessage is synchronized. noted reads the server's notes queue for what the client sent
 * back.
 */
package com.solvevia.mdclib.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.neovisionaries.ws.client.WebSocketFrame;

import chatserver.ChatServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** LiveChatCore as an app calls it, against the stand-in chat server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatCoreTest {

    private static final String ROOM_A = "(roomId: \"A\")";

    private static final String ROOM_B = "(roomId: \"B\")";

    /**
     * Filled from LiveChatCore's callbacks and read by the test thread, hence a blocking queue.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /**
     * The first pong counts it down to zero; later pongs change nothing.
     */
    private final CountDownLatch pong = new CountDownLatch(1);

    private final LiveChatCore.ChatListener chat = new LiveChatCore.ChatListener() {
        @Override
        public void onAuthenticated(LiveChatCore chatCore, String uid, String userId) {
            events.add("authenticated " + uid + " " + userId);
        }

        @Override
        public void onDisconnected2(LiveChatCore chatCore) {
            events.add("disconnected");
        }

        @Override
        public void onError2(String message, LiveChatCore chatCore) {
            events.add("error " + message);
        }

        @Override
        public void onPong(WebSocketFrame frame, LiveChatCore chatCore) {
            pong.countDown();
        }
    };

    private ChatServer server;

    private String url;

    @Before
    public void startServer() throws Exception {
        Map<String, String[]> tokens = new HashMap<>();
        // Each token maps to {uid, user_id}; any other token is unknown to the server.
        tokens.put("token-ann", new String[] {"uid-1", "ann"});
        tokens.put("token-bob", new String[] {"uid-2", "bob"});
        server = new ChatServer(0, tokens);
        url = server.open();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void connectAuthenticatesTheTokensUser() throws Exception {
        connect("token-ann");
        assertEquals("authenticated uid-1 ann", next(events));
    }

    @Test
    public void emptyTokenIsRefused() throws Exception {
        connect("");
        // The server has no such message, so this error comes from the client side.
        assertEquals("error Token is specified value", next(events));
    }

    @Test
    public void urlWhereNoServerAnswersIsAnError() throws Exception {
        // With the server stopped, nothing listens at the URL, so the connect attempt itself
        // fails.
        server.stop();
        connect("token-ann");
        assertTrue(next(events).startsWith("error "));
    }

    @Test
    public void subscriberGetsEachMessagePostedToItsRoomOnly() throws Exception {
        LiveChatCore ann = authenticated("token-ann");
        LiveChatCore bob = authenticated("token-bob");
        BlockingQueue<String> roomA = new LinkedBlockingQueue<>();
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        // The server sends no reply to a subscription, so the query below is what tells the test
        // it was handled.
        ann.subscribe("onMessage", ROOM_A, "A", "{id content}", into(roomA));
        // Once ann's query is answered, the server holds her subscription.
        ann.query("messages", ROOM_A, "{id}", into(replies));
        // On one connection the query is answered only after the subscription was filed, so bob's
        // posts are sure to reach her.
        next(replies);

        bob.mutate("Post", "sendMessage", ROOM_A, "one", "{id}", into(replies));
        bob.mutate("Post", "sendMessage", ROOM_B, "other", "{id}", into(replies));
        // The ROOM_B post must not reach roomA: the server pushes only to subscriptions whose
        // roomId equals the posted room.
        bob.mutate("Post", "sendMessage", ROOM_A, "two", "{id}", into(replies));
        // Bob's first reply carries his own posted message; the replies for "other" and "two" stay
        // unread.
        assertEquals("one", content(next(replies)));
        assertEquals("one", content(next(roomA)));
        // roomA gets "one" then "two"; a push for "other" would have come second and failed this
        // check.
        assertEquals("two", content(next(roomA)));
    }

    @Test
    public void queryReadsTheRoomAskedFor() throws Exception {
        LiveChatCore ann = authenticated("token-ann");
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        ann.mutate("Post", "sendMessage", ROOM_A, "in A", "{id}", into(replies));
        ann.mutate("Post", "sendMessage", ROOM_B, "in B", "{id}", into(replies));
        ann.query("messages", ROOM_A, "{id content}", into(replies));
        // Each mutate gets one reply, so the first two items are the mutations' answers and the
        // third is the query's.
        next(replies);
        next(replies);
        JSONArray messages = new JSONObject(next(replies)).getJSONArray("messages");
        // The store is new with each test's server, so only "in A" is in room A.
        assertEquals(1, messages.length());
        assertEquals("in A", messages.getJSONObject(0).getString("content"));
    }

    @Test
    public void requestWithoutRoomIsAnsweredWithErrors() throws Exception {
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        authenticated("token-ann").query("messages", "", "{id}", into(replies));
        // An empty argument text has no roomId, so the server answers with errors only; the
        // expected text is the client's, not the server's "No roomId".
        assertEquals("error Format json error", next(replies));
    }

    @Test
    public void unsubscribeLeavesAJoinedRoomOnly() throws Exception {
        LiveChatCore ann = authenticated("token-ann");
        BlockingQueue<String> roomA = new LinkedBlockingQueue<>();
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        ann.subscribe("onMessage", ROOM_A, "A", "{id content}", into(roomA));
        ann.unsubscribe("A", into(replies));
        assertEquals("Leave room A successful.", new JSONObject(next(replies)).getString("message"));
        ann.unsubscribe("Z", into(replies));
        // Z was never subscribed; the error text is a JSON object with the roomId and the message,
        // parsed after stripping the "error " prefix that into adds.
        JSONObject error = new JSONObject(next(replies).substring("error ".length()));
        assertEquals("Z", error.getString("roomId"));
        assertEquals("You haven't join on room", error.getString("message"));

        ann.mutate("Post", "sendMessage", ROOM_A, "after", "{id}", into(replies));
        ann.query("messages", ROOM_A, "{id}", into(replies));
        next(replies);
        next(replies);
        // The server sends a room push right after the mutation reply and before it handles the
        // next frame. So once the query has been answered, any push would already be queued, and a
        // poll with no wait shows that none came.
        assertNull(roomA.poll());
    }

    @Test
    public void keepAliveIsAnswered() throws Exception {
        authenticated("token-ann");
        // The server sends "#1", a ping and a pong every 200 ms; the client's "#2" and its pong
        // answer show in notes.
        assertTrue(noted("#2"));
        assertTrue(noted("pong"));
        assertTrue(pong.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void unknownTokenIsRemovedWithAnAcknowledgement() throws Exception {
        connect("token-nobody");
        // For an unknown token the server sends #removeAuthToken with a cid; the client's ack
        // carries that rid, and the server closes the connection on it, hence "disconnected".
        assertTrue(noted("ack #removeAuthToken"));
        assertEquals("disconnected", next(events));
    }

    @Test
    public void disconnectResetsTheClient() throws Exception {
        LiveChatCore ann = authenticated("token-ann");
        ann.subscribe("onMessage", ROOM_A, "A", "{id content}", into(new LinkedBlockingQueue<>()));
        ann.disconnect();
        assertEquals("disconnected", next(events));
        assertFalse(ann.connected);
        // connected and subscriptionListeners are read directly, since the test shares
        // LiveChatCore's package.
        assertTrue(ann.subscriptionListeners.isEmpty());

        // After reconnecting, the room from the old connection is no longer joined.
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        // The same instance connects again, on a new connection.
        ann.connect();
        assertTrue(next(events).startsWith("authenticated "));
        ann.subscribe("onMessage", ROOM_B, "B", "{id content}", into(replies));
        ann.unsubscribe("A", into(replies));
        // Subscriptions are kept per connection on the server, so the new connection has none for
        // A, and leaving A fails.
        assertTrue(next(replies).startsWith("error "));
    }

    /**
     * Returns without waiting; callers read events to learn the outcome.
     */
    private LiveChatCore connect(String token) {
        LiveChatCore core = new LiveChatCore(token, chat, url);
        core.connect();
        return core;
    }

    /**
     * Fails the test unless the first event is an authentication.
     */
    private LiveChatCore authenticated(String token) throws InterruptedException {
        LiveChatCore core = connect(token);
        assertTrue(next(events).startsWith("authenticated "));
        return core;
    }

    /** Whether the server notes this within 5 s; keep-alive notes keep coming meanwhile. */
    private boolean noted(String note) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        // Each poll waits only for the time left before the deadline, and notes that don't match,
        // such as keep-alive answers, are dropped. A poll with no time left gives null at once and
        // ends the loop.
        for (String seen; null != (seen = server.notes.poll(deadline - System.nanoTime(), TimeUnit.NANOSECONDS)); ) {
            if (note.equals(seen)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replies become queue text: JSON as its string, errors prefixed with "error ".
     */
    private static LiveChatCore.RESTListener into(BlockingQueue<String> queue) {
        return new LiveChatCore.RESTListener() {
            @Override
            public void onMessage(JSONObject message) {
                queue.add(message.toString());
            }

            @Override
            public void onError(String error) {
                queue.add("error " + error);
            }
        };
    }

    private static String next(BlockingQueue<String> queue) throws InterruptedException {
        // Gives null after 5 s, and the assertion turns that into a test failure.
        String item = queue.poll(5, TimeUnit.SECONDS);
        assertNotNull("nothing arrived in time", item);
        return item;
    }

    private static String content(String data) throws Exception {
        // Reads message.content from a mutation reply or a subscription push.
        return new JSONObject(data).getJSONObject("message").getString("content");
    }
}
