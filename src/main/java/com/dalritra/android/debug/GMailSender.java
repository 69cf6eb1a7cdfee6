package com.dalritra.android.debug;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * 用邮件发送程序异常：SMTP over SSL（默认smtp.gmail.com:465），AUTH LOGIN登录，
 * 发给发件账号自己。账号还是占位值时不发送。
 */
public class GMailSender {

    private static final String TAG = "GMailSender";

    /** SMTP服务器 */
    public static String mailHost = "smtp.gmail.com";
    /** SMTP over SSL端口 */
    public static int mailPort = 465;
    /** 发件账号（也是收件人） */
    public static String mailUser = "YOUR_MAIL_ACCOUNT";
    public static String mailPassword = "YOUR_MAIL_PASSWORD";

    private static final int TIMEOUT = 20 * 1000;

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
     *
     * @return 是否发送成功
     */
    public synchronized boolean sendMail(String subject, String body) {
        if (mailUser == null || mailUser.startsWith("YOUR_")) {
            Log.w(TAG, "mail account not configured, mail not sent: " + subject);
            return false;
        }
        Socket socket = null;
        try {
            socket = SSLSocketFactory.getDefault().createSocket();
            socket.connect(new InetSocketAddress(mailHost, mailPort), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            OutputStream out = socket.getOutputStream();

            expect(in, 220);
            command(out, in, "EHLO ultrame", 250);
            command(out, in, "AUTH LOGIN", 334);
            command(out, in, base64(mailUser), 334);
            command(out, in, base64(mailPassword), 235);
            command(out, in, "MAIL FROM:<" + mailUser + ">", 250);
            command(out, in, "RCPT TO:<" + mailUser + ">", 250);
            command(out, in, "DATA", 354);

            StringBuilder data = new StringBuilder();
            data.append("From: <").append(mailUser).append(">\r\n");
            data.append("To: <").append(mailUser).append(">\r\n");
            data.append("Subject: =?UTF-8?B?").append(base64(subject)).append("?=\r\n");
            data.append("MIME-Version: 1.0\r\n");
            data.append("Content-Type: text/plain; charset=UTF-8\r\n");
            data.append("Content-Transfer-Encoding: base64\r\n\r\n");
            String encodedBody = Base64.encodeToString((body == null ? "" : body).getBytes("UTF-8"),
                    Base64.CRLF);
            data.append(encodedBody);
            if (!encodedBody.endsWith("\r\n")) {
                data.append("\r\n");
            }
            data.append(".");
            command(out, in, data.toString(), 250);
            command(out, in, "QUIT", 221);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "send mail failed: " + e);
            return false;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String base64(String text) throws IOException {
        return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    private static void command(OutputStream out, BufferedReader in, String line, int expected) throws IOException {
        out.write((line + "\r\n").getBytes("UTF-8"));
        out.flush();
        expect(in, expected);
    }

    /**
     * 读一条（可能多行的）应答，应答码不是expected时抛出IOException
     */
    private static void expect(BufferedReader in, int expected) throws IOException {
        String line;
        do {
            line = in.readLine();
            if (line == null || line.length() < 3) {
                throw new IOException("SMTP: connection closed");
            }
        } while (line.length() > 3 && line.charAt(3) == '-');
        int code;
        try {
            code = Integer.parseInt(line.substring(0, 3));
        } catch (NumberFormatException e) {
            throw new IOException("SMTP: bad reply " + line);
        }
        if (code != expected) {
            throw new IOException("SMTP: expected " + expected + " but got " + line);
        }
    }
}
