/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.MessageContent), written only from the calls this project makes.
 * The real SDK is not available here; messages live in the memory of the stand-in RongIMClient.
 */
package io.rong.imlib.model;

/** 消息内容的基类：文字、图片、语音、位置、小灰条通知。 */
public abstract class MessageContent {
}
