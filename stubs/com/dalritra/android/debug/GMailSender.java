/*
 * Stand-in for the app's mail sender of crash reports (com.dalritra.android.debug.GMailSender): no mail server can
 * be reached here, so the report is only written to the log. ErrorSendReceiver's upload to the "me" server goes on.
 */
package com.dalritra.android.debug;

import android.util.Log;

public class GMailSender {

    private static GMailSender instence;

    public static synchronized GMailSender getInstence() {
        if (instence == null) {
            instence = new GMailSender();
        }
        return instence;
    }

    public void sendMail(String subject, String body) {
        Log.i("GMailSender", subject + ": " + body);
    }
}
