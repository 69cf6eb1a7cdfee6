/*
 * Stand-in for the mail server that the app's crash reports go to (GMailSender): a plain SMTP server on
 * 127.0.0.1 (port -Dsmtp.server.port, default 2525) that takes each mail (HELO/EHLO, MAIL FROM, RCPT TO, DATA)
 * and keeps it in memory, read back as sender, recipients, subject and text. Runs point GMailSender's setting at it.
 */
package stubs.smtp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

public class SmtpServer {

    /** One mail as it was delivered. */
    public static class Mail {
        public final String from;
        public final List<String> to;
        public final String subject;
        public final String text;

        Mail(String from, List<String> to, String subject, String text) {
            this.from = from;
            this.to = to;
            this.subject = subject;
            this.text = text;
        }
    }

    private static SmtpServer instance;

    private final ServerSocket socket;
    private final List<Mail> mails = Collections.synchronizedList(new ArrayList<Mail>());

    /** Starts the server once per JVM (later calls forget the mails) and returns it. */
    public static synchronized SmtpServer start() {
        try {
            if (instance == null) {
                instance = new SmtpServer();
            }
        } catch (Exception e) {
            throw new IllegalStateException("smtp server stand-in failed to start", e);
        }
        instance.mails.clear();
        return instance;
    }

    private SmtpServer() throws Exception {
        socket = new ServerSocket(Integer.getInteger("smtp.server.port", 2525), 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "smtp-server");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public List<Mail> getMails() {
        return new ArrayList<Mail>(mails);
    }

    private void accept() {
        while (true) {
            try {
                final Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "smtp-session");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket c = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            OutputStream out = c.getOutputStream();
            reply(out, "220 127.0.0.1 SMTP stand-in");
            String from = null;
            List<String> to = new ArrayList<String>();
            for (String line; (line = in.readLine()) != null; ) {
                String cmd = line.toUpperCase();
                if (cmd.startsWith("EHLO") || cmd.startsWith("HELO") || cmd.startsWith("NOOP")) {
                    reply(out, "250 OK");
                } else if (cmd.startsWith("MAIL FROM:")) {
                    from = address(line);
                    to.clear();
                    reply(out, "250 OK");
                } else if (cmd.startsWith("RCPT TO:")) {
                    if (from == null) {
                        reply(out, "503 MAIL first");
                    } else {
                        to.add(address(line));
                        reply(out, "250 OK");
                    }
                } else if (cmd.equals("DATA")) {
                    if (to.isEmpty()) {
                        reply(out, "503 RCPT first");
                        continue;
                    }
                    reply(out, "354 end with <CRLF>.<CRLF>");
                    StringBuilder data = new StringBuilder();
                    for (String d; (d = in.readLine()) != null && !d.equals("."); ) {
                        data.append(d.startsWith(".") ? d.substring(1) : d).append("\r\n");
                    }
                    MimeMessage m = new MimeMessage(Session.getInstance(new java.util.Properties()),
                            new ByteArrayInputStream(data.toString().getBytes(StandardCharsets.ISO_8859_1)));
                    mails.add(new Mail(from, new ArrayList<String>(to), m.getSubject(), String.valueOf(m.getContent())));
                    if (!Boolean.getBoolean("me.server.quiet")) {
                        System.out.println("[smtp-server] mail from " + from + " to " + to + ": " + m.getSubject());
                    }
                    from = null;
                    to.clear();
                    reply(out, "250 OK kept");
                } else if (cmd.equals("RSET")) {
                    from = null;
                    to.clear();
                    reply(out, "250 OK");
                } else if (cmd.equals("QUIT")) {
                    reply(out, "221 bye");
                    return;
                } else {
                    // AUTH, STARTTLS and any other command not handled above get 502 here, whereas
                    // a real mail server carries out the ones it supports.
                    reply(out, "502 not implemented");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String address(String line) {
        String a = line.substring(line.indexOf(':') + 1).trim();
        return a.startsWith("<") ? a.substring(1, a.indexOf('>')) : a;
    }

    private static void reply(OutputStream out, String line) throws Exception {
        out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
