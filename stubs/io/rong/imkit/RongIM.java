/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM), written only from the calls this project makes.
 * The real kit and its chat screens are not available here. Connecting, sending, history and clearing are handed on
 * to the stand-in io.rong.imlib.RongIMClient (messages kept in memory). The conversation view is the stand-in
 * io.rong.imkit.fragment.ConversationFragment: it names senders through the user info provider and sends through the
 * send-message listener (onSend, then onSent). The behaviour listener is kept but nothing calls it, and the location
 * provider is never asked. getInstance() is null until init(context) has run.
 */
package io.rong.imkit;

import android.content.Context;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static volatile RongIM sInstance;

    private static GroupInfoProvider sGroupInfoProvider;
    private static UserInfoProvider sUserInfoProvider;
    private static ConversationBehaviorListener sConversationBehaviorListener;

    private LocationProvider mLocationProvider;
    private OnSendMessageListener mSendMessageListener;
    private String mQuietStartTime;
    private int mQuietSpanMinutes;

    private RongIM() {
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new RongIM();
        }
    }

    /** null until init(context) has run. */
    public static RongIM getInstance() {
        return sInstance;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        sGroupInfoProvider = provider;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sConversationBehaviorListener = listener;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return sUserInfoProvider;
    }

    public static GroupInfoProvider getGroupInfoProvider() {
        return sGroupInfoProvider;
    }

    public OnSendMessageListener getSendMessageListener() {
        return mSendMessageListener;
    }

    public void setLocationProvider(LocationProvider provider) {
        mLocationProvider = provider;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        mSendMessageListener = listener;
    }

    public void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.getInstance().setOnReceiveMessageListener(listener);
    }

    public void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.getInstance().setConnectionStatusListener(listener);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    /** 消息免打扰时段：startTime 形如 "HH:mm:ss"，spanMinutes 为 1 到 1439。替身只记下时段（没有通知可屏蔽）。 */
    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        if (startTime == null || !startTime.matches("\\d{2}:\\d{2}:\\d{2}") || spanMinutes <= 0 || spanMinutes >= 1440) {
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        mQuietStartTime = startTime;
        mQuietSpanMinutes = spanMinutes;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().clearMessages(type, targetId);
    }

    public boolean clearConversations(Conversation.ConversationType... types) {
        return RongIMClient.getInstance().clearConversations(types);
    }

    /** 断开连接；isReceivePush 被忽略（替身没有推送）。 */
    public void disconnect(boolean isReceivePush) {
        RongIMClient.getInstance().disconnect();
    }

    /** 发送消息监听（会话界面发送时调用）。 */
    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    /** 发送失败原因；成功时 onSent 收到 null。 */
    public enum SentMessageErrorCode {
        UNKNOWN
    }

    /** 群组信息提供者 */
    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /** 用户信息提供者 */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** 会话界面的点击行为监听（替身没有会话界面，不会调用）。 */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** 地理位置提供者（替身不会调用）。 */
    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        /** 位置结果回调；项目只保存它，不调用其成员。 */
        interface LocationCallback {
        }
    }
}
