/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.InformationNotificationMessage), written only from the calls this project makes.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** 小灰条通知消息（如“某某退出了群组”） */
public class InformationNotificationMessage extends MessageContent {

    private final String message;

    public InformationNotificationMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
