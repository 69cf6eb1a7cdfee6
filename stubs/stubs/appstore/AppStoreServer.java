/*
 * Stand-in for the app-store server: the XML protocol of /ultramobile/mobile/call.action (form fields serviceCode,
 * type=xml, inputXml; service codes NAPP001-NAPP015) and the apk files the store lists. It is served on the "me"
 * server's host and port (MeServer.mount), where the app's AppConfigs.URL_PATH points. Apps, provinces, categories,
 * hot words and comments come from appstore-seed.json; follows, comments, scores, download counts and searches are
 * kept in memory. An apk is made on request: a zip whose AndroidManifest.txt names the package and version, and a
 * native app's also holds the binary AndroidManifest.xml that aapt compiles, so that the phone reads it as a package.
 */
package stubs.appstore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.me.MeServer;

public class AppStoreServer {

    private static final String PREFIX = "/ultramobile/";
    private static AppStoreServer instance;

    private final File dir;
    private JSONObject seed;
    private List<JSONObject> apps;
    private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
    private final Set<String> follows = new HashSet<String>(); // account + "/" + appId
    private final Map<String, Integer> searches = new LinkedHashMap<String, Integer>();
    private int commentSeq;

    /** Starts the "me" server if needed, serves the store on it and reloads the seed; returns the store. */
    public static synchronized AppStoreServer start() {
        MeServer.start();
        if (instance == null) {
            instance = new AppStoreServer();
            MeServer.mount(PREFIX, instance::handle);
        }
        instance.reset();
        return instance;
    }

    private AppStoreServer() {
        File d = null;
        for (File f = new File(System.getProperty("user.dir")).getAbsoluteFile(); f != null && d == null; f = f.getParentFile()) {
            if (new File(f, "stubs/stubs/appstore/appstore-seed.json").isFile()) {
                d = new File(f, "stubs/stubs/appstore");
            }
        }
        if (d == null) {
            throw new IllegalStateException("stubs/stubs/appstore/appstore-seed.json not found");
        }
        dir = d;
    }

    /** Reloads the seed and forgets follows, added comments, scores, counts and searches. */
    public synchronized void reset() {
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "appstore-seed.json").toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("bad appstore-seed.json", e);
        }
        apps = seed.getJSONArray("apps").toJavaList(JSONObject.class);
        comments.clear();
        follows.clear();
        searches.clear();
        commentSeq = 0;
        for (Object w : seed.getJSONArray("hotWords")) {
            searches.put((String) w, 1);
        }
        for (JSONObject c : seed.getJSONArray("comments").toJavaList(JSONObject.class)) {
            addComment(c.getString("appId"), c.getString("userName"), c.getString("comment"), "");
        }
    }

    /** Publishes a new version of an app (versionCode), as the store's administrators do. */
    public synchronized void setVersion(String appId, int versionCode, String versionName) {
        JSONObject app = app(appId);
        app.put("appVersion", String.valueOf(versionCode));
        app.put("appVersionName", versionName);
    }

    public synchronized int getHits(String appId) {
        return app(appId).getIntValue("hits");
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws java.io.IOException {
        // dom4j makes its factory through the context class loader: this server's own, not the app's sandbox
        Thread.currentThread().setContextClassLoader(AppStoreServer.class.getClassLoader());
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            if (path.equals("mobile/call.action")) {
                Map<String, String> p = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                if (ex.getRequestURI().getRawQuery() != null) {
                    p.putAll(form(ex.getRequestURI().getRawQuery()));
                }
                if (!Boolean.getBoolean("me.server.quiet")) {
                    System.out.println("[appstore] " + p.get("serviceCode") + " " + p.get("inputXml"));
                }
                byte[] body = call(p.get("serviceCode"), p.get("inputXml")).asXML().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } else if (path.startsWith("apk/") && appByPath(path) != null) {
                apk(ex, appByPath(path));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private synchronized Document call(String code, String inputXml) throws Exception {
        Element in = inputXml == null || inputXml.isEmpty() ? DocumentHelper.createElement("root")
                : DocumentHelper.parseText(inputXml).getRootElement();
        Element base = in.element("baseInfo") == null ? in.addElement("baseInfo") : in.element("baseInfo");
        Element rec = in.element("recordInfo") == null ? in.addElement("recordInfo") : in.element("recordInfo");
        String account = base.elementTextTrim("account");
        Document out = DocumentHelper.createDocument();
        Element root = out.addElement("root");
        Element info = root.addElement("baseInfo");
        Element outRec = root.addElement("recordInfo");
        String error = null;
        if (code == null) {
            error = "缺少服务编码";
        } else if (!code.equals("NAPP007") && !code.equals("NAPP012") && !"android".equals(rec.elementTextTrim("os"))) {
            error = "缺少系统类型";
        }
        if (error == null) {
            error = serve(code, account == null ? "" : account, base, rec, info, outRec);
        }
        info.addElement("isLegal").setText(error == null ? "1" : "0");
        info.addElement("success").setText(error == null ? "1" : "0");
        info.addElement("errorMessage").setText(error == null ? "" : error);
        return out;
    }

    /** Fills the reply; returns the error message, or null on success. */
    private String serve(String code, String account, Element base, Element rec, Element info, Element out) {
        Element list = out.addElement("appList");
        switch (code) {
            case "NAPP001": { // list by province / category / app key, paged
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject a : apps) {
                    if (matches(rec.elementTextTrim("provinceValue"), a.getString("province"))
                            && matches(rec.elementTextTrim("categoryValue"), a.getString("category"))
                            && matches(base.elementTextTrim("appKey"), a.getString("appKey"))) {
                        found.add(a);
                    }
                }
                for (JSONObject a : page(found, rec)) {
                    appElement(list, a, account);
                }
                return null;
            }
            case "NAPP003": // banner: the recommended apps
                for (JSONObject a : apps) {
                    if (a.containsKey("recommendTitle")) {
                        appElement(list, a, account);
                    }
                }
                return null;
            case "NAPP004": // the installed apps that have a newer version
            case "NAPP005": {
                List<JSONObject> newer = new ArrayList<JSONObject>();
                for (Element e : rec.elements("app")) {
                    JSONObject a = appByPackage(e.elementTextTrim("appId"));
                    if (a != null && a.getIntValue("appVersion") > toInt(e.elementTextTrim("appVersion"))) {
                        newer.add(a);
                    }
                }
                if (code.equals("NAPP005")) {
                    out.addElement("appNum").setText(String.valueOf(newer.size()));
                } else {
                    for (JSONObject a : newer) {
                        appElement(list, a, account);
                    }
                }
                return null;
            }
            case "NAPP006": { // follow ("1") or unfollow a light app
                JSONObject a = app(rec.elementTextTrim("appId"));
                if (a == null || !"lightApp".equals(a.getString("appType")) || "open".equals(a.getString("appRole"))) {
                    return "该应用不能关注";
                }
                boolean follow = "1".equals(rec.elementTextTrim("isFocus"));
                if (follow) {
                    follows.add(account + "/" + a.getString("appId"));
                } else {
                    follows.remove(account + "/" + a.getString("appId"));
                }
                Element e = list.addElement("app");
                e.addElement("appId").setText(a.getString("appId"));
                e.addElement("focusStatus").setText(follow ? "1" : "0");
                return null;
            }
            case "NAPP007":
                for (JSONObject c : seed.getJSONArray("categories").toJavaList(JSONObject.class)) {
                    Element e = list.addElement("app");
                    e.addElement("categoryValue").setText(c.getString("categoryValue"));
                    e.addElement("categoryName").setText(c.getString("categoryName"));
                }
                return null;
            case "NAPP008": { // comment (with a score) or reply (superId)
                JSONObject a = app(rec.elementTextTrim("appId"));
                String text = rec.elementTextTrim("comment");
                if (a == null) {
                    return "应用不存在";
                }
                if (text == null || text.isEmpty()) {
                    return "评论内容为空";
                }
                String superId = rec.elementTextTrim("superId") == null ? "" : rec.elementTextTrim("superId");
                if (!superId.isEmpty() && findComment(a.getString("appId"), superId) == null) {
                    return "回复的评论不存在";
                }
                String score = rec.elementTextTrim("score");
                if (score != null) {
                    int s = toInt(score);
                    if (s < 1 || s > 5) {
                        return "评分无效";
                    }
                    a.getJSONArray("scores").add(s);
                }
                String name = rec.elementTextTrim("fullName");
                addComment(a.getString("appId"), name == null || name.isEmpty() ? account : name, text, superId);
                info.addElement("aveScore").setText(String.valueOf(average(a)));
                return null;
            }
            case "NAPP009": { // comments of an app, newest first, paged
                JSONObject a = app(rec.elementTextTrim("appId"));
                if (a == null) {
                    return "应用不存在";
                }
                List<JSONObject> all = new ArrayList<JSONObject>(comments.get(a.getString("appId")));
                java.util.Collections.reverse(all);
                Element e = list.addElement("app");
                e.addElement("commentCount").setText(String.valueOf(all.size()));
                Element cl = e.addElement("commentList");
                for (JSONObject c : page(all, rec)) {
                    Element ce = cl.addElement("comment");
                    for (String k : new String[]{"id", "userName", "comment", "commentTime", "superId", "superName"}) {
                        ce.addElement(k).setText(c.getString(k));
                    }
                }
                return null;
            }
            case "NAPP010": { // the store's apps among the installed packages
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (Element e : rec.elements("app")) {
                    JSONObject a = appByPackage(e.elementTextTrim("appId"));
                    if (a != null) {
                        found.add(a);
                    }
                }
                for (JSONObject a : page(found, rec)) {
                    appElement(list, a, account);
                }
                return null;
            }
            case "NAPP011": { // one more download
                JSONObject a = app(rec.elementTextTrim("appId"));
                if (a == null) {
                    return "应用不存在";
                }
                a.put("hits", a.getIntValue("hits") + 1);
                info.addElement("hitNum").setText(a.getString("hits"));
                return null;
            }
            case "NAPP012":
                for (JSONObject pv : seed.getJSONArray("provinces").toJavaList(JSONObject.class)) {
                    Element e = list.addElement("app");
                    e.addElement("diName").setText(pv.getString("diName"));
                    e.addElement("diValue").setText(pv.getString("diValue"));
                }
                return null;
            case "NAPP013": // names that contain the typed text
            case "NAPP014": { // the apps themselves; topSearch counts the word as searched
                String name = base.elementTextTrim("appName");
                if (name == null || name.isEmpty()) {
                    return "请输入应用名称";
                }
                String top = rec.elementTextTrim("topSearch");
                if (code.equals("NAPP014") && top != null && !top.isEmpty()) {
                    searches.put(top, searches.containsKey(top) ? searches.get(top) + 1 : 1);
                }
                int n = 0;
                for (JSONObject a : apps) {
                    if (a.getString("appName").contains(name)) {
                        n++;
                        if (code.equals("NAPP013")) {
                            list.addElement("app").addElement("appName").setText(a.getString("appName"));
                        } else {
                            appElement(list, a, account);
                        }
                    }
                }
                return n == 0 && code.equals("NAPP014") ? "没有找到“" + name + "”" : null;
            }
            case "NAPP015": { // the most searched words, paged
                List<Map.Entry<String, Integer>> words = new ArrayList<Map.Entry<String, Integer>>(searches.entrySet());
                words.sort((x, y) -> y.getValue() - x.getValue());
                for (Map.Entry<String, Integer> w : page(words, rec)) {
                    list.addElement("app").addElement("appName").setText(w.getKey());
                }
                return null;
            }
            default:
                return "未知服务 " + code;
        }
    }

    // ---------------------------------------------------------------- data

    private void appElement(Element list, JSONObject a, String account) {
        Element e = list.addElement("app");
        for (String k : new String[]{"appId", "appName", "appType", "appLogoUrl", "appPackagePath", "appVersion",
                "appVersionName", "appDescription", "appImgPath", "appPackageName", "appRole", "label"}) {
            e.addElement(k).setText(a.getString(k));
        }
        e.addElement("appScore").setText(String.valueOf(average(a)));
        e.addElement("appSize").setText(String.format("%.2f", Math.max(0.01, apkBytes(a).length / 1048576.0))); // MB
        e.addElement("appHitsNum").setText(a.getString("hits"));
        e.addElement("focusFlag").setText(follows.contains(account + "/" + a.getString("appId")) ? "1" : "0");
        if (a.containsKey("recommendTitle")) {
            e.addElement("recommendTitle").setText(a.getString("recommendTitle"));
            e.addElement("recommendImgPath").setText(a.getString("recommendImgPath"));
        }
    }

    private static int average(JSONObject a) {
        JSONArray s = a.getJSONArray("scores");
        int sum = 0;
        for (int i = 0; i < s.size(); i++) {
            sum += s.getIntValue(i);
        }
        return s.isEmpty() ? 0 : Math.round((float) sum / s.size());
    }

    private void addComment(String appId, String userName, String text, String superId) {
        JSONObject c = new JSONObject();
        c.put("id", "c" + (++commentSeq));
        c.put("userName", userName);
        c.put("comment", text);
        c.put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        c.put("superId", superId);
        JSONObject sup = superId.isEmpty() ? null : findComment(appId, superId);
        c.put("superName", sup == null ? "" : sup.getString("userName"));
        if (!comments.containsKey(appId)) {
            comments.put(appId, new ArrayList<JSONObject>());
        }
        comments.get(appId).add(c);
    }

    private JSONObject findComment(String appId, String id) {
        for (JSONObject c : comments.containsKey(appId) ? comments.get(appId) : new ArrayList<JSONObject>()) {
            if (c.getString("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private JSONObject app(String appId) {
        for (JSONObject a : apps) {
            if (a.getString("appId").equals(appId)) {
                if (!comments.containsKey(appId)) {
                    comments.put(appId, new ArrayList<JSONObject>());
                }
                return a;
            }
        }
        return null;
    }

    private JSONObject appByPackage(String pkg) {
        for (JSONObject a : apps) {
            if (!a.getString("appPackageName").isEmpty() && a.getString("appPackageName").equals(pkg)) {
                return a;
            }
        }
        return null;
    }

    private synchronized JSONObject appByPath(String path) {
        for (JSONObject a : apps) {
            if (a.getString("appPackagePath").equals(path)) {
                return a;
            }
        }
        return null;
    }

    /** An empty or missing value matches everything; "JT" (the group) is a province like the others. */
    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    /** currentPage (from 1) and pageSize; either empty means everything. */
    private static <T> List<T> page(List<T> all, Element rec) {
        int page = toInt(rec.elementTextTrim("currentPage"));
        int size = toInt(rec.elementTextTrim("pageSize"));
        if (page < 1 || size < 1) {
            return all;
        }
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- apk files

    /** The apks made so far, by package and version. */
    private static final Map<String, byte[]> APKS = new HashMap<String, byte[]>();

    /** A native app's apk has the binary manifest a phone reads, compiled by aapt (which the build needs too). */
    private static byte[] apkBytes(JSONObject a) {
        String pkg = a.getString("appPackageName"), code = a.getString("appVersion"), name = a.getString("appVersionName");
        synchronized (APKS) {
            if (!APKS.containsKey(pkg + "/" + code + "/" + name)) {
                try {
                    File dir = Files.createTempDirectory("apk").toFile();
                    Files.write(new File(dir, "AndroidManifest.txt").toPath(), ("package=" + pkg + "\nversionCode=" + code
                            + "\nversionName=" + name + "\n").getBytes(StandardCharsets.UTF_8));
                    Files.write(new File(dir, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                            + " package=\"" + pkg + "\" android:versionCode=\"" + code + "\" android:versionName=\"" + name + "\"/>").getBytes(StandardCharsets.UTF_8));
                    if (!pkg.isEmpty()) {
                        aapt(dir, "package", "-M", "AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", "app.apk");
                    }
                    aapt(dir, "add", "app.apk", "AndroidManifest.txt");
                    APKS.put(pkg + "/" + code + "/" + name, Files.readAllBytes(new File(dir, "app.apk").toPath()));
                    for (File f : dir.listFiles()) {
                        f.delete();
                    }
                    dir.delete();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return APKS.get(pkg + "/" + code + "/" + name);
        }
    }

    private static void aapt(File dir, String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(args));
        command.add(0, "aapt");
        if (new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "aapt.log")).start().waitFor() != 0) {
            throw new IllegalStateException("aapt " + args[0] + " failed");
        }
    }

    /** The apk of an app, from the byte the Range header asks for (resumed downloads). */
    private void apk(HttpExchange ex, JSONObject a) throws Exception {
        byte[] apk;
        synchronized (this) {
            apk = apkBytes(a);
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.startsWith("bytes=") ? toInt(range.substring(6).replace("-", "")) : 0;
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (from >= apk.length && from > 0) {
            ex.sendResponseHeaders(416, -1);
            return;
        }
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
        OutputStream out = ex.getResponseBody();
        out.write(apk, from, apk.length - from);
    }

    private static Map<String, String> form(String s) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }
}
