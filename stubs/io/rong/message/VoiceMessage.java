/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.VoiceMessage), written only from the calls this project makes.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/** 语音消息 */
public class VoiceMessage extends MessageContent {

    private final Uri uri;

    public VoiceMessage(Uri uri) {
        this.uri = uri;
    }

    /** 语音文件地址 */
    public Uri getUri() {
        return uri;
    }
}
