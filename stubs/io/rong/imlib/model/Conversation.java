/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Conversation), written only from the calls this project makes.
 * Only the conversation type is used by the project.
 */
package io.rong.imlib.model;

public class Conversation {

    private Conversation() {
    }

    /** 会话类型；getValue() 为项目保存的类型码（1 单聊，3 群聊）。 */
    public enum ConversationType {
        /**
         * Only PRIVATE and GROUP exist here; the SDK's enum has more types, such as CHATROOM.
         */
        PRIVATE(1),
        GROUP(3);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
