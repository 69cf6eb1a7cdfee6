/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.IRongCallback), written only from the calls this project makes.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    /** 发送消息的回调：先 onAttached（消息已存入本地），再 onSuccess 或 onError。 */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
