/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Message), written only from the calls this project makes.
 * Messages are made by the stand-in RongIMClient when one is sent and kept in its memory.
 */
package io.rong.imlib.model;

/**
 * Has no message id, sent time or setters, unlike the SDK's Message.
 */
public class Message {

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final MessageContent content;
    private final long receivedTime;

    /** Used by the stand-in RongIMClient. */
    public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId,
            MessageContent content, long receivedTime) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
        this.receivedTime = receivedTime;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** 会话目标：单聊为对方 id，群聊为群 id。 */
    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    /** 毫秒时间戳 */
    public long getReceivedTime() {
        return receivedTime;
    }
}
