// Stand-in for RongCloud IMLib's RongIMClient. Keeps the connected user's conversations and
// messages on the device (MessageStore, SQLite) and exchanges messages with the backend stand-in
// at system property ready.backend.url: GET /im/connect, GET /im/poll about every 500 ms on a
// background thread while connected, POST /im/send (header X-IM-Token). Callbacks and listeners
// run on the main thread. The servers given to setServerInfo are never contacted.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    private static Context context;
    private static volatile OnReceiveMessageListener receiveListener;
    private static volatile ConnectionStatusListener statusListener;

    /** The current connection; a new connect or logout replaces it and ends the older polling. */
    private volatile Object session;
    private volatile String token;
    private volatile String userId;
    private MessageStore store;

    /** Starts the client of this process afresh (no connection, no current user). */
    public static void init(Context ctx, String appKey) {
        // appKey is ignored in this stub, unlike the RongCloud SDK, which uses it to identify the
        // app to its service.
        context = ctx.getApplicationContext();
        INSTANCE.end();
    }

    public static void setServerInfo(String naviServer, String fileServer) {
        // The IM service here is the backend stand-in; these servers are never contacted.
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        TYPES.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, ConnectCallback callback) {
        Object s = new Object();
        INSTANCE.session = s;
        status(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        background(() -> INSTANCE.run(s, token, callback));
    }

    /** Connects, then polls until the session ends. */
    private void run(Object s, String tk, ConnectCallback callback) {
        try {
            JSONObject answer = http("/im/connect", tk, null);
            if (answer.optInt("code", -1) != 0) {
                status(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                main(callback::onTokenIncorrect);
                return;
            }
            String uid = answer.getString("dataInfo");
            synchronized (this) {
                if (session != s) return;
                if (store != null) store.close();
                store = new MessageStore(context, uid);
                userId = uid;
                token = tk;
            }
            status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            main(() -> callback.onSuccess(uid));
        } catch (IOException | JSONException e) {
            status(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            main(() -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
            return;
        }
        boolean online = true;
        while (session == s) {
            try {
                JSONObject answer = http("/im/poll", tk, null);
                if (session != s) break;
                if (answer.optInt("code", -1) != 0) {
                    // The backend no longer knows this token: another login took the account.
                    session = null;
                    token = null;
                    status(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                    break;
                }
                if (!online) status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                online = true;
                JSONArray list = answer.optJSONArray("dataInfo");
                for (int i = 0; list != null && i < list.length(); i++) {
                    try {
                        receive(list.getJSONObject(i), list.length() - 1 - i);
                    } catch (JSONException | RuntimeException e) {
                        Log.w("RongIMClient", "message skipped", e);
                    }
                }
            } catch (IOException | JSONException e) {
                if (online) status(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                online = false;
            }
            try {
                Thread.sleep(500); // real time: Robolectric's SystemClock.sleep would not wait
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void receive(JSONObject m, int left) throws JSONException {
        String objectName = m.getString("objectName");
        MessageContent content = decode(objectName, m.getString("content").getBytes(StandardCharsets.UTF_8));
        if (content == null) return;
        Conversation.ConversationType type = Conversation.ConversationType.valueOf(m.getString("conversationType"));
        String sender = m.getString("senderUserId");
        Message message = Message.obtain(type == Conversation.ConversationType.PRIVATE ? sender : m.getString("targetId"), type, content);
        message.setObjectName(objectName);
        message.setSenderUserId(sender);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setSentTime(m.optLong("sentTime"));
        message.setReceivedTime(System.currentTimeMillis());
        int flag = content.getClass().getAnnotation(MessageTag.class).flag();
        if ((flag & MessageTag.ISPERSISTED) != 0) {
            save(s -> s.insert(message, true, (flag & MessageTag.ISCOUNTED) != 0));
        }
        main(() -> {
            OnReceiveMessageListener listener = receiveListener;
            if (listener != null) listener.onReceived(message, left);
        });
    }

    /** The content of a registered type rebuilt from its encoded bytes, or null. */
    static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = objectName == null ? null : TYPES.get(objectName);
        if (type == null) return null;
        try {
            return type.getConstructor(byte[].class).newInstance(data);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w("RongIMClient", "cannot decode " + objectName, e);
            return null;
        }
    }

    public String getCurrentUserId() {
        return userId;
    }

    public void logout() {
        end();
        status(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private synchronized void end() {
        session = null;
        token = null;
        userId = null;
        if (store != null) store.close();
        store = null;
    }

    /**
     * chatRoomId and defMessageCount are ignored here. This stub only checks for a connection and
     * then reports success. The RongCloud SDK joins the room on its server and pulls up to
     * defMessageCount recent messages.
     */
    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        if (token == null) {
            main(() -> callback.onError(ErrorCode.NOT_CONNECTED));
        } else {
            main(callback::onSuccess);
        }
    }

    /** Stores the message (if its type is persisted) and sends it through the backend. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData go unused in this stub, unlike the RongCloud SDK, which uses
        // them for the message's offline push notification.
        String tk = token;
        message.setSenderUserId(userId);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag != null && (tag.flag() & MessageTag.ISPERSISTED) != 0) save(s -> s.insert(message, false, false));
        main(() -> callback.onAttached(message));
        background(() -> {
            boolean sent = tk != null && send(tk, message);
            message.setSentStatus(sent ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
            save(s -> s.setSentStatus(message.getMessageId(), message.getSentStatus()));
            main(() -> {
                if (sent) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, tk == null ? ErrorCode.NOT_CONNECTED : ErrorCode.RC_MSG_SEND_FAIL);
                }
            });
        });
    }

    private static boolean send(String tk, Message message) {
        try {
            String form = "targetId=" + URLEncoder.encode(message.getTargetId(), "UTF-8")
                    + "&conversationType=" + message.getConversationType().name()
                    + "&objectName=" + URLEncoder.encode(message.getObjectName(), "UTF-8")
                    + "&content=" + URLEncoder.encode(new String(message.getContent().encode(), StandardCharsets.UTF_8), "UTF-8");
            return http("/im/send", tk, form).optInt("code", -1) == 0;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        local(callback, s -> s.conversations(types));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        local(callback, s -> s.markRead(type, targetId));
    }

    /** Up to count messages older than oldestMessageId (-1: the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        local(callback, s -> s.history(type, targetId, oldestMessageId, count));
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(userId);
        message.setSentStatus(sentStatus);
        message.setSentTime(System.currentTimeMillis());
        local(callback, s -> s.insert(message, false, false));
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setReceivedStatus(receivedStatus);
        message.setSentTime(System.currentTimeMillis());
        message.setReceivedTime(message.getSentTime());
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        local(callback, s -> s.insert(message, true, tag != null && (tag.flag() & MessageTag.ISCOUNTED) != 0));
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        local(callback, s -> s.clear(type, targetId));
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        local(callback, s -> s.remove(type, targetId));
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus status, ResultCallback<Boolean> callback) {
        local(callback, s -> s.setSentStatus(messageId, status));
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, ResultCallback<Boolean> callback) {
        local(callback, s -> s.setReceivedStatus(messageId, status));
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        local(callback, s -> s.saveDraft(type, targetId, content));
    }

    public void clearTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        local(callback, s -> s.saveDraft(type, targetId, null));
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        local(callback, s -> s.draft(type, targetId));
    }

    private interface Op<T> {
        T on(MessageStore store);
    }

    /** Runs op on the current user's store now and reports on the main thread. */
    private synchronized <T> void local(ResultCallback<T> callback, Op<T> op) {
        if (store == null) {
            main(() -> callback.onError(ErrorCode.NOT_CONNECTED));
            return;
        }
        T result = op.on(store);
        main(() -> callback.onSuccess(result));
    }

    private synchronized void save(Op<?> op) {
        if (store != null) op.on(store);
    }

    private static JSONObject http(String path, String tk, String form) throws IOException, JSONException {
        URL url = new URL(System.getProperty("ready.backend.url", "http://127.0.0.1:18480") + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setRequestProperty("X-IM-Token", tk);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            c.disconnect();
        }
    }

    private static void status(ConnectionStatusListener.ConnectionStatus status) {
        main(() -> {
            ConnectionStatusListener listener = statusListener;
            if (listener != null) listener.onChanged(status);
        });
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void background(Runnable r) {
        Thread t = new Thread(r, "RongIMClient");
        t.setDaemon(true);
        t.start();
    }

    /**
     * This stub has only three codes and no numeric values. The RongCloud SDK's ErrorCode has many
     * more, each with its own numeric code.
     */
    public enum ErrorCode { NOT_CONNECTED, RC_NET_UNAVAILABLE, RC_MSG_SEND_FAIL }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages of the same batch follow this one. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connected."),
            CONNECTING(1, "Connecting."),
            DISCONNECTED(2, "Disconnected."),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Logged in on another device."),
            TOKEN_INCORRECT(4, "Token incorrect.");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
