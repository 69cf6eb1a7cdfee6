/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.RongIMClient), written only from the calls this project makes.
 * The real SDK and its servers are not available here. This stand-in keeps everything in the memory of the process:
 * - connect(token, callback) succeeds for any non-empty token; a token "rong-<userId>-<key>" (as the "me" stand-in
 *   issues them) connects as <userId>, any other as the token itself (an empty or null token gets onTokenIncorrect());
 * - sendMessage stores the message under its conversation (type + target id) and answers the send callback;
 *   sending while not connected fails with ErrorCode.NOT_CONNECTED;
 * - receive(...) is another user's message arriving (runs and tests play the other side with it): it is stored and
 *   delivered to the receive-message listener that is set;
 * - the IM kit's conversation views watch every stored message (addMessageObserver);
 * - each stored message is also recorded in the IM cloud stand-in (stubs.rong.ImCloud), which the "me" stand-in's
 *   group history reads;
 * - getLatestMessages / clearMessages / clearConversations work on that memory;
 * - disconnect() reports ConnectionStatus.DISCONNECTED to the connection-status listener.
 * Callbacks run synchronously on the calling thread.
 */
package io.rong.imlib;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    private static final RongIMClient sInstance = new RongIMClient();

    /** 会话类型 -> 目标 id -> 按时间先后排列的消息 */
    private final Map<Conversation.ConversationType, Map<String, List<Message>>> mStore =
            new EnumMap<Conversation.ConversationType, Map<String, List<Message>>>(Conversation.ConversationType.class);
    private final AtomicInteger mMessageIds = new AtomicInteger();
    private volatile String mCurrentUserId;
    private volatile OnReceiveMessageListener mReceiveListener;
    private volatile ConnectionStatusListener mStatusListener;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return sInstance;
    }

    /** 连接：非空 token 即成功，token 本身作为当前用户 id。 */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        RongIMClient client = getInstance();
        if (TextUtils.isEmpty(token)) {
            client.mCurrentUserId = null;
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return client;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("rong-(.+)-[^-]+").matcher(token);
        client.mCurrentUserId = m.matches() ? m.group(1) : token;
        if (callback != null) {
            callback.onSuccess(client.mCurrentUserId);
        }
        return client;
    }

    /** 断开连接；已存的消息保留在内存中。 */
    public void disconnect() {
        boolean wasConnected = mCurrentUserId != null;
        mCurrentUserId = null;
        ConnectionStatusListener listener = mStatusListener;
        if (wasConnected && listener != null) {
            listener.onChanged(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    /** The connected user's id, null when not connected. */
    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    /** Another user's message arriving while connected: stored and handed to the receive listener. */
    public Message receive(String senderUserId, Conversation.ConversationType type, String targetId, MessageContent content) {
        if (check(type, targetId, content) != null) {
            return null;
        }
        Message message = store(type, targetId, senderUserId, content);
        OnReceiveMessageListener listener = mReceiveListener;
        if (listener != null) {
            listener.onReceived(message, 0);
        }
        return message;
    }

    private final List<OnReceiveMessageListener> mObservers = new java.util.concurrent.CopyOnWriteArrayList<OnReceiveMessageListener>();

    /** The kit's conversation views: told of every message stored, sent or received. */
    public void addMessageObserver(OnReceiveMessageListener observer) {
        mObservers.add(observer);
    }

    public void removeMessageObserver(OnReceiveMessageListener observer) {
        mObservers.remove(observer);
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        mReceiveListener = listener;
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        mStatusListener = listener;
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        ErrorCode error = check(type, targetId, content);
        if (error != null) {
            if (callback != null) {
                callback.onError(null, error);
            }
            return;
        }
        Message message = store(type, targetId, mCurrentUserId, content);
        if (callback != null) {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
            String pushContent, String pushData, SendMessageCallback callback) {
        ErrorCode error = check(type, targetId, content);
        if (error != null) {
            if (callback != null) {
                callback.onError(-1, error);
            }
            return;
        }
        // The id is a counter from 1 and is not kept with the stored message; in the SDK the id
        // names the message in its local store.
        int messageId = mMessageIds.incrementAndGet();
        store(type, targetId, mCurrentUserId, content);
        if (callback != null) {
            callback.onSuccess(messageId);
        }
    }

    /** 最新的 count 条消息，最新的在前；没有消息时为空列表。 */
    public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        List<Message> result = new ArrayList<Message>();
        synchronized (mStore) {
            Map<String, List<Message>> byTarget = mStore.get(type);
            List<Message> messages = byTarget == null ? null : byTarget.get(targetId);
            if (messages != null) {
                for (int i = messages.size() - 1; i >= 0 && result.size() < count; i--) {
                    result.add(messages.get(i));
                }
            }
        }
        return result;
    }

    /** 清空一个会话的消息；会话不存在时返回 false。 */
    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        synchronized (mStore) {
            Map<String, List<Message>> byTarget = mStore.get(type);
            return byTarget != null && byTarget.remove(targetId) != null;
        }
    }

    /** 删除给定类型的所有会话。 */
    public boolean clearConversations(Conversation.ConversationType... types) {
        if (types == null) {
            return false;
        }
        synchronized (mStore) {
            for (Conversation.ConversationType type : types) {
                mStore.remove(type);
            }
        }
        return true;
    }

    private ErrorCode check(Conversation.ConversationType type, String targetId, MessageContent content) {
        if (type == null || TextUtils.isEmpty(targetId) || content == null) {
            return ErrorCode.PARAMETER_ERROR;
        }
        if (mCurrentUserId == null) {
            return ErrorCode.NOT_CONNECTED;
        }
        return null;
    }

    private Message store(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Message message = new Message(type, targetId, senderUserId, content, System.currentTimeMillis());
        synchronized (mStore) {
            Map<String, List<Message>> byTarget = mStore.get(type);
            if (byTarget == null) {
                byTarget = new LinkedHashMap<String, List<Message>>();
                mStore.put(type, byTarget);
            }
            List<Message> messages = byTarget.get(targetId);
            if (messages == null) {
                messages = new ArrayList<Message>();
                byTarget.put(targetId, messages);
            }
            messages.add(message);
        }
        stubs.rong.ImCloud.record(type.getValue(), targetId, senderUserId,
                content instanceof io.rong.message.TextMessage ? ((io.rong.message.TextMessage) content).getContent() : null,
                message.getReceivedTime());
        for (OnReceiveMessageListener observer : mObservers) {
            observer.onReceived(message, 0);
        }
        return message;
    }

    /** 错误码 */
    public enum ErrorCode {
        NOT_CONNECTED("未连接融云服务器"),
        PARAMETER_ERROR("参数错误");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /** 连接回调 */
    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** 操作回调 */
    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /** 发送消息回调，参数为消息 id */
    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    /** 接收消息监听；left 为还未收取的消息数（替身总是 0）。 */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** 连接状态监听 */
    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            DISCONNECTED(1, "连接已断开");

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
