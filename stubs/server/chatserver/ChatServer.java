/*
 * Stand-in for the chat server that LiveChatCore talks to, which no package serves. Written from the
 * messages LiveChatCore sends and reads, on Java-WebSocket, on a loopback port. Every answer is
 * computed from what the client sent; messages and subscriptions are kept in memory.
 */
package chatserver;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PongFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatServer extends WebSocketServer {

    /** How often each client gets "#1", a ping frame and a pong frame. */
    private static final long KEEP_ALIVE_MILLIS = 200;

    private static final Pattern ROOM_ID = Pattern.compile("roomId\\s*:\\s*\"?([\\w-]+)");

    /** What the clients sent back: "#2", "pong", and "ack " plus the event of each cid acknowledged. */
    public final BlockingQueue<String> notes = new LinkedBlockingQueue<>();

    private final Map<String, String[]> tokens;

    private final List<JSONObject> messages = new ArrayList<>();

    private final ScheduledExecutorService keepAlive = Executors.newSingleThreadScheduledExecutor();

    private final CountDownLatch started = new CountDownLatch(1);

    /** The server's own cids start apart from the client's, whose handshake uses cid 1. */
    private int nextCid = 100;

    /**
     * @param port a loopback port, or 0 for a free one
     * @param tokens each known token with its {uid, user_id}
     */
    public ChatServer(int port, Map<String, String[]> tokens) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.tokens = tokens;
    }

    /**
     * Starts the server and returns its URL once it listens.
     */
    public String open() throws InterruptedException {
        start();
        started.await(5, TimeUnit.SECONDS);
        return "ws://" + getAddress().getAddress().getHostAddress() + ":" + getPort() + "/";
    }

    @Override
    public void onStart() {
        keepAlive.scheduleAtFixedRate(() -> {
            for (WebSocket conn : getConnections()) {
                try {
                    conn.send("#1");
                    conn.sendPing();
                    conn.sendFrame(new PongFrame());
                }
                catch (WebsocketNotConnectedException e) {
                    // Closed meanwhile.
                }
            }
        }, KEEP_ALIVE_MILLIS, KEEP_ALIVE_MILLIS, TimeUnit.MILLISECONDS);
        started.countDown();
    }

    @Override
    public void stop(int timeout, String closeMessage) throws InterruptedException {
        keepAlive.shutdownNow();
        super.stop(timeout, closeMessage);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Client());
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata frame) {
        notes.add("pong");
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        if ("#2".equals(text)) {
            notes.add(text);
            return;
        }
        Client client = conn.getAttachment();
        try {
            JSONObject in = new JSONObject(text);
            if (in.has("rid")) {
                String event = client.awaiting.remove(in.getInt("rid"));
                if (null != event) {
                    notes.add("ack " + event);
                    if ("#removeAuthToken".equals(event)) {
                        conn.close();
                    }
                }
                return;
            }
            String event = in.getString("event");
            JSONObject data = in.getJSONObject("data");
            switch (event) {
                case "#handshake":
                    conn.send(new JSONObject().put("rid", in.getInt("cid"))
                            .put("data", new JSONObject().put("isAuthenticated", false)).toString());
                    sendWithCid(conn, client, "authen");
                    break;
                case "socket/authen":
                    client.user = tokens.get(data.optString("token"));
                    if (null == client.user) {
                        sendWithCid(conn, client, "#removeAuthToken");
                    }
                    else {
                        send(conn, "authenticated",
                                new JSONObject().put("uid", client.user[0]).put("user_id", client.user[1]));
                    }
                    break;
                case "graphql/subscription/unsubcribe":
                    client.subscriptions.remove(data.getString("id"));
                    send(conn, "graphql/subscription/unsubcribe/response", new JSONObject().put("id", data.getString("id")));
                    break;
                default:
                    request(conn, client, event, data);
            }
        }
        catch (JSONException e) {
            conn.close(1002, e.getMessage());
        }
    }

    /**
     * Answers a subscription, mutation or query. One sent before authentication or without a
     * roomId in its query is answered with errors and no data.
     */
    private void request(WebSocket conn, Client client, String event, JSONObject data) throws JSONException {
        String id = data.getString("id");
        String reply = "graphql/queries".equals(event) ? "graphql/query/response" : event + "/response";
        Matcher room = ROOM_ID.matcher(data.optString("query"));
        if (null == client.user || !room.find()) {
            String error = null == client.user ? "Not authenticated" : "No roomId";
            send(conn, reply, new JSONObject().put("id", id).put("errors", new JSONArray().put(error)));
            return;
        }
        String roomId = room.group(1);
        switch (event) {
            case "graphql/subscription":
                client.subscriptions.put(id, roomId);
                break;
            case "graphql/mutation":
                JSONObject message = new JSONObject().put("id", String.valueOf(messages.size() + 1))
                        .put("roomId", roomId).put("userId", client.user[1])
                        .put("content", data.getJSONObject("variables").getString("content"));
                messages.add(message);
                sendData(conn, reply, id, new JSONObject().put("message", message));
                for (WebSocket other : getConnections()) {
                    // A connection that is still opening has no Client yet, nor any subscription.
                    Client subscriber = other.getAttachment();
                    if (null == subscriber) {
                        continue;
                    }
                    for (Map.Entry<String, String> subscription : subscriber.subscriptions.entrySet()) {
                        if (roomId.equals(subscription.getValue())) {
                            sendData(other, "graphql/subscription/response", subscription.getKey(),
                                    new JSONObject().put("message", message));
                        }
                    }
                }
                break;
            case "graphql/queries":
                JSONArray roomMessages = new JSONArray();
                for (JSONObject stored : messages) {
                    if (roomId.equals(stored.getString("roomId"))) {
                        roomMessages.put(stored);
                    }
                }
                sendData(conn, reply, id, new JSONObject().put("messages", roomMessages));
                break;
        }
    }

    private void sendWithCid(WebSocket conn, Client client, String event) throws JSONException {
        int cid = nextCid++;
        client.awaiting.put(cid, event);
        conn.send(new JSONObject().put("event", event).put("cid", cid).toString());
    }

    private void sendData(WebSocket conn, String event, String id, JSONObject data) throws JSONException {
        send(conn, event, new JSONObject().put("id", id).put("data", data));
    }

    private void send(WebSocket conn, String event, JSONObject data) throws JSONException {
        conn.send(new JSONObject().put("event", event).put("data", data).toString());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    /** One connection's state. */
    private static class Client {

        /** {uid, user_id} once authenticated. */
        String[] user;

        /** Subscription id → roomId. */
        final Map<String, String> subscriptions = new HashMap<>();

        /** cid → the event it was sent with, until the client acknowledges it. */
        final Map<Integer, String> awaiting = new HashMap<>();
    }
}
