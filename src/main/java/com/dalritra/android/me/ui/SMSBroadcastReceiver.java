/*
 * Joins the bodies of all PDUs in a received broadcast and searches the text for the first
 * standalone run of 4 to 6 digits. The match goes to the listener set through
 * setOnReceivedMessageListener, and nothing happens when no listener is set.
 */
package com.dalritra.android.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 接收短信，从中取出登录验证码（4到6位数字）交给监听者
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * The look-arounds stop a match inside a longer number: "code 123, ref 98765" yields 98765,
     * while a lone run of 8 digits yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<![0-9])([0-9]{4,6})(?![0-9])");

    private OnReceivedMessageListener mOnReceivedMessageListener;

    public interface OnReceivedMessageListener {
        void onReceived(String code);
    }

    public void setOnReceivedMessageListener(OnReceivedMessageListener listener) {
        this.mOnReceivedMessageListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        // The format extra tells createFromPdu how to decode each PDU.
        String format = extras.getString("format");
        StringBuilder body = new StringBuilder();
        // A long message arrives as several PDUs, and joining them in order keeps a code that
        // spans two parts together.
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = CODE.matcher(body);
        if (matcher.find() && mOnReceivedMessageListener != null) {
            mOnReceivedMessageListener.onReceived(matcher.group(1));
        }
    }
}
