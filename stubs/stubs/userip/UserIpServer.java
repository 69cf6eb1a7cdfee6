/*
 * Stand-in for the socket.io server that tells the app centre the address it is seen from
 * (http://userip.example:55001, a port it shares with the INMS stand-in, which serves its /socket.io/ path).
 * Engine.io protocol 3 over long polling only (no upgrade): a GET opens a session or waits for its packets,
 * a POST carries the client's packets. It answers the event "getUserIP" with the event "userIP" and
 * {"userIP": the caller's address}; setAddress(...) makes it report another address (an IPv6 one, say).
 */
package stubs.userip;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.inms.InmsServer;

public class UserIpServer {
    /**
     * Sessions never expire here, unlike an engine.io server, which drops one after pingTimeout
     * passes without a ping; only a close packet removes one.
     */
    private static final Map<String, BlockingQueue<String>> SESSIONS = new ConcurrentHashMap<>();
    private static volatile String address;
    private static boolean mounted;

    public static synchronized void start() {
        InmsServer.start();
        if (!mounted) {
            InmsServer.share("/socket.io/", UserIpServer::handle);
            mounted = true;
        }
        address = null;
    }

    /** The address the next answers report (null: the caller's own address). */
    public static void setAddress(String a) {
        address = a;
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        try {
            String query = ex.getRequestURI().getRawQuery();
            String sid = null;
            for (String kv : (query == null ? "" : query).split("&")) {
                if (kv.startsWith("sid=")) {
                    sid = kv.substring(4);
                }
            }
            String out;
            if (sid == null) { // handshake, then the connect packet of the namespace "/"
                sid = UUID.randomUUID().toString();
                SESSIONS.put(sid, new LinkedBlockingQueue<String>());
                out = frame("0{\"sid\":\"" + sid + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}") + frame("40");
            } else if (!SESSIONS.containsKey(sid)) {
                reply(ex, 400, "1:1");
                return;
            } else if ("POST".equals(ex.getRequestMethod())) {
                for (String packet : packets(readAll(ex.getRequestBody()))) {
                    receive(ex, sid, packet);
                }
                out = "ok";
            } else {
                BlockingQueue<String> q = SESSIONS.get(sid);
                String first = q.poll(20, TimeUnit.SECONDS);
                StringBuilder b = new StringBuilder(frame(first == null ? "6" : first));
                for (String p = q.poll(); p != null; p = q.poll()) {
                    b.append(frame(p));
                }
                out = b.toString();
            }
            reply(ex, 200, out);
        } catch (InterruptedException e) {
            reply(ex, 500, "");
        } finally {
            ex.close();
        }
    }

    /** One packet of the client: ping, close, or a socket.io event. */
    private static void receive(HttpExchange ex, String sid, String packet) {
        BlockingQueue<String> q = SESSIONS.get(sid);
        if (packet.equals("2")) {
            q.add("3");
        } else if (packet.equals("1")) {
            SESSIONS.remove(sid);
        } else if (packet.startsWith("42")) {
            JSONArray event = JSON.parseArray(packet.substring(2));
            if ("getUserIP".equals(event.getString(0))) {
                JSONObject ip = new JSONObject();
                ip.put("userIP", address != null ? address : ex.getRemoteAddress().getAddress().getHostAddress());
                q.add("42" + JSON.toJSONString(new Object[]{"userIP", ip}));
            }
        }
    }

    /** The packets of a payload: "<length>:<packet>"... as text, or binary (0 or 1, length digits, 255, packet)... */
    private static List<String> packets(byte[] body) {
        List<String> out = new ArrayList<>();
        int i = 0;
        boolean binary = body.length > 0 && (body[0] == 0 || body[0] == 1);
        while (i < body.length) {
            int len = 0;
            if (binary) {
                for (i++; (body[i] & 0xff) != 255; i++) {
                    len = len * 10 + body[i];
                }
                i++;
                out.add(new String(body, i, len, StandardCharsets.UTF_8));
                i += len;
            } else {
                String s = new String(body, i, body.length - i, StandardCharsets.UTF_8);
                int colon = s.indexOf(':');
                len = Integer.parseInt(s.substring(0, colon));
                String p = s.substring(colon + 1, colon + 1 + len);
                out.add(p);
                i += (s.substring(0, colon + 1 + len)).getBytes(StandardCharsets.UTF_8).length;
            }
        }
        return out;
    }

    private static String frame(String packet) {
        return packet.length() + ":" + packet;
    }

    private static void reply(HttpExchange ex, int code, String text) throws java.io.IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }
}
