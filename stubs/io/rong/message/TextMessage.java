/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.TextMessage), written only from the calls this project makes.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** 文字消息 */
public class TextMessage extends MessageContent {

    private final String content;
    private final String extra;

    public TextMessage(String content) {
        this(content, null);
    }

    public TextMessage(String content, String extra) {
        this.content = content;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    /** 附加信息 */
    public String getExtra() {
        return extra;
    }
}
