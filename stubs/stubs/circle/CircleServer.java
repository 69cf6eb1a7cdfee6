/*
 * Stand-in for the circle (微分享) server of com.dalritra.android.wfx: the actions under /circle/ that
 * TopicManager and NewTopicManager call (share!searchCirclelist, message!query/add/del, FilesUploadServlet,
 * user!addPraise/cancelPraise, comment!add/queryCommentAndPraise/deleteComment, notification!notificationNum,
 * share!downLoadFileList) and the uploaded files under /circle/files/. It is served on the INMS stand-in's port
 * 55001 (InmsServer.share), where the app's circle address (www.meportal.example:55001/circle) reaches it
 * through stubs/hosts. Circles, users and the first posts come from circle-seed.json; posts, photos and files,
 * comments, likes and notifications are kept in memory. Answers are JSON as the app's JsonParser reads them.
 */
package stubs.circle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.inms.InmsServer;

public final class CircleServer {
    private static CircleServer instance;

    private JSONObject users;
    private JSONArray circles;
    private Set<String> groups;
    /** Newest first. */
    private List<Post> posts;
    /** Files uploaded for a post that is not sent yet, by the screen's photo id (phototempid / keyid). */
    private Map<String, List<JSONObject>> pending;
    private Map<String, byte[]> files;
    private Map<String, List<JSONObject>> notices;
    private Map<String, Integer> unread;
    private int nextNumber, nextComment;

    private static final class Post {
        JSONObject data;
        final List<JSONObject> comments = new ArrayList<>(); // newest first
        final Set<String> likes = new LinkedHashSet<>();
    }

    private CircleServer() {
    }

    /** Serves /circle/ on port 55001 (once a JVM) and reloads the seed. */
    public static synchronized CircleServer start() {
        if (instance == null) {
            instance = new CircleServer();
            InmsServer.share("/circle/", instance::handle);
        }
        instance.reset();
        return instance;
    }

    public synchronized void reset() {
        JSONObject seed;
        try (InputStream in = CircleServer.class.getResourceAsStream("circle-seed.json")) {
            seed = JSON.parseObject(new String(in != null ? in.readAllBytes()
                    : java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/stubs/circle/circle-seed.json")),
                    StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("circle seed not found", e);
        }
        users = seed.getJSONObject("users");
        circles = seed.getJSONArray("circles");
        groups = new LinkedHashSet<>(seed.getJSONArray("groups").toJavaList(String.class));
        posts = new ArrayList<>();
        pending = new LinkedHashMap<>();
        files = new LinkedHashMap<>();
        notices = new LinkedHashMap<>();
        unread = new LinkedHashMap<>();
        nextNumber = 1;
        nextComment = 1;
        for (JSONObject p : seed.getJSONArray("posts").toJavaList(JSONObject.class))
            addPost(p.getString("user"), p.getString("community"), p.getString("content"), p.getString("address"),
                    p.getString("time"), new ArrayList<>());
    }

    /** The posts' texts, newest first (what a run has added shows here). */
    public synchronized List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Post p : posts)
            out.add(p.data.getString("message_content"));
        return out;
    }

    /** A post by another user, as if sent from their phone; returns its id. */
    public synchronized String post(String user, String community, String content) {
        return addPost(user, community, content, "", now(), new ArrayList<>()).data.getString("MESSAGE_ID");
    }

    /** A comment by another user, as if sent from their phone. */
    public synchronized void comment(String user, String postId, String text) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userid", user);
        p.put("messageid", postId);
        p.put("comment", text);
        p.put("commentType", "1");
        comment(p);
    }

    /** A file (not a photo) added to a post, as uploaded with it from another phone. */
    public synchronized void attach(String postId, String name, byte[] data) {
        String key = key(name);
        files.put(key, data);
        JSONObject f = new JSONObject(true);
        f.put("photo_name", name);
        f.put("file_type", 0);
        f.put("photo_src", "http://www.meportal.example:55001/circle/files/" + key);
        f.put("photo_url", "/files/" + key);
        f.put("photo_size", String.valueOf(data.length));
        f.put("uploader", find(postId).data.getString("MESSAGE_PUBLIC_USER"));
        f.put("upload_time", now());
        find(postId).data.getJSONArray("flieInfo").add(f);
    }

    private Post addPost(String user, String community, String content, String address, String time, List<JSONObject> photos) {
        Post p = new Post();
        int number = nextNumber++;
        p.data = new JSONObject(true);
        p.data.put("MESSAGE_ID", "m" + number);
        p.data.put("MESSAGE_NUMBER", String.valueOf(number));
        p.data.put("MESSAGE_PUBLIC_USER", user);
        p.data.put("USER_NAME", name(user));
        p.data.put("MESSAGE_PUBLIC_TIME", time);
        p.data.put("message_content", content);
        p.data.put("MESSAGE_ADDRESS", address);
        p.data.put("COMMUNITY_ID", community == null ? "" : community);
        p.data.put("flieInfo", photos);
        posts.add(0, p);
        return p;
    }

    private String name(String user) {
        return users.getString(user) != null ? users.getString(user) : user;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/circle".length());
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/files/")) {
            byte[] bytes;
            synchronized (this) {
                bytes = files.get(path.substring("/files/".length()));
            }
            send(ex, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes, "application/octet-stream");
            return;
        }
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = null;
        String fileName = null;
        if (type != null && type.startsWith("multipart/form-data")) {
            for (Part part : parts(body, type.substring(type.indexOf("boundary=") + 9))) {
                if (part.fileName != null) {
                    file = part.data;
                    fileName = part.fileName;
                } else {
                    p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        Object out;
        synchronized (this) {
            out = route(path, p, file, fileName, "http://" + ex.getRequestHeaders().getFirst("Host") + "/circle/files/");
        }
        if (out == null) {
            send(ex, 404, ("no such action: " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
        } else {
            send(ex, 200, (out instanceof String ? (String) out : JSON.toJSONString(out)).getBytes(StandardCharsets.UTF_8),
                    "application/json;charset=UTF-8");
        }
    }

    private Object route(String path, Map<String, String> p, byte[] file, String fileName, String fileUrl) {
        switch (path) {
            case "/share/share!searchCirclelist.action": return circles;
            case "/message/message!query.action": return query(p);
            case "/FilesUploadServlet": return upload(p, file, fileName, fileUrl);
            case "/message/message!add.action": return add(p);
            case "/message/message!del.action": return delete(p.get("userId"), p.get("keyid"));
            case "/user/user!addPraise.action": return praise(p.get("userid"), p.get("messageid"), true);
            case "/user/user!cancelPraise.action": return praise(p.get("userid"), p.get("messageid"), false);
            case "/comment/comment!add.action": return comment(p);
            case "/comment/comment!queryCommentAndPraise.action": return comments(p.get("messageid"));
            case "/comment/comment!deleteComment.action": return deleteComment(p);
            case "/notification/notification!notificationNum.action": return notifications(p.get("userId"), p.get("operation"));
            case "/share/share!downLoadFileList.action": return groupFiles(p.get("communityId"));
            default: return null;
        }
    }

    private Post find(String id) {
        for (Post p : posts)
            if (p.data.getString("MESSAGE_ID").equals(id))
                return p;
        return null;
    }

    /** A post as the given user sees it: with their like, the counts and the circle's name. */
    private JSONObject view(Post p, String user) {
        JSONObject o = new JSONObject(true);
        o.putAll(p.data);
        o.put("praise", p.likes.contains(user) ? 1 : 0);
        o.put("PRAISE_NUMBER", p.likes.size());
        o.put("COMMENT_NUMBER", p.comments.size());
        List<String> names = new ArrayList<>();
        for (JSONObject c : circles.toJavaList(JSONObject.class))
            if (c.getString("COMMUNITY_ID").equals(p.data.getString("COMMUNITY_ID")))
                names.add(c.getString("COMMUNITY_NAME"));
        o.put("communityName", names);
        return o;
    }

    /**
     * One post (keyid), or a page: posts of the circle (an empty id: every circle but the groups), older than
     * searchNumber when it is given, at most "number" of them.
     */
    private Object query(Map<String, String> p) {
        String user = p.getOrDefault("userid", "");
        List<JSONObject> out = new ArrayList<>();
        if (p.get("keyid") != null) {
            Post post = find(p.get("keyid"));
            if (post != null)
                out.add(view(post, user));
            return out;
        }
        String community = p.getOrDefault("community_id", "");
        String before = p.getOrDefault("searchNumber", "");
        int number = p.containsKey("number") ? Integer.parseInt(p.get("number")) : 10;
        for (Post post : posts) {
            String c = post.data.getString("COMMUNITY_ID");
            boolean inCircle = community.isEmpty() ? !groups.contains(c) : community.equals(c);
            boolean older = before.isEmpty() || Integer.parseInt(post.data.getString("MESSAGE_NUMBER")) < Integer.parseInt(before);
            if (inCircle && older && out.size() < number)
                out.add(view(post, user));
        }
        return out;
    }

    /** A photo (filetype 1) or file of a post being written, kept under the screen's photo id until it is sent. */
    private Object upload(Map<String, String> p, byte[] file, String fileName, String fileUrl) {
        if (file == null || p.get("phototempid") == null || p.get("phototempid").isEmpty())
            return "";
        String key = key(fileName);
        files.put(key, file);
        JSONObject photo = new JSONObject(true);
        photo.put("photo_name", fileName);
        photo.put("file_type", "1".equals(p.get("filetype")) ? 1 : 0);
        photo.put("photo_src", fileUrl + key);
        photo.put("photo_url", "/files/" + key);
        photo.put("photo_thumbnail_url_400", fileUrl + key);
        photo.put("photo_thumbnail_url_100", fileUrl + key);
        int[] size = pngSize(file);
        photo.put("photo_width", String.valueOf(size[0]));
        photo.put("photo_height", String.valueOf(size[1]));
        photo.put("photo_size", String.valueOf(file.length));
        photo.put("uploader", p.get("messageuser"));
        photo.put("upload_time", now());
        photo.put("compress_state", "1");
        pending.computeIfAbsent(p.get("phototempid"), k -> new ArrayList<>()).add(photo);
        JSONObject out = new JSONObject(true);
        out.put("status", "1");
        out.put("uploadnumber", p.get("uploadnumber"));
        return out;
    }

    /** The name a file is served under: a number and the file's extension (the URL stays ASCII). */
    private String key(String fileName) {
        return "f" + (files.size() + 1) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
    }

    /** Width and height of a PNG (0, 0 for other files). */
    private static int[] pngSize(byte[] b) {
        if (b.length > 24 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
            return new int[] {java.nio.ByteBuffer.wrap(b, 16, 4).getInt(), java.nio.ByteBuffer.wrap(b, 20, 4).getInt()};
        return new int[] {0, 0};
    }

    /** Sends a post with the photos uploaded under its keyid; answers it as a one-post list. */
    private Object add(Map<String, String> p) {
        String user = p.get("messagecreater");
        String community = p.getOrDefault("communityid", "");
        List<JSONObject> photos = pending.remove(p.getOrDefault("keyid", ""));
        if (user == null || user.isEmpty() || (!community.isEmpty() && !groups.contains(community) && !hasCircle(community)))
            return new JSONArray();
        if (p.get("creatername") != null && !p.get("creatername").isEmpty())
            users.put(user, p.get("creatername"));
        Post post = addPost(user, community, p.getOrDefault("messagecontent", ""), p.getOrDefault("messageaddress", ""), now(),
                photos == null ? new ArrayList<>() : photos);
        return Arrays.asList(view(post, user));
    }

    private boolean hasCircle(String id) {
        for (JSONObject c : circles.toJavaList(JSONObject.class))
            if (c.getString("COMMUNITY_ID").equals(id))
                return true;
        return false;
    }

    private static JSONObject status(Object status, String message) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("message", message);
        return o;
    }

    private Object delete(String user, String id) {
        Post post = find(id);
        if (post == null)
            return status("0", "分享不存在");
        if (!post.data.getString("MESSAGE_PUBLIC_USER").equals(user))
            return status("0", "只能删除自己的分享");
        posts.remove(post);
        return status("1", "删除成功");
    }

    private Object praise(String user, String id, boolean add) {
        Post post = find(id);
        if (post == null)
            return status(0, "分享不存在");
        if (add ? !post.likes.add(user) : !post.likes.remove(user))
            return status(0, add ? "已经赞过了" : "还没有赞过");
        if (add)
            notify(post, user, "5", "赞了你的分享", "");
        return status(1, add ? "点赞成功" : "已取消赞");
    }

    private void notify(Post post, String from, String type, String title, String content) {
        String owner = post.data.getString("MESSAGE_PUBLIC_USER");
        if (owner.equals(from))
            return;
        JSONObject n = new JSONObject(true);
        n.put("type", type);
        n.put("messageId", post.data.getString("MESSAGE_ID"));
        n.put("userid", from);
        n.put("userName", name(from));
        n.put("title", title);
        n.put("content", content);
        n.put("messageContent", post.data.getString("message_content"));
        n.put("time", now());
        notices.computeIfAbsent(owner, k -> new ArrayList<>()).add(0, n);
        unread.merge(owner, 1, Integer::sum);
    }

    /** A comment (commentType 1) on a post, or a reply (2) to the user byUserid. */
    private Object comment(Map<String, String> p) {
        Post post = find(p.get("messageid"));
        String user = p.get("userid");
        String text = p.getOrDefault("comment", "").trim();
        if (post == null)
            return status(0, "分享不存在");
        if (text.isEmpty())
            return status(0, "评论内容不能为空");
        JSONObject c = new JSONObject(true);
        c.put("commentId", "r" + nextComment++);
        c.put("userId", user);
        c.put("userName", name(user));
        c.put("byUserName", name(p.getOrDefault("byUserid", "")));
        c.put("content", text);
        c.put("time", now());
        c.put("type", "2".equals(p.get("commentType")) ? 2 : 1);
        post.comments.add(0, c);
        notify(post, user, "2".equals(p.get("commentType")) ? "2" : "1", "2".equals(p.get("commentType")) ? "回复了评论" : "评论了你的分享", text);
        JSONObject out = status(1, "评论成功");
        out.put("comment", c);
        return out;
    }

    private Object comments(String id) {
        Post post = find(id);
        if (post == null)
            return status("0", "分享不存在");
        JSONObject out = status("1", "");
        out.put("list", post.comments);
        return out;
    }

    private Object deleteComment(Map<String, String> p) {
        Post post = find(p.get("messageId"));
        if (post != null)
            for (JSONObject c : post.comments)
                if (c.getString("commentId").equals(p.get("commentId"))) {
                    if (!c.getString("userId").equals(p.get("usercode")))
                        return status("0", "只能删除自己的评论");
                    post.comments.remove(c);
                    return status("1", "删除成功");
                }
        return status("0", "评论不存在");
    }

    /** operation 1: the number of unread notifications; 2: the notifications, which are then read. */
    private Object notifications(String user, String operation) {
        if ("1".equals(operation)) {
            JSONObject out = new JSONObject(true);
            out.put("count", unread.getOrDefault(user, 0));
            return out;
        }
        unread.remove(user);
        JSONObject out = status("1", "");
        out.put("list", notices.getOrDefault(user, new ArrayList<>()));
        return out;
    }

    /** The files (not photos) of a group's posts. */
    private Object groupFiles(String community) {
        JSONArray list = new JSONArray();
        for (Post post : posts)
            if (post.data.getString("COMMUNITY_ID").equals(community))
                for (JSONObject f : post.data.getJSONArray("flieInfo").toJavaList(JSONObject.class))
                    if (f.getIntValue("file_type") != 1) {
                        JSONObject a = new JSONObject(true);
                        a.put("PHOTO_NAME", f.getString("photo_name"));
                        a.put("PHOTO_SRC", f.getString("photo_url"));
                        a.put("PHOTO_SIZE", f.getString("photo_size"));
                        a.put("PHOTO_UPLOAD_TIME", f.getString("upload_time"));
                        a.put("MESSAGE_PUBLIC_USER", f.getString("uploader"));
                        a.put("USER_NAME", name(f.getString("uploader")));
                        list.add(a);
                    }
        JSONObject out = status("1", "");
        out.put("list", list);
        return out;
    }

    private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty())
            return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0)
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static final class Part {
        String name, fileName;
        byte[] data;
    }

    /** The parts of a multipart/form-data body. */
    private static List<Part> parts(byte[] body, String boundary) {
        List<Part> out = new ArrayList<>();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2; // after the CRLF
            int next = indexOf(body, sep, start);
            if (next < 0)
                break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = attribute(headers, "name");
            part.fileName = attribute(headers, "filename");
            part.data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            out.add(part);
            at = next;
        }
        return out;
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        return i < 0 ? null : headers.substring(i + key.length() + 4, headers.indexOf('"', i + key.length() + 4));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++)
                if (data[i + j] != what[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
