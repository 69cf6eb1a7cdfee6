/*
 * Stand-in for the meeting-room server of the schedule app, served on the "me" server's host and port under /MeMeeting/
 * (MeServer.mount). Its start adds the schedule app (appType "schedule", from meeting-seed.json) to the "me" stand-in's
 * app list, whose action params getMeetingInfo, addMeeting, delMeeting name these endpoints. Rooms come from
 * meeting-seed.json; bookings are kept in memory. A booking is
 * refused when its room is unknown, its time is past or empty, or it overlaps a booking of the same room. A booking
 * pushes the schedule message (result 1) to its owner and attendees through the "me" stand-in's message poll, a
 * cancel pushes the delete message (result 3) to the attendees.
 */
package stubs.meeting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.me.MeServer;

public class MeetingServer {

    private static final String PREFIX = "/MeMeeting/";
    /** The action params of the schedule app in me-seed.json point here. */
    public static final String BASE = "https://app.meportal.example" + PREFIX;
    private static MeetingServer instance;
    private static MeServer me;

    private final File dir;
    private JSONObject seed;
    private JSONArray rooms;
    private final List<JSONObject> bookings = new ArrayList<JSONObject>();
    private int seq;

    /** Starts the "me" server if needed, serves the meeting endpoints on it and forgets the bookings. */
    public static synchronized MeetingServer start() {
        me = MeServer.start();
        if (instance == null) {
            instance = new MeetingServer();
            MeServer.mount(PREFIX, instance::handle);
        }
        instance.reset();
        return instance;
    }

    private MeetingServer() {
        File d = null;
        for (File f = new File(System.getProperty("user.dir")).getAbsoluteFile(); f != null && d == null; f = f.getParentFile()) {
            if (new File(f, "stubs/stubs/meeting/meeting-seed.json").isFile()) {
                d = new File(f, "stubs/stubs/meeting");
            }
        }
        if (d == null) {
            throw new IllegalStateException("stubs/stubs/meeting/meeting-seed.json not found");
        }
        dir = d;
    }

    public synchronized void reset() {
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "meeting-seed.json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        rooms = seed.getJSONArray("rooms");
        bookings.clear();
        me.addApp(seed.getJSONObject("app"));
    }

    /** The bookings of a day (yyyy-MM-dd), for tests. */
    public synchronized List<JSONObject> bookings(String day) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject b : bookings) {
            if (day.equals(b.getString("meetingday"))) {
                out.add(b);
            }
        }
        return out;
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        String answer;
        try {
            Map<String, String> p = form(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            System.out.println("[meeting-server] " + path + " " + p.keySet());
            if ("getMeetingInfo".equals(path)) {
                answer = meetingInfo(p).toJSONString();
            } else if ("addMeeting".equals(path)) {
                answer = addMeeting(p).toJSONString();
            } else if ("delMeeting".equals(path)) {
                answer = delMeeting(p).toJSONString();
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The app sends its form unencoded (HttpUtil.getDataWithoutEncoder): split on & and the first =. */
    private static Map<String, String> form(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return p;
    }

    /** curtime (yyyy-MM-dd), md5 of the rooms the app holds: the rooms (when changed) and the day's bookings. */
    private synchronized JSONObject meetingInfo(Map<String, String> p) throws Exception {
        JSONObject o = new JSONObject(true);
        String day = p.get("curtime");
        if (day == null || !day.matches("\\d{4}-\\d{2}-\\d{2}")) {
            o.put("result", "0");
            o.put("md5", "");
            o.put("message", "日期格式错误");
            return o;
        }
        String md5 = md5(rooms.toJSONString());
        o.put("result", "1");
        o.put("md5", md5);
        o.put("totalmeetingroom", md5.equals(p.get("md5")) ? new JSONArray() : rooms);
        JSONArray booked = new JSONArray();
        for (JSONObject b : bookings(day)) {
            JSONObject r = new JSONObject(true);
            for (String k : new String[] {"roomid", "starttime", "endtime", "username", "title", "yusercode", "deptid"}) {
                r.put(k, b.getString(k));
            }
            booked.add(r);
        }
        o.put("bookingmeetingroom", booked);
        return o;
    }

    private synchronized JSONArray addMeeting(Map<String, String> p) throws Exception {
        String room = p.get("roomid");
        String day = p.get("meetingday");
        String start = p.get("starttime");
        String end = p.get("endtime");
        JSONObject roomBean = null;
        for (int i = 0; i < rooms.size(); i++) {
            if (rooms.getJSONObject(i).getString("roomid").equals(room)) {
                roomBean = rooms.getJSONObject(i);
            }
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setLenient(false);
        if (roomBean == null) {
            return fail("会议室不存在");
        }
        Date from;
        Date to;
        try {
            from = f.parse(day + " " + start);
            to = f.parse(day + " " + end);
        } catch (Exception e) {
            return fail("会议时间错误");
        }
        if (!from.before(to)) {
            return fail("会议时间错误");
        }
        if (from.before(new Date())) {
            return fail("会议时间已过");
        }
        for (JSONObject b : bookings(day)) {
            if (b.getString("roomid").equals(room) && start.compareTo(b.getString("endtime")) < 0
                    && b.getString("starttime").compareTo(end) < 0) {
                return fail("该时段已被预定");
            }
        }
        JSONObject b = new JSONObject(true);
        b.putAll(p);
        b.put("pid", "mt" + (++seq));
        b.put("roomname", roomBean.getString("roomname"));
        b.put("deptid", "");
        bookings.add(b);

        JSONObject push = new JSONObject(true);
        push.put("result", "1");
        push.put("pid", b.getString("pid"));
        push.put("comobile", value(b, "corpmancode"));
        push.put("yusercode", value(b, "yusercode"));
        push.put("meetingday", day);
        push.put("startday", day);
        push.put("starttime", start);
        push.put("endday", day);
        push.put("endtime", end);
        push.put("meetingtype", value(b, "meetingtype"));
        push.put("roomname", roomBean.getString("roomname"));
        push.put("username", value(b, "username"));
        push.put("corpman", value(b, "corpman"));
        push.put("title", value(b, "title"));
        push.put("memo", value(b, "memo"));
        JSONArray message = new JSONArray();
        message.add(push);
        for (String user : users(b, true)) {
            push(user, message);
        }
        JSONObject ok = new JSONObject(true);
        ok.put("result", "1");
        ok.put("pid", b.getString("pid"));
        JSONArray a = new JSONArray();
        a.add(ok);
        return a;
    }

    private synchronized JSONArray delMeeting(Map<String, String> p) {
        JSONObject found = null;
        for (JSONObject b : bookings) {
            if (b.getString("pid").equals(p.get("pid"))) {
                found = b;
            }
        }
        if (found == null) {
            return fail("会议不存在");
        }
        bookings.remove(found);
        JSONObject push = new JSONObject(true);
        push.put("result", "3");
        push.put("pid", found.getString("pid"));
        JSONArray message = new JSONArray();
        message.add(push);
        for (String user : users(found, false)) {
            push(user, message);
        }
        JSONObject ok = new JSONObject(true);
        ok.put("result", "1");
        ok.put("pid", found.getString("pid"));
        JSONArray a = new JSONArray();
        a.add(ok);
        return a;
    }

    /** The attendees (corpmancode, accounts joined by commas), with or without the owner (yusercode). */
    private static List<String> users(JSONObject b, boolean withOwner) {
        List<String> out = new ArrayList<String>();
        String owner = value(b, "yusercode");
        if (withOwner && !owner.isEmpty()) {
            out.add(owner);
        }
        for (String u : value(b, "corpmancode").split(",")) {
            if (!u.trim().isEmpty() && !out.contains(u.trim()) && !u.trim().equals(owner)) {
                out.add(u.trim());
            }
        }
        return out;
    }

    private static void push(String user, JSONArray message) {
        try {
            me.addPushMessage(user, message.toJSONString(), false);
        } catch (IllegalArgumentException e) {
            // an attendee the "me" server does not know gets nothing
        }
    }

    private static String value(JSONObject b, String key) {
        String v = b.getString(key);
        return v == null || "null".equals(v) ? "" : v;
    }

    /** The app shows the pid entry as the message of a refused cancel, and the book-failed text for a booking. */
    private static JSONArray fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("result", "0");
        o.put("pid", message);
        o.put("message", message);
        JSONArray a = new JSONArray();
        a.add(o);
        return a;
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
