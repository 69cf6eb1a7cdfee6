/*
 * Sends plain-text mail over SMTP using the public static settings, which are read again on each
 * send, so a change applies to the next mail. One shared instance runs sends one at a time through
 * its synchronized sendMail, and failures are only logged.
 */
package com.dalritra.android.debug;

import android.util.Log;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 用邮件发送程序异常报告：经设置里的SMTP服务器和端口，从发件地址发给收件地址（多个用逗号分开）
 */
public class GMailSender {

    private static final String TAG = "GMailSender";

    /** 设置：SMTP服务器、端口、发件地址、收件地址 */
    public static String mailHost = "smtp.meportal.example";
    public static int mailPort = 25;
    public static String mailFrom = "me-report@meportal.example";
    public static String mailTo = "me-dev@meportal.example";

    private static GMailSender instence;

    private GMailSender() {
    }

    public static synchronized GMailSender getInstence() {
        if (instence == null) {
            instence = new GMailSender();
        }
        return instence;
    }

    /**
     * 发送一封纯文本邮件，失败只记日志
     */
    public synchronized void sendMail(String subject, String body) {
        Properties props = new Properties();
        props.put("mail.smtp.host", mailHost);
        props.put("mail.smtp.port", String.valueOf(mailPort));
        // Connect and read timeouts of 20000 ms limit how long the calling thread waits on the
        // server.
        props.put("mail.smtp.connectiontimeout", "20000");
        props.put("mail.smtp.timeout", "20000");
        try {
            // The session has no authenticator and sets no auth property, so no login is
            // attempted.
            MimeMessage message = new MimeMessage(Session.getInstance(props));
            message.setFrom(new InternetAddress(mailFrom));
            // parse splits mailTo on commas, so all recipients get one message; a malformed
            // address throws a MessagingException and is logged like a send failure.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mailTo));
            message.setSubject(subject, "UTF-8");
            message.setText(body, "UTF-8");
            message.setSentDate(new Date());
            Transport.send(message);
        } catch (MessagingException e) {
            // Only MessagingException is caught; any other exception goes to the caller.
            Log.e(TAG, "send mail failed: " + e);
        }
    }
}
