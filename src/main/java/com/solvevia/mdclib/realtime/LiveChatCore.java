/*
 * Runs a chat client over a single WebSocket that carries JSON frames for a handshake,
 * server-driven authentication and GraphQL-style subscriptions, queries and mutations. connect()
 * opens the socket and installs a listener. On open it sends the handshake, and every incoming
 * text goes through handleTextMessage, which routes server events and replies by their "id" to the
 * RESTListener registered when the request was sent. Request ids are built from the event name
 * plus a per-kind counter, and the three listener maps, the counters and the room map are shared
 * state that onDisconnected wipes together. Requests are only sent while the connected flag is
 * set, so connect() must have reached onConnected first.
 */
package com.solvevia.mdclib.realtime;

import android.text.TextUtils;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;
import com.neovisionaries.ws.client.WebSocketState;
import com.solvevia.mdclib.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatCore {

    /**
     * Created anew by each connect() and set to null by disconnect(), so every connection gets a
     * fresh socket with a fresh listener.
     */
    private WebSocket socket;

    /**
     * Set true in onConnected and false in onDisconnected. subscribe, query, mutate and
     * unsubscribe check it before sending anything, and it tracks the open socket, not whether
     * authentication has finished.
     */
    public boolean connected;

    /**
     * Held weakly so this core never keeps the UI listener alive. Each callback re-reads it and
     * skips the notification if it has been collected.
     */
    private WeakReference<ChatListener> listenerRef;

    /**
     * Sent twice: inside the "#handshake" frame and again in the "socket/authen" reply to the
     * server's "authen" event.
     */
    private String authToken;

    /**
     * Filled from the "user_id" field of the "authenticated" event and passed on to
     * onAuthenticated.
     */
    private String userId;

    private String url;

    /**
     * Keyed by subscribe code, for example "chat3". Entries live until unsubscribe or a
     * disconnect, because one subscription receives many responses.
     */
    Map<String, RESTListener> subscriptionListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * One-shot map: handleMutationResponse removes the entry when the first reply with its id
     * arrives.
     */
    Map<String, RESTListener> mutationListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * One-shot map like the mutation map. The synchronized wrappers let the socket callbacks and
     * the calling thread touch these maps without corrupting them.
     */
    Map<String, RESTListener> queryListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * Counters give each request a distinct id suffix within one connection. They restart at 0
     * after a disconnect, so ids repeat across connections but never overlap with maps that were
     * cleared at the same moment.
     */
    private int subscriptionCount = 0;

    private int mutationCount = 0;

    private int queryCount = 0;

    /**
     * Only stores the settings; nothing touches the network until connect() is called.
     */
    public LiveChatCore(String token, ChatListener listener, String url) {
        this.authToken = token;
        this.url = url;
        this.listenerRef = new WeakReference<>(listener);
    }

    public void connect() {
        try {
            // 5 * 1000 gives a 5000 ms connection timeout passed to the factory.
            this.socket = new WebSocketFactory().createSocket(this.url, 5 * 1000);

            // The listener implements every callback of the interface, but only connect,
            // disconnect, error, ping, pong and text-message events do work; the rest are empty.
            this.socket.addListener(new WebSocketListener() {
                @Override
                public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {

                }

                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                    // The flag is set before the handshake goes out, so requests issued right
                    // after this callback pass the connected check.
                    connected = true;
                    LiveChatCore.this.sendHandshake();
                }

                @Override
                public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
                    ChatListener listener = listenerRef.get();
                    if (null != listener) {
                        listener.onError2(exception.getMessage(), LiveChatCore.this);
                    }
                }

                @Override
                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                    LogUtils.error("LiveChatCore", "onDisconnected");
                    // Resetting the counters and clearing all four maps together keeps ids and
                    // listeners consistent: pending query or mutation callbacks from the old
                    // connection are dropped and never fire.
                    connected = false;
                    // Khi socket bị ngắt thì reset lại các bộ đếm và clear các listeners
                    subscriptionCount = 0;
                    mutationCount = 0;
                    queryCount = 0;
                    subscriptionListeners.clear();
                    queryListeners.clear();
                    mutationListeners.clear();
                    // Room mappings go too, so isSubscribed reports false for every room after a
                    // reconnect and the rooms must be subscribed again.
                    subscriptionIds.clear();

                    ChatListener listener = listenerRef.get();
                    if (null != listener) {
                        listener.onDisconnected2(LiveChatCore.this);
                    }
                }

                @Override
                public void onFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

                }

                @Override
                public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

                }

                @Override
                public void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

                }

                @Override
                public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

                }

                @Override
                public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

                }

                @Override
                public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                    LogUtils.error("LiveChatCore", "Pong " + frame.toString());
                    // Answers each incoming ping frame with a pong on the same socket.
                    websocket.sendPong();
                }

                @Override
                public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                    ChatListener listener = listenerRef.get();
                    if (null!= listener) {
                        listener.onPong(frame, LiveChatCore.this);
                    }
                }

                @Override
                public void onTextMessage(WebSocket websocket, String text) throws Exception {
                    // All text payloads, both JSON and the bare "#1" token, go through one parser.
                    LiveChatCore.this.handleTextMessage(text);
                }

                @Override
                public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {

                }

                @Override
                public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

                }

                @Override
                public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {

                }

                @Override
                public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) throws Exception {

                }

                @Override
                public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
                    LogUtils.error("LiveChatCore", cause.getMessage());
                }

                @Override
                public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {

                }

                @Override
                public void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames) throws Exception {

                }

                @Override
                public void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed) throws Exception {

                }

                @Override
                public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) throws Exception {

                }

                @Override
                public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {

                }

                @Override
                public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception {
                    ChatListener listener = listenerRef.get();
                    if (null != listener) {
                        listener.onError2(cause.getMessage(), LiveChatCore.this);
                    }
                }

                @Override
                public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {

                }

                @Override
                public void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers) throws Exception {

                }
            });

            // Failures thrown while creating or connecting the socket land in the catch below and
            // are reported through onError2.
            this.socket.connect();
        }
        catch (Exception e) {
            LogUtils.error("LiveChatCore", "Error: " + e.getMessage());
            ChatListener listener = listenerRef.get();
            if (null != listener) {
                listener.onError2(e.getMessage(), LiveChatCore.this);
            }
        }
    }

    //region Handle socket actions
    /**
     * Gửi thông điệp bắt đầu
     */
    private void sendHandshake() {
        // The listener is read once up front and used by both the JSON-error path and the
        // missing-token path.
        ChatListener listener = listenerRef.get();
        // With an empty or null token no frame is sent and only the error callback fires, so
        // authentication never starts on this connection.
        if (!TextUtils.isEmpty(this.authToken)) {
            try {
                JSONObject data = new JSONObject();
                JSONObject content = new JSONObject();

                data.put("event", "#handshake");
                content.put("authToken", this.authToken);
                data.put("data", content);
                // The handshake always uses call id 1; later calls take their cid from the
                // server's events.
                data.put("cid", 1);
                this.socket.sendText(data.toString());

                LogUtils.debug("LiveChatCore", "Data: " + data.toString());
            }
            catch (JSONException e) {
                LogUtils.error("LiveChatCore", "Format json error: " + e.getMessage());
                if (null != listener) {
                    listener.onError2(e.getMessage(), LiveChatCore.this);
                }
            }
        }
        else {
            if (null != listener) {
                listener.onError2("Token is specified value", LiveChatCore.this);
            }
        }
    }

    /**
     * Xử lý thông điệp text nhận từ socket
     * @param msg thông điệp nhận được
     */
    private void handleTextMessage(String msg) {
        LogUtils.debug("LiveChatCore", "Data: " + msg);
        JsonHelper parser = new JsonHelper();
        // A null result sends the raw text to the "#1" check below, since a bare token is not a
        // JSON object.
        JSONObject jsonObject = parser.parse(msg);
        if (null != jsonObject) {
            // Frames carrying "rid" are treated as replies to a call id and go to
            // handleRidResponse; an empty rid is ignored. All other frames are dispatched by their
            // "event" name.
            if (jsonObject.has("rid")) {
                String rid = parser.getString("rid", jsonObject);
                JSONObject content = parser.getObject("data", jsonObject);
                if (!TextUtils.isEmpty(rid)) {
                    handleRidResponse(content, rid);
                }
            }
            else {
                String event = parser.getString("event", jsonObject);
                JSONObject content = parser.getObject("data", jsonObject);
                if (null != event) {
                    // Event names with no matching case, including a missing "event", are ignored
                    // silently.
                    switch (event) {
                        case "authen":
                            String cid = parser.getString("cid", jsonObject);
                            authenticate(cid);
                            break;
                        case "authenticated":
                            handleAuthenticated(content);
                            break;
                        case "graphql/subscription/response":
                            handleSubscriptionResponse(content);
                            break;
                        case "graphql/subscription/unsubcribe/response":
                            handleUnsubscribeResponse(content);
                            break;
                        case "graphql/mutation/response":
                            handleMutationResponse(content);
                            break;
                        case "graphql/query/response":
                            handleQueryResponse(content);
                            break;
                        case "#removeAuthToken":
                            // The removal notice is acknowledged by echoing its cid back as a rid.
                            sendRid(Integer.parseInt(parser.getString("cid", jsonObject)));
                            break;

                    }
                }
            }
        }
        else if(msg.equals("#1")) {
            WebSocket socket = this.socket;
            if (null != socket) {
                socket.sendText("#2");
            }
            LogUtils.debug("LiveChatCore", "Data  Sent: #2");
        }
    }

    /**
     * The server's unsubscribe confirmation is accepted and dropped; unsubscribe() already
     * reported success to its caller when it sent the request.
     */
    private void handleUnsubscribeResponse(JSONObject data) {
    }


    /**
     * Xác thực những event khác
     * @param cid id của kết nối
     */
    private void authenticate(String cid) {
        // Two separate try blocks let the authen frame go out even when cid is not numeric and the
        // rid acknowledgement is skipped.
        ChatListener listener = listenerRef.get();
        try {
            this.sendRid(Integer.parseInt(cid));
        }
        catch (Exception e) {
            LogUtils.log(e.getMessage());
        }

        try {
            JSONObject data = new JSONObject();
            JSONObject content = new JSONObject();

            data.put("event", "socket/authen");
            content.put("token", this.authToken);
            data.put("data", content);
            // The cid is echoed as the string received, while sendRid above sent it as an int.
            data.put("cid", cid);
            this.socket.sendText(data.toString());

            LogUtils.debug("LiveChatCore", "Data  Sent: " + data.toString());
        }
        catch (Exception e) {
            LogUtils.error("LiveChatCore", e.getMessage());
            if (null != listener) {
                listener.onError2("Failed " + e.getMessage(), LiveChatCore.this);
            }
        }
    }

    /**
     * Xử lý phản hồi có RID
     * @param content dữ liệu phản hồi
     * @param rid id của phản hồi
     */
    private void handleRidResponse(JSONObject content, String rid) {
        // Replies without a "data" object, or whose data has no "isAuthenticated" field, are not
        // acknowledged.
        if (null != content) {
            ChatListener listener = listenerRef.get();
            int ridNumber = Integer.parseInt(rid);
            JsonHelper parser = new JsonHelper();
            // The flag is read as text and parsed with Boolean.parseBoolean, so any value other
            // than a case-insensitive "true" counts as false.
            String isAuthenticated = parser.getString("isAuthenticated", content);
            if (null != isAuthenticated) {
                if (!Boolean.parseBoolean(isAuthenticated)) {
                    // Both branches acknowledge the rid. Only the "true" branch also calls
                    // onError2 with "Connect error!".
                    sendRid(ridNumber);
                }
                else {
                    sendRid(ridNumber);
                    if (null != listener) {
                        listener.onError2("Connect error!", LiveChatCore.this);
                    }
                }
            }
        }
    }

    private void sendRid(int rid) {
        ChatListener listener = listenerRef.get();
        JSONObject data = new JSONObject();
        try {
            // The acknowledgement frame contains only {"rid": n}, for example {"rid":1}.
            data.put("rid", rid);
            this.socket.sendText(data.toString());
            LogUtils.debug("LiveChatCore", "Data Sent: " + data.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
            if(null != listener) {
                listener.onError2(e.getMessage(), LiveChatCore.this);
            }
        }
    }

    /**
     * Gọi listener khi socket đã xác thực thành công
     * @param content dữ liệu xác thực
     */
    private void handleAuthenticated(JSONObject content) {
        LogUtils.debug("LiveChatCore", content.toString());
        ChatListener listener = listenerRef.get();
        try {
            if (null != listener) {
                // Both "uid" and "user_id" are required; if either is missing, getString throws
                // and the error path runs instead of onAuthenticated.
                String uid = content.getString("uid");
                // userId is stored only when a listener is present, because the whole block sits
                // inside the listener check.
                this.userId = content.getString("user_id");
                listener.onAuthenticated(LiveChatCore.this, uid, this.userId);
            }
        }
        catch (JSONException e) {
            LogUtils.error("LiveChatCore", "Format json error: " + e.getMessage());
            listener.onError2(e.getMessage(), LiveChatCore.this);
        }
    }

    /**
     * Chuyển phản hồi subscription tới listener đã đăng ký
     * @param content dữ liệu phản hồi
     */
    private void handleSubscriptionResponse(JSONObject content) {
        if (null != content) {
            JsonHelper parser = new JsonHelper();
            String subscribeId = parser.getString("id", content);
            if (null != subscribeId) {
                // get rather than remove keeps the listener registered for the next push.
                // Responses whose id has no listener, such as those after an unsubscribe, are
                // dropped.
                RESTListener subscriptionListener = subscriptionListeners.get(subscribeId);
                if (subscriptionListener != null) {
                    JSONObject data = parser.getObject("data", content);
                    if (null != data) {
                        subscriptionListener.onMessage(data);
                    }
                    else {
                        // A response that matches a listener but has no "data" object is reported
                        // as a format error instead of a message.
                        subscriptionListener.onError("Format json error");
                    }
                }
            }
        }
    }

    /**
     * Chuyển phản hồi query tới listener đã đăng ký
     * @param content dữ liệu phản hồi
     */
    private void handleQueryResponse(JSONObject content) {
        if (null != content) {
            JsonHelper parser = new JsonHelper();
            String queryID = parser.getString("id", content);
            if (null != queryID) {
                // The query listener is removed with its reply.
                RESTListener queryListener = queryListeners.remove(queryID);
                if (queryListener != null) {
                    // Missing "data" is reported to the already removed listener, so a query gets
                    // exactly one callback, message or error.
                    JSONObject data = parser.getObject("data", content);
                    if (null != data) {
                        queryListener.onMessage(data);
                    }
                    else {
                        queryListener.onError("Format json error");
                    }
                }
            }
        }
    }

    /**
     * Chuyển phản hồi mutation tới listener đã đăng ký
     * @param content dữ liệu phản hồi
     */
    private void handleMutationResponse(JSONObject content) {
        if (null != content) {
            JsonHelper parser = new JsonHelper();
            String mutateID = parser.getString("id", content);
            if (null != mutateID) {
                // The mutation listener is removed with its reply.
                RESTListener mutationListener = mutationListeners.remove(mutateID);
                if (mutationListener != null) {
                    // Like the query path, the listener fires at most once per id.
                    JSONObject data = parser.getObject("data", content);
                    if (null != data) {
                        mutationListener.onMessage(data);
                    }
                    else {
                        mutationListener.onError("Format json error");
                    }
                }
            }
        }
    }
    //endregion

    //region Các method cho các event JOIN, LEAVE, GET, MUTATE

    /**
     * Đăng ký để nhận message từ server theo ID
     * @param event tên event
     * @param params tham số của event
     * @param roomId id phòng
     * @param returnType kiểu dữ liệu trả về
     * @param listener listener nhận kết quả
     */
    public void subscribe(String event, String params, String roomId, String returnType, RESTListener listener) {
        try {
            // Nothing happens, and no callback fires, when the listener is null or the socket is
            // not connected.
            if (null != listener && connected) {
                subscriptionCount++;
                // The id is the event name with the running count appended. For example, a third
                // subscription to "chat" gets "chat3", and the same string is sent as "id" so
                // responses can find this listener.
                String subscribeCode = event + subscriptionCount;
                subscriptionListeners.put(subscribeCode, listener);

                String query;
                if (null != params) {
                    // The parts are concatenated without escaping. For example, event "chat",
                    // params "(room:1)" and returnType "{text}" give "subscription {
                    // message:chat(room:1){text}}".
                    query = "subscription { message:" + event + params + returnType + "}";
                } else {
                    query = "subscription { message:" + event + returnType + "}";
                }
                JSONObject data = new JSONObject();
                JSONObject content = new JSONObject();

                data.put("event", "graphql/subscription");
                content.put("id", subscribeCode);
                // Only subscriptions given a room id can later be removed with
                // unsubscribe(roomId). Without one, the listener stays until disconnect.
                if(!TextUtils.isEmpty(roomId)) {
                    mapSubscription(subscribeCode, roomId);
                }
                content.put("query", query);
                data.put("data",content);
                socket.sendText(data.toString());
            }
        }
        catch (JSONException e) {
            // This catch can only be reached from inside the branch above, where listener was
            // checked non-null.
            listener.onError(e.getMessage());
        }
    }

    private void mapSubscription(String subscribeCode, String roomId) {
        // A second subscribe for the same room replaces the mapping, so unsubscribe removes only
        // the newest subscription's listener.
        subscriptionIds.put(roomId, subscribeCode);
    }

    /**
     * Maps roomId to subscription id. This map is cleared in onDisconnected, like the listener
     * maps.
     */
    private Map<String,String> subscriptionIds = Collections.synchronizedMap(new HashMap<>());


    protected boolean isSubscribed(String roomId) {
        // Reads only the local map filled by subscribe, with no round trip to the server.
        return subscriptionIds.containsKey(roomId);
    }

    public void unsubscribe(String roomId, RESTListener listener) {
        try {
            // Returns without any callback when not connected, unlike the not-joined case below,
            // which reports an error.
            if (!connected)
                return;

            if(isSubscribed(roomId)) {
                // The listener is removed before the request is sent, so subscription responses
                // still in flight are dropped from this point on.
                String subscribeId =  subscriptionIds.remove(roomId);
                subscriptionListeners.remove(subscribeId);

                JSONObject data = new JSONObject();
                JSONObject content = new JSONObject();
                data.put("event", "graphql/subscription/unsubcribe");
                content.put("id", subscribeId);
                data.put("data",content);
                socket.sendText(data.toString());
                LogUtils.debug("Leave room " + roomId + " successful.");
                // Success is reported as soon as the frame is handed to the socket, without
                // waiting for the server's unsubscribe response.
                if(listener!= null) {
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("roomId", roomId);
                    resultObj.put("message", "Leave room " + roomId + " successful.");
                    listener.onMessage(resultObj);
                }
            } else {
                if(listener != null) {
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("roomId", roomId);
                    resultObj.put("message", "You haven't join on room");
                    // The not-joined error arrives as the JSON text of {roomId, message} rather
                    // than a plain message string.
                    listener.onError(resultObj.toString());
                }
            }
        }
        catch (JSONException e) {
            if(listener != null)
                listener.onError(e.getMessage());
        }
    }

    public void mutate(String queryName,  String event, String params, String contentMessage, String returnType, RESTListener listener) {
        try {
            if (listener != null && connected) {
                mutationCount++;
                // Ids come from the mutation counter, for example "sendMessage2", and are matched
                // by handleMutationResponse.
                String mutateCode = event + mutationCount;
                mutationListeners.put(mutateCode, listener);

                // Format: "mutation " + queryName + "{" + event + params + returnType + "}", with
                // params required here; a null params is concatenated as the text "null".
                String query = "mutation " + queryName + "{" + event + params + returnType + "}";
                JSONObject data = new JSONObject();
                JSONObject content = new JSONObject();

                data.put("event", "graphql/mutation");
                content.put("id", mutateCode);
                content.put("query", query);

                // contentMessage travels separately as variables.content, and the frame is sent
                // only inside this branch.
                if (contentMessage != null) {
                    JSONObject variables = new JSONObject();
                    variables.put("content", contentMessage);
                    content.put("variables", variables);
                    data.put("data", content);
                    socket.sendText(data.toString());
                }
            }
        }
        catch (JSONException e) {
            listener.onError(e.getMessage());
        }
    }

    public void query(String event, String params, String returnType, RESTListener listener) {
        try {
            if (listener != null && connected) {
                queryCount++;
                // The query counter is separate from the others, so "messages1" can exist as both
                // a query id and a mutation id without clashing, since each has its own map.
                String queryCode = event + queryCount;
                queryListeners.put(queryCode, listener);

                String query = "query { messages:" + event + params + returnType + "}";
                JSONObject data = new JSONObject();
                JSONObject content = new JSONObject();
                // Requests go out as "graphql/queries", while replies come back under
                // "graphql/query/response".
                data.put("event", "graphql/queries");
                content.put("id", queryCode);
                content.put("query", query);
                data.put("data",content);
                socket.sendText(data.toString());
            }
        }
        catch (JSONException e) {
            listener.onError(e.getMessage());
        }
    }

    public void disconnect() {
        // The local state reset is not done here; it happens when the socket's onDisconnected
        // callback fires. Setting the field to null lets the next connect() build a new socket.
        if(null != this.socket) {
            this.socket.disconnect();
            this.socket = null;
        }
    }

    //endregion

    //region Các callback cho chat socket
    public interface ChatListener {
        /**
         * Gọi khi socket đã xác thực thành công
         * @param chatCore socket chat
         * @param uid uid trả về từ server
         * @param userId id người dùng
         */
        void onAuthenticated(LiveChatCore chatCore, String uid, String userId);

        /**
         * Gọi khi socket bị ngắt kết nối
         * @param chatCore socket chat
         */
        void onDisconnected2(LiveChatCore chatCore);

        /**
         * Gọi khi socket gặp lỗi
         * @param message thông báo lỗi
         * @param chatCore socket chat
         */
        void onError2(String message, LiveChatCore chatCore);

        /**
         * Gọi khi socket bắt được frame pong
         * @param frame frame pong
         * @param chatCore socket chat
         */
        void onPong(WebSocketFrame frame, LiveChatCore chatCore);
    }
    //endregion

    //region Các callback cho socket sử dụng param với Phần khác
    /**
     * Interface này sử dụng lúc đăng ký phòng, join phòng, get data, mutate
     */
    public interface RESTListener {
        /**
         * Receives the "data" object of a subscription, query or mutation response, or for
         * unsubscribe a locally built object with "roomId" and "message".
         */
        void onMessage(JSONObject message);

        /**
         * Receives "Format json error" for a response with no "data" object, a JSONException
         * message, or for a not-joined unsubscribe the JSON text of {roomId, message}.
         */
        void onError(String error);
    }
   //endregion

}
