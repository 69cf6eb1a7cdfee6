/*
 * Stand-in for the "me" server (app.meportal.example): the MeOpen mobile API, the OpenCA token and signature
 * service and the OAuthCenter login page that the app's start, login, address book, app list and
 * message polling talk to, the light-app pages with their script bridge (MeJsApi), the sub-account
 * bind page, light-app callback URLs and the reports (data-wall page and the report zip). Plain JDK HttpsServer on 127.0.0.1:443 (port: -Dme.server.port), with
 * the self-signed certificate in me-server.p12 (the client side trusts me-trust.p12). State lives
 * in memory, loaded from me-seed.json; tokens it issues are checked and expire. The OpenCA client
 * library's boot token (serialized Java objects) is also served over plain HTTP on port 8080
 * (-Dme.server.httpPort), as its HttpOpenClient asks for it.
 */
package stubs.me;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalritra.android.ca2.Des3;
import com.dalritra.ca.exception.AndoridClientException;
import com.dalritra.ca.exception.ClientIDIllegalException;
import com.dalritra.ca.model.BootToken;
import com.dalritra.me.addressbook.dept.model.DeptProtosD1;
import com.dalritra.me.addressbook.user.model.UserProtosD1;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Date;
import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MeServer {

    private static final String STORE_PASS = "changeit";
    private static MeServer instance;

    private final File dir;
    private HttpsServer server;
    private HttpServer plainServer;
    private final KeyPair caKeys;
    private final SecureRandom random = new SecureRandom();

    // state, (re)loaded from the seed
    private JSONObject seed;
    private JSONObject version;
    private final Map<String, Token> codes = new ConcurrentHashMap<String, Token>();
    private final Map<String, Token> bootTokens = new ConcurrentHashMap<String, Token>();
    private final Map<String, Token> subTokens = new ConcurrentHashMap<String, Token>();
    private final Map<String, Token> caBootTokens = new ConcurrentHashMap<String, Token>();
    private final List<PushMessage> messages = Collections.synchronizedList(new ArrayList<PushMessage>());
    private final List<JSONObject> moduleClicks = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<String> errorReports = Collections.synchronizedList(new ArrayList<String>());
    private final List<Map<String, String>> callbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<String> bindings = Collections.synchronizedList(new ArrayList<String>());
    /** Each user's common apps as the app centre uploaded them: account -> appKey -> inCommonUse. */
    private final Map<String, Map<String, String>> commonUse = new ConcurrentHashMap<String, Map<String, String>>();
    private String dataTime;
    private int idxSeq;

    private static class Token {
        final String account;
        final String appCode;
        final String metoken;
        long expires;
        boolean used;
        /** OpenCA boot tokens: server time minus client time, in milliseconds. */
        long timeDiff;

        Token(String account, String appCode, String metoken, long expires) {
            this.account = account;
            this.appCode = appCode;
            this.metoken = metoken;
            this.expires = expires;
        }

        boolean valid() {
            return !used && System.currentTimeMillis() < expires;
        }
    }

    private static class PushMessage {
        String idx;
        String account;
        String json;
        boolean lightApp;
        boolean delivered;
    }

    /** Starts the server once per JVM (later calls reload the seed, and reopen it after stop()) and returns it. */
    public static synchronized MeServer start() {
        try {
            if (instance == null) {
                instance = new MeServer();
            }
            if (instance.server == null) {
                instance.server = instance.open();
                instance.plainServer = instance.openPlain();
            }
        } catch (Exception e) {
            throw new IllegalStateException("me server stand-in failed to start", e);
        }
        instance.reset();
        return instance;
    }

    /** The account a valid sub token was issued to, or null: other stand-ins check the tokens the app sends them here. */
    public static synchronized String subTokenAccount(String token) {
        Token t = instance == null ? null : instance.subToken(token);
        return t == null ? null : t.account;
    }

    /** Stops listening, as a server that is down; start() opens it again. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            plainServer.stop(0);
            plainServer = null;
        }
    }

    /** Other stand-ins served on this host and port, by path prefix (the app store under /ultramobile/). */
    private static final Map<String, HttpHandler> MOUNTS = new ConcurrentHashMap<String, HttpHandler>();

    public static void mount(String prefix, HttpHandler handler) {
        MOUNTS.put(prefix, handler);
    }

    private MeServer() throws Exception {
        dir = findDir();
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        caKeys = g.generateKeyPair();
        reset();
    }

    private HttpsServer open() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(dir, "me-server.p12"));
        try {
            ks.load(in, STORE_PASS.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        int port = Integer.getInteger("me.server.port", 443);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("me.server.bind", "127.0.0.1"), port), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "me-server");
            t.setDaemon(true);
            return t;
        }));
        s.createContext("/", this::handle);
        // The dispatcher thread takes the daemon flag of the thread that starts it: a daemon starter
        // means the stand-in never keeps the JVM alive.
        Thread starter = new Thread(s::start, "me-server-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        return s;
    }

    /** Plain HTTP for the OpenCA paths only. */
    private HttpServer openPlain() throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress(System.getProperty("me.server.bind", "127.0.0.1"),
                Integer.getInteger("me.server.httpPort", 8080)), 50);
        s.setExecutor(server.getExecutor());
        s.createContext("/OpenCA/", this::handle);
        Thread starter = new Thread(s::start, "me-server-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        return s;
    }

    private static File findDir() {
        String p = System.getProperty("me.server.dir");
        if (p != null) {
            return new File(p);
        }
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/stubs/me");
            if (new File(f, "me-seed.json").isFile()) {
                return f;
            }
        }
        throw new IllegalStateException("stubs/stubs/me/me-seed.json not found (set -Dme.server.dir)");
    }

    /** Reloads the seed and forgets every code, message and report; tokens already issued stay valid until they expire. */
    public synchronized void reset() {
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "me-seed.json").toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("bad me-seed.json", e);
        }
        version = seed.getJSONObject("version");
        codes.clear();
        caBootTokens.clear();
        messages.clear();
        moduleClicks.clear();
        errorReports.clear();
        callbacks.clear();
        bindings.clear();
        commonUse.clear();
        stubs.rong.ImCloud.reset();
        idxSeq = 0;
        dataTime = String.valueOf(System.currentTimeMillis());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- test hooks

    /** Adds a person to a department (the people changed now, as gettips then says). */
    public synchronized void addUser(String account, String userName, String mobile, String deptId) {
        JSONObject u = new JSONObject(true);
        u.put("account", account);
        u.put("password", "");
        u.put("userName", userName);
        u.put("mobile", mobile);
        u.put("email", account + "@meportal.example");
        u.put("deptId", deptId);
        u.put("job", "");
        u.put("type", "0");
        u.put("sort", "9");
        u.put("state", "1");
        u.put("address", "");
        u.put("telephone", "");
        u.put("note", "");
        seed.getJSONArray("users").add(u);
        dataTime = String.valueOf(System.currentTimeMillis());
    }

    /** Adds an app to the app list until the next reset (the meeting stand-in's schedule app). */
    public synchronized void addApp(JSONObject app) {
        seed.getJSONArray("apps").add(app);
    }

    /** Queues a light-app message for a user (account or mobile); returns its idx. */
    public String addPushMessage(String user, String appKey, String title, String subTitle) {
        JSONObject m = new JSONObject(true);
        m.put("appKey", appKey);
        m.put("msgId", "m" + System.nanoTime());
        m.put("msgType", "appmessage");
        m.put("title", title);
        m.put("subTitle", subTitle);
        return addPushMessage(user, m.toJSONString(), true);
    }

    /** Queues a message whose plain JSON text the app decodes; returns its idx. */
    public synchronized String addPushMessage(String user, String messageJson, boolean lightAppMessage) {
        JSONObject u = findUser(user);
        if (u == null) {
            throw new IllegalArgumentException("unknown user " + user);
        }
        PushMessage m = new PushMessage();
        m.idx = "idx" + (++idxSeq);
        m.account = u.getString("account");
        m.json = messageJson;
        m.lightApp = lightAppMessage;
        messages.add(m);
        return m.idx;
    }

    /** Publishes a new version; the app offers it when v is above its versionCode. */
    public synchronized void setVersion(int v, String text, String url, boolean compulsory) {
        version = new JSONObject(true);
        version.put("v", v);
        version.put("t", text);
        version.put("url", url);
        version.put("compulsory", compulsory);
    }

    /** Lets every issued code and token expire, as after a long time without use. */
    public void expireTokens() {
        List<Token> all = new ArrayList<Token>(codes.values());
        all.addAll(bootTokens.values());
        all.addAll(subTokens.values());
        all.addAll(caBootTokens.values());
        for (Token t : all) {
            t.expires = 0;
        }
    }

    /**
     * Checks an OpenCA client's sub-token (interference code "-" the hex RSA of its millisecond time,
     * with the boot token's public key) as the CA does: the client id of a live boot token whose
     * time, corrected by the boot token's time difference, is within the sub-token minutes; else null.
     */
    public String checkSubToken(String code) {
        int dash = code == null ? -1 : code.indexOf('-');
        Token t = dash < 0 ? null : caBootTokens.get(code.substring(0, dash));
        if (t == null || !t.valid()) {
            return null;
        }
        try {
            String hex = code.substring(dash + 1);
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, caKeys.getPrivate());
            long time = Long.parseLong(new String(cipher.doFinal(b), StandardCharsets.UTF_8)) + t.timeDiff;
            return Math.abs(System.currentTimeMillis() - time) < seed.getJSONObject("tokenMinutes").getLongValue("subToken") * 60000L
                    ? t.account : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The signature the server keeps for a user (account or mobile). */
    public String getNote(String user) {
        return findUser(user).getString("note");
    }

    /** Adds an app (its getAppInfo JSON) to the list until the next reset; "bindRequired": true asks for binding. */
    public synchronized void addApp(String appJson) {
        seed.getJSONArray("apps").add(JSON.parseObject(appJson));
    }

    /** The light-app callback URLs called so far, each with its query parameters. */
    public List<Map<String, String>> getCallbacks() {
        return new ArrayList<Map<String, String>>(callbacks);
    }

    public List<JSONObject> getModuleClicks() {
        return new ArrayList<JSONObject>(moduleClicks);
    }

    public List<String> getErrorReports() {
        return new ArrayList<String>(errorReports);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        for (Map.Entry<String, HttpHandler> m : MOUNTS.entrySet()) {
            if (path.startsWith(m.getKey())) {
                m.getValue().handle(ex);
                return;
            }
        }
        try {
            Map<String, String> p = new HashMap<String, String>();
            Map<String, String> raw = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p, raw);
            String body = "";
            if ("POST".equals(ex.getRequestMethod())) {
                body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                if (!path.endsWith("/getAppInfo/v2") && !path.endsWith("/getAppInfo")) {
                    parseForm(body, p, raw);
                }
            }
            if (!Boolean.getBoolean("me.server.quiet")) {
                System.out.println("[me-server] " + ex.getRequestMethod() + " " + path + " " + p.keySet());
            }
            String route = path.replaceAll("/d1$", "");
            switch (route) {
                case "/MeOpen/mobile/getVersion": json(ex, version); break;
                case "/MeOpen/mobile/getconfig": des(ex, getConfig()); break;
                case "/MeOpen/mobile/getuser": proto(ex, getUsers(p, raw)); break;
                case "/MeOpen/mobile/getdept": proto(ex, getDepts(p, raw)); break;
                case "/OAuthCenter/authorize":
                    if ("POST".equals(ex.getRequestMethod())) {
                        json(ex, authorize(p));
                    } else {
                        send(ex, "text/html; charset=UTF-8", loginPage(p).getBytes(StandardCharsets.UTF_8));
                    }
                    break;
                case "/OpenCA/oauthBootToken": des(ex, oauthBootToken(p)); break;
                case "/OpenCA/refreshBootToken": des(ex, refreshBootToken(p)); break;
                case "/OpenCA/getSubToken": des(ex, getSubToken(p)); break;
                case "/OpenCA/getBootToken": serialized(ex, caBootToken(p)); break;
                case "/OpenCA/refreshTimeDiff": send(ex, "text/plain; charset=UTF-8", refreshTimeDiff(p).getBytes(StandardCharsets.UTF_8)); break;
                case "/OpenCA/editNote": json(ex, editNote(p)); break;
                case "/OpenCA/jsp/boundSlaveAccPage.jsp": send(ex, "text/html; charset=UTF-8", bindPage(ex.getRequestMethod(), p).getBytes(StandardCharsets.UTF_8)); break;
                case "/report/bizman/mobile/mobile.jsp": send(ex, "text/html; charset=UTF-8", reportPage(p).getBytes(StandardCharsets.UTF_8)); break;
                case "/report/MobileSemiStaticRest": reportZip(ex, p); break;
                case "/MeOpen/mobile/getAppInfo/v2":
                case "/MeOpen/mobile/getAppInfo": json(ex, getAppInfo(body.isEmpty() ? ex.getRequestURI().getRawQuery() : body)); break;
                case "/MeOpen/mobile/getPushInfo": json(ex, getPushInfo(p, raw)); break;
                case "/MeOpen/mobile/moduleClickCount": des(ex, moduleClickCount(p)); break;
                case "/MeOpen/mobile/pushException":
                case "/MeOpen/pushLog": json(ex, report(p)); break;
                case "/MeOpen/mobile/getIMConfig": json(ex, getIMConfig(p)); break;
                case "/MeOpen/mobile/getGroupList": des(ex, getGroupList(p, raw)); break;
                case "/MeOpen/mobile/gettips": des(ex, getTips(p, raw, ex.getRequestHeaders().getFirst("random"))); break;
                case "/MeOpen/mobile/searchuser": des(ex, searchUser(p, raw)); break;
                case "/MeOpen/mobile/getuserinfo": des(ex, getUserInfo(p, raw)); break;
                case "/MeOpen/mobile/uploadAppGroup": json(ex, uploadAppGroup(p, raw)); break;
                case "/MeOpen/notice": json(ex, notices(p)); break;
                case "/appdownload/speedtest": send(ex, "application/octet-stream", new byte[256 * 1024]); break;
                case "/MeOpen/notice/picture.png": send(ex, "image/png", Files.readAllBytes(new File(dir, "notice.png").toPath())); break;
                case "/MeOpen/appdownload/provinceapps": send(ex, "application/json; charset=UTF-8", seed.getJSONArray("provinceApps").toJSONString().getBytes(StandardCharsets.UTF_8)); break;
                case "/MeOpen/mobile/group": des(ex, group(p)); break;
                case "/MeOpen/mobile/getGroup": des(ex, getGroup(p)); break;
                case "/MeOpen/mobile/quitGroup": des(ex, quitGroup(p)); break;
                case "/MeOpen/mobile/getGroupHistoryMsg": des(ex, groupHistory(p)); break;
                default:
                    if (route.startsWith("/MeOpen/callback/")) {
                        lightCallback(ex, route.substring(17), p);
                    } else if (route.startsWith("/appdownload/") && provinceApk(route.substring(13)) != null) {
                        send(ex, "application/vnd.android.package-archive", provinceApk(route.substring(13)));
                    } else if (route.startsWith("/MeOpen/light/")) {
                        send(ex, "text/html; charset=UTF-8", lightPage(route.substring(14), p).getBytes(StandardCharsets.UTF_8));
                    } else {
                        ex.sendResponseHeaders(404, -1);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // connection already answered
            }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- MeOpen

    private JSONObject getConfig() {
        JSONObject o = result("1");
        o.put("keys", seed.getJSONArray("config"));
        return o;
    }

    /** getuser: uid is the Des3 account, deptid "" means everyone, otherwise that department's subtree. */
    private UserProtosD1.UserReturnBeanD1 getUsers(Map<String, String> p, Map<String, String> raw) {
        UserProtosD1.UserReturnBeanD1.Builder b = UserProtosD1.UserReturnBeanD1.newBuilder().setTime(dataTime);
        if (desUser(p.get("uid")) == null || (p.containsKey("sig") && !sigOk(p, raw))) {
            return b.setResult("0").build();
        }
        String prefix = deptPath(p.get("deptid"));
        for (JSONObject u : users()) {
            String path = deptPath(u.getString("deptId"));
            if (prefix == null || (path != null && (path + ".").startsWith(prefix + "."))) {
                b.addUser(checkSize(UserProtosD1.UserBeanD1.newBuilder().setUserName(u.getString("userName"))
                        .setAccount(u.getString("account")).setDeptId(u.getString("deptId")).setState(u.getString("state"))
                        .setMobile(u.getString("mobile")).setType(u.getString("type")).setSort(u.getString("sort"))
                        .setJob(u.getString("job")).build()));
            }
        }
        return b.setResult("1").build();
    }

    /** getdept: signed request (uid, deptid, random); every department with its head count. */
    private DeptProtosD1.DeptReturnBeanD1 getDepts(Map<String, String> p, Map<String, String> raw) {
        DeptProtosD1.DeptReturnBeanD1.Builder b = DeptProtosD1.DeptReturnBeanD1.newBuilder().setTime(dataTime);
        if (desUser(p.get("uid")) == null || !sigOk(p, raw)) {
            return b.setResult("0").build();
        }
        for (Object o : seed.getJSONArray("departments")) {
            JSONObject d = (JSONObject) o;
            int count = 0;
            for (JSONObject u : users()) {
                String path = deptPath(u.getString("deptId"));
                if (path != null && (path + ".").startsWith(d.getString("path") + ".")) {
                    count++;
                }
            }
            b.addDept(checkSize(DeptProtosD1.DeptBeanD1.newBuilder().setDeptName(d.getString("name"))
                    .setDeptPath(d.getString("path")).setCount(String.valueOf(count)).build()));
        }
        return b.setResult("1").build();
    }

    /** gettips: signed (uid, type); "1" when the people changed after the client's last download (header random). */
    private JSONObject getTips(Map<String, String> p, Map<String, String> raw, String since) {
        if (desUser(p.get("uid")) == null || !sigOk(p, raw)) {
            return result("0");
        }
        boolean changed = since == null || since.isEmpty() || !since.matches("\\d+") || Long.parseLong(since) < Long.parseLong(dataTime);
        return result(changed ? "1" : "0");
    }

    /** searchuser: signed (uid, key, currentPage from 1, pageSize); people whose name, account or mobile holds the key. */
    private JSONObject searchUser(Map<String, String> p, Map<String, String> raw) {
        if (desUser(p.get("uid")) == null || !sigOk(p, raw)) {
            return result("0");
        }
        String key = p.get("key") == null ? "" : p.get("key").toLowerCase();
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("currentPage", "1")));
        int size = Integer.parseInt(p.getOrDefault("pageSize", "30"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject u : users()) {
            if (u.getString("userName").contains(key) || u.getString("account").toLowerCase().contains(key)
                    || u.getString("mobile").contains(key)) {
                found.add(u);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JSONObject u = found.get(i);
            JSONObject o = new JSONObject(true);
            o.put("account", u.getString("account"));
            o.put("username", u.getString("userName"));
            o.put("deptid", u.getString("deptId"));
            o.put("myphone", u.getString("mobile"));
            o.put("deptName", deptName(u.getString("deptId")));
            list.add(o);
        }
        JSONObject o = result("1");
        o.put("user", list);
        return o;
    }

    /** getuserinfo: signed (uid = the Des3 account of the person asked for, deptid); the person's card. */
    private JSONObject getUserInfo(Map<String, String> p, Map<String, String> raw) {
        JSONObject u = desUser(p.get("uid"));
        if (u == null || !sigOk(p, raw)) {
            return result("0");
        }
        JSONObject o = result("1");
        o.put("username", u.getString("userName"));
        o.put("account", u.getString("account"));
        o.put("mobile", u.getString("mobile"));
        o.put("telephone", u.getString("telephone"));
        o.put("email", u.getString("email"));
        o.put("address", u.getString("address"));
        o.put("note", u.getString("note"));
        o.put("deptname", deptName(u.getString("deptId")));
        o.put("job", u.getString("job"));
        return o;
    }

    /** The app reads the protobuf body as a UTF-8 string, so every entry must stay below 128 bytes. */
    private static <T extends com.google.protobuf.MessageLite> T checkSize(T entry) {
        if (entry.getSerializedSize() >= 128) {
            throw new IllegalStateException("seed entry too long for the app's string transport: " + entry);
        }
        return entry;
    }

    /** getAppInfo/v2: raw body token=&sig=&v=&m=&s=&imei=&exceptionInfo= (the last one not encoded). */
    private JSONObject getAppInfo(String body) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        String b = body == null ? "" : body;
        int ei = b.indexOf("&exceptionInfo=");
        for (String kv : (ei >= 0 ? b.substring(0, ei) : b).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                p.put(kv.substring(0, eq), kv.substring(eq + 1).contains("%") ? URLDecoder.decode(kv.substring(eq + 1), "UTF-8") : kv.substring(eq + 1));
            }
        }
        Token t = subToken(p.get("token"));
        if (t == null) {
            JSONObject o = result("2");
            o.put("description", "子票据无效或已过期");
            return o;
        }
        JSONArray list = new JSONArray();
        Map<String, String> mine = commonUse.get(t.account);
        for (Object o : seed.getJSONArray("apps")) {
            JSONObject a = new JSONObject(true);
            a.putAll((JSONObject) o);
            if (mine != null && mine.containsKey(a.getString("appKey"))) {
                a.put("inCommonUse", mine.get(a.getString("appKey")));
            }
            a.put("md5", md5(JSON.toJSONString(o)));
            list.add(a);
        }
        String md5 = md5(list.toJSONString() + seed.getJSONArray("appGroups").toJSONString());
        if (md5.equals(p.get("sig"))) {
            JSONObject o = result("1");
            o.put("md5", md5);
            return o;
        }
        JSONObject o = result("0");
        o.put("md5", md5);
        o.put("body", list);
        o.put("groupList", seed.getJSONArray("appGroups"));
        return o;
    }

    /** getPushInfo: signed (type, uid, idx, random); type all = undelivered messages, single = the one idx. */
    private JSONObject getPushInfo(Map<String, String> p, Map<String, String> raw) throws Exception {
        JSONObject o = new JSONObject(true);
        JSONObject u = findUser(p.get("uid"));
        if (!sigOk(p, raw) || u == null) {
            o.put("result", 0);
            o.put("description", u == null ? "用户不存在" : "签名错误");
            return o;
        }
        JSONArray body = new JSONArray();
        synchronized (messages) {
            for (PushMessage m : messages) {
                boolean single = "single".equals(p.get("type"));
                if (m.account.equals(u.getString("account"))
                        && (single ? m.idx.equals(p.get("idx")) : !m.delivered)) {
                    JSONObject b = new JSONObject(true);
                    b.put("idx", m.idx);
                    b.put("text", Des3.encode(m.json));
                    b.put("lightAppMessage", m.lightApp);
                    body.add(b);
                    m.delivered = true;
                }
            }
        }
        o.put("result", 1);
        o.put("description", "success");
        o.put("body", body);
        return o;
    }

    private JSONObject moduleClickCount(Map<String, String> p) throws Exception {
        JSONObject u = desUser(p.get("uid"));
        if (u == null) {
            return result("0");
        }
        JSONObject r = new JSONObject(true);
        r.putAll(p);
        r.put("uid", u.getString("account"));
        moduleClicks.add(r);
        return result("1");
    }

    /** uploadAppGroup: signed (token, jsonData {"jsonData": [{account, appKey, group, sort, inCommonUse}]}); keeps the user's common apps. */
    private JSONObject uploadAppGroup(Map<String, String> p, Map<String, String> raw) {
        Token t = subToken(p.get("token"));
        if (t == null || !sigOk(p, raw)) {
            JSONObject o = result("0");
            o.put("description", t == null ? "子票据无效或已过期" : "签名错误");
            return o;
        }
        Map<String, String> mine = new HashMap<String, String>();
        for (Object o : JSON.parseObject(p.get("jsonData")).getJSONArray("jsonData")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("appKey") != null && a.getString("inCommonUse") != null) {
                mine.put(a.getString("appKey"), a.getString("inCommonUse"));
            }
        }
        commonUse.put(t.account, mine);
        return result("1");
    }

    /** A provincial company's apk (a zip whose AndroidManifest.txt names its package), or null for another name. */
    private byte[] provinceApk(String file) throws java.io.IOException {
        for (Object o : seed.getJSONArray("provinceApps")) {
            JSONObject a = (JSONObject) o;
            if (file.equals(a.getString("appName") + ".apk")) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(b);
                z.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.txt"));
                z.write(("package=" + a.getString("parkage") + "\nversionCode=1\n").getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
                z.close();
                return b.toByteArray();
            }
        }
        return null;
    }

    /** The user's common apps as uploaded (appKey -> inCommonUse), or null. */
    public Map<String, String> commonUse(String account) {
        return commonUse.get(account);
    }

    /** The notice address of the NOTICE app: the app centre's banner, one entry a notice pushed to the user. */
    private JSONObject notices(Map<String, String> p) {
        Token t = subToken(p.get("token"));
        if (t == null) {
            JSONObject o = result("0");
            o.put("description", "子票据无效或已过期");
            return o;
        }
        JSONArray body = new JSONArray();
        synchronized (messages) {
            for (PushMessage m : messages) {
                JSONObject j = JSON.parseObject(m.json);
                if ("NOTICE".equals(j.getString("appKey")) && m.account.equals(t.account)) {
                    JSONObject ad = new JSONObject(true);
                    ad.put("imageurl", "https://" + seed.getString("host") + "/MeOpen/notice/picture.png");
                    ad.put("text", j.getString("title"));
                    ad.put("weburl", "https://" + seed.getString("host") + "/MeOpen/light/NOTICE");
                    body.add(ad);
                }
            }
        }
        JSONObject o = result("1");
        o.put("body", body);
        return o;
    }

    private JSONObject report(Map<String, String> p) {
        errorReports.add(p.containsKey("exceptionInfo") ? p.get("exceptionInfo") : JSON.toJSONString(p));
        JSONObject o = new JSONObject(true);
        o.put("result", 1);
        o.put("description", "success");
        return o;
    }

    private JSONObject getIMConfig(Map<String, String> p) {
        Token t = subToken(p.get("token"));
        if (t == null) {
            JSONObject o = result("0");
            o.put("description", "子票据无效或已过期");
            return o;
        }
        JSONObject o = result("1");
        JSONObject b = new JSONObject(true);
        b.put("rongToken", "rong-" + t.account + "-" + newToken().substring(0, 8));
        o.put("body", b);
        return o;
    }

    private JSONObject getGroupList(Map<String, String> p, Map<String, String> raw) throws Exception {
        JSONObject u = desUser(p.get("uid"));
        if (u == null || (p.containsKey("sig") && !sigOk(p, raw))) {
            return result("0");
        }
        JSONArray list = new JSONArray();
        for (Object o : seed.getJSONArray("imGroups")) {
            JSONObject g = (JSONObject) o;
            if (g.getJSONArray("members").contains(u.getString("account"))) {
                JSONObject e = new JSONObject(true);
                e.put("gid", g.getString("gid"));
                e.put("gname", g.getString("gname"));
                e.put("count", String.valueOf(g.getJSONArray("members").size()));
                e.put("isgroup", "0");
                list.add(e);
            }
        }
        JSONObject o = result("1");
        o.put("glist", list);
        return o;
    }

    private JSONObject imGroup(String gid) {
        for (Object o : seed.getJSONArray("imGroups")) {
            if (((JSONObject) o).getString("gid").equals(gid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** group: type "create" makes a group of the user and ulist (its creator the user); "add" adds ulist to gid. */
    private JSONObject group(Map<String, String> p) {
        JSONObject u = desUser(p.get("uid"));
        String type = p.get("type");
        List<String> accounts = new ArrayList<String>();
        for (String a : String.valueOf(p.get("ulist")).split(",")) {
            if (findUser(a.trim()) == null) {
                JSONObject o = result("0");
                o.put("description", "未知成员: " + a);
                return o;
            }
            accounts.add(a.trim());
        }
        JSONObject g;
        if (u == null) {
            return result("0");
        } else if ("create".equals(type) && p.get("gname") != null && !p.get("gname").trim().isEmpty()) {
            g = new JSONObject(true);
            g.put("gid", "g" + (1001 + seed.getJSONArray("imGroups").size()));
            g.put("gname", p.get("gname").trim());
            g.put("creator", u.getString("account"));
            g.put("members", new JSONArray());
            g.getJSONArray("members").add(u.getString("account"));
            seed.getJSONArray("imGroups").add(g);
        } else if ("add".equals(type) && (g = imGroup(p.get("gid"))) != null
                && g.getJSONArray("members").contains(u.getString("account"))) {
            // a member invites
        } else {
            return result("0");
        }
        for (String a : accounts) {
            if (!g.getJSONArray("members").contains(a)) {
                g.getJSONArray("members").add(a);
            }
        }
        JSONObject o = result("1");
        o.put("gid", g.getString("gid"));
        return o;
    }

    /** getGroup: a member asks for the group's name, creator and members. */
    private JSONObject getGroup(Map<String, String> p) {
        JSONObject u = desUser(p.get("uid"));
        JSONObject g = imGroup(p.get("gid"));
        if (u == null || g == null || !g.getJSONArray("members").contains(u.getString("account"))) {
            return result("0");
        }
        JSONObject o = result("1");
        o.put("name", g.getString("gname"));
        o.put("creator", g.containsKey("creator") ? g.getString("creator") : g.getJSONArray("members").getString(0));
        JSONArray users = new JSONArray();
        for (Object a : g.getJSONArray("members")) {
            JSONObject e = new JSONObject(true);
            e.put("account", a);
            e.put("username", findUser((String) a).getString("userName"));
            users.add(e);
        }
        o.put("user", users);
        return o;
    }

    /** quitGroup: kid leaves gid; a member takes himself out, the creator may take out others. */
    private JSONObject quitGroup(Map<String, String> p) {
        JSONObject u = desUser(p.get("uid"));
        JSONObject g = imGroup(p.get("gid"));
        String kid = p.get("kid");
        if (u == null || g == null || !g.getJSONArray("members").contains(kid)) {
            return result("0");
        }
        String creator = g.containsKey("creator") ? g.getString("creator") : g.getJSONArray("members").getString(0);
        if (!u.getString("account").equals(kid) && !u.getString("account").equals(creator)) {
            JSONObject o = result("0");
            o.put("description", "只有群主可以移除成员");
            return o;
        }
        g.getJSONArray("members").remove(kid);
        return result("1");
    }

    /** getGroupHistoryMsg: a member's sub token; the group's text messages from the IM cloud stand-in, newest first, by page. */
    private JSONObject groupHistory(Map<String, String> p) {
        Token t = subToken(p.get("token"));
        JSONObject g = imGroup(p.get("groupId"));
        if (t == null || g == null || !g.getJSONArray("members").contains(t.account)) {
            return result("0");
        }
        int page = Integer.parseInt(p.get("currentPage"));
        int size = Integer.parseInt(p.get("pageSize"));
        JSONArray data = new JSONArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (stubs.rong.ImCloud.Record m : stubs.rong.ImCloud.history(3, g.getString("gid"))) {
            if (m.text != null) {
                JSONObject u = findUser(m.senderId);
                JSONObject e = new JSONObject(true);
                e.put("fromUserId", m.senderId);
                e.put("fromUserName", u == null ? m.senderId : u.getString("userName"));
                e.put("content", m.text);
                e.put("msgType", "0");
                e.put("sendTime", f.format(new Date(m.time)));
                data.add(e);
            }
        }
        JSONObject o = result("1");
        o.put("data", new JSONArray(data.subList(Math.min(data.size(), (page - 1) * size), Math.min(data.size(), page * size))));
        return o;
    }

    // ---------------------------------------------------------------- OAuthCenter / OpenCA

    private String loginPage(Map<String, String> p) {
        String client = p.get("client_id");
        String error = null;
        if (!seed.getJSONArray("oauthClients").contains(client)) {
            error = "{\"error\":\"invalid_client\",\"error_description\":\"未登记的客户端\"}";
        } else if (!"code".equals(p.get("response_type"))) {
            error = "{\"error\":\"unsupported_response_type\",\"error_description\":\"不支持的授权方式\"}";
        }
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">")
                .append("<title>统一认证登录</title></head><body style=\"font-family:sans-serif;padding:16px\">")
                .append("<h3>智能网管统一认证</h3>");
        if (error != null) {
            h.append("<p id=\"msg\">认证请求无效</p><script>window.app.callAppMethod('").append(error).append("');</script>");
        } else {
            h.append("<form onsubmit=\"return login()\">")
                    .append("<p><input id=\"account\" placeholder=\"账号或手机号\"></p>")
                    .append("<p><input id=\"password\" type=\"password\" placeholder=\"密码\"></p>")
                    .append("<p><button type=\"submit\">登录</button></p><p id=\"msg\"></p></form>")
                    .append("<script>function login(){var x=new XMLHttpRequest();")
                    .append("x.open('POST','/OAuthCenter/authorize',true);")
                    .append("x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
                    .append("x.onreadystatechange=function(){if(x.readyState==4){")
                    .append("if(x.status==200){window.app.callAppMethod(x.responseText);}")
                    .append("else{document.getElementById('msg').innerHTML='网络错误，请重试';}}};")
                    .append("x.send('client_id=").append(enc(client)).append("&state=").append(enc(p.get("state")))
                    .append("&account='+encodeURIComponent(document.getElementById('account').value)")
                    .append("+'&password='+encodeURIComponent(document.getElementById('password').value));")
                    .append("return false;}</script>");
        }
        return h.append("</body></html>").toString();
    }

    /** The login form's POST: account or mobile plus password gives a one-time code and its metoken. */
    private JSONObject authorize(Map<String, String> p) {
        JSONObject o = new JSONObject(true);
        JSONObject u = findUser(p.get("account"));
        if (!seed.getJSONArray("oauthClients").contains(p.get("client_id"))) {
            o.put("error", "invalid_client");
            o.put("error_description", "未登记的客户端");
        } else if (u == null || !u.getString("password").equals(p.get("password"))) {
            o.put("error", "invalid_grant");
            o.put("error_description", "用户名或密码错误");
        } else {
            String code = newToken();
            String metoken = newToken();
            codes.put(code, new Token(u.getString("account"), null, metoken, expiry("authCode")));
            o.put("error", "0");
            o.put("code", code);
            o.put("metoken", metoken);
            o.put("state", p.get("state"));
        }
        return o;
    }

    private JSONObject oauthBootToken(Map<String, String> p) {
        Token c = p.get("code") == null ? null : codes.get(p.get("code"));
        if (c == null || !c.valid() || !c.metoken.equals(p.get("metoken"))) {
            return tokenFail("4", "授权码无效或已过期");
        }
        c.used = true;
        return tokenBean(findUser(c.account), issueBoot(c.account));
    }

    private JSONObject refreshBootToken(Map<String, String> p) {
        Token t = bootToken(p.get("bootToken"));
        if (t == null) {
            return tokenFail("1", "根票据已过期");
        }
        return tokenBean(findUser(t.account), issueBoot(t.account));
    }

    private JSONObject getSubToken(Map<String, String> p) {
        JSONObject o = new JSONObject(true);
        String boot = p.get("bootToken");
        String app = p.get("appCode") == null ? "" : p.get("appCode");
        Token t = bootToken(boot);
        String state;
        String message;
        String sub = "null";
        if (boot == null || boot.trim().isEmpty()) {
            state = "2";
            message = "参数非法";
        } else if (t == null) {
            state = "1";
            message = "根票据已过期，请重新登录";
        } else if (!app.isEmpty() && !"ULTRAME".equals(app) && !appKeys().contains(app)) {
            state = "3";
            message = "应用未授权";
        } else if (app(app) != null && app(app).getBooleanValue("bindRequired") && !bindings.contains(t.account + "/" + app)) {
            state = "5";
            message = "请先绑定从账号";
        } else {
            sub = newToken();
            subTokens.put(sub, new Token(t.account, app, null, expiry("subToken")));
            state = "0";
            message = "success";
        }
        o.put("state", state);
        o.put("message", message);
        o.put("subToken", sub);
        return o;
    }

    /**
     * The OpenCA client library's boot token: a registered clientId (caClients) gets an interference
     * code and the CA's public key; the answer is a serialized BootToken or the exception the client
     * throws. The clock difference to the client is kept with the token.
     */
    private Object caBootToken(Map<String, String> p) {
        String client = p.get("clientId");
        if (client == null || !seed.getJSONArray("caClients").contains(client)) {
            return new ClientIDIllegalException("Illegal ClientID");
        }
        if (p.get("clientTime") == null || !p.get("clientTime").matches("\\d+")) {
            return new AndoridClientException("clientTime is empty");
        }
        String code = newToken();
        Token t = new Token(client, null, null, expiry("bootToken"));
        t.timeDiff = timeDiff(p);
        caBootTokens.put(code, t);
        BootToken b = new BootToken();
        b.setInterferenceCode(code);
        b.setPublicKey((RSAPublicKey) caKeys.getPublic());
        return b;
    }

    /** The client clock's difference in milliseconds for a live boot token; other answers are the failure. */
    private String refreshTimeDiff(Map<String, String> p) {
        Token t = p.get("interferenceCode") == null ? null : caBootTokens.get(p.get("interferenceCode"));
        if (t == null || !t.valid()) {
            return "bootToken expired";
        }
        if (p.get("clientTime") == null || !p.get("clientTime").matches("\\d+")) {
            return "clientTime is empty";
        }
        t.timeDiff = timeDiff(p);
        return String.valueOf(t.timeDiff);
    }

    private static long timeDiff(Map<String, String> p) {
        return System.currentTimeMillis() - Long.parseLong(p.get("clientTime"));
    }

    /** editNote: the user's signature (account, note), kept until the seed is reloaded. */
    private synchronized JSONObject editNote(Map<String, String> p) {
        JSONObject o = new JSONObject(true);
        JSONObject u = findUser(p.get("account"));
        if (u == null || p.get("note") == null) {
            o.put("state", "fail");
            o.put("message", u == null ? "用户不存在" : "参数非法");
            return o;
        }
        u.put("note", p.get("note"));
        o.put("state", "success");
        return o;
    }

    private String issueBoot(String account) {
        String token = newToken();
        bootTokens.put(token, new Token(account, null, null, expiry("bootToken")));
        return token;
    }

    private JSONObject tokenBean(JSONObject u, String tokenCode) {
        JSONObject o = new JSONObject(true);
        o.put("state", "0");
        o.put("tokenCode", tokenCode);
        o.put("open_id", md5("openid:" + u.getString("account")).substring(0, 16));
        o.put("account", u.getString("account"));
        o.put("username", u.getString("userName"));
        o.put("mobile", u.getString("mobile"));
        o.put("password", "");
        o.put("email", u.getString("email"));
        o.put("deptid", u.getString("deptId"));
        o.put("deptname", deptName(u.getString("deptId")));
        o.put("address", u.getString("address"));
        o.put("telephone", u.getString("telephone"));
        o.put("note", u.getString("note"));
        o.put("portralurl", configValue("portraiturl") + u.getString("account") + "_head_160.jpg");
        return o;
    }

    private static JSONObject tokenFail(String state, String message) {
        JSONObject o = new JSONObject(true);
        o.put("state", state);
        o.put("message", message);
        o.put("tokenCode", "null");
        o.put("account", "");
        o.put("mobile", "");
        o.put("password", "");
        return o;
    }

    /** A light app's page: the user's messages of the app, and buttons that call the app through MeJsApi (answers come to meJsCallback). */
    private String lightPage(String appKey, Map<String, String> p) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>")
                .append(appKey).append("</title></head><body><h3>").append(appKey).append("</h3>");
        Token t = subToken(p.get("token"));
        if (t == null) {
            return h.append("<p>子票据无效或已过期</p></body></html>").toString();
        }
        h.append("<ul>");
        synchronized (messages) {
            for (PushMessage m : messages) {
                JSONObject j = JSON.parseObject(m.json);
                if (appKey.equals(j.getString("appKey")) && m.account.equals(t.account)) {
                    h.append("<li>").append(j.getString("title")).append("</li>");
                }
            }
        }
        h.append("</ul><p><button onclick=\"call('getBrcode','')\">扫一扫</button> ")
                .append("<button onclick=\"call('getNativePicture','')\">选择图片</button> ")
                .append("<button onclick=\"call('openEnterpriseBook','')\">企业通讯录</button></p><p id=\"out\"></p>")
                .append("<script>function call(m,p){MeJsApi.exec(m,p,MeJsApi.newCallbackId());}")
                .append("function meJsCallback(id,r){document.getElementById('out').innerHTML=")
                .append("r.error?('失败：'+r.error):JSON.stringify(r.result);}</script>");
        return h.append("</body></html>").toString();
    }

    /** The sub-account bind page: GET shows the form, its POST binds the user of the boot token to the app. */
    private String bindPage(String method, Map<String, String> p) {
        Token t = bootToken(p.get("bootToken"));
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>绑定从账号</title></head><body>");
        if (t == null || app(p.get("appCode")) == null) {
            return h.append("<p>根票据已过期或应用不存在</p></body></html>").toString();
        }
        if ("POST".equals(method)) {
            if (p.get("slaveAccount") == null || p.get("slaveAccount").trim().isEmpty()) {
                return h.append("<p>请输入从账号</p></body></html>").toString();
            }
            bindings.add(t.account + "/" + p.get("appCode"));
            return h.append("<p>绑定成功</p></body></html>").toString();
        }
        return h.append("<h3>绑定").append(p.get("appName")).append("的账号</h3><form method=\"post\">")
                .append("<input type=\"hidden\" name=\"bootToken\" value=\"").append(p.get("bootToken")).append("\">")
                .append("<input type=\"hidden\" name=\"appCode\" value=\"").append(p.get("appCode")).append("\">")
                .append("<p><input name=\"slaveAccount\" placeholder=\"从账号\"></p>")
                .append("<p><input name=\"slavePassword\" type=\"password\" placeholder=\"密码\"></p>")
                .append("<p><button type=\"submit\">绑定</button></p></form></body></html>").toString();
    }

    /** A light app's callback URL: kept with its parameters when its sub-token is valid, 403 otherwise. */
    private void lightCallback(HttpExchange ex, String appKey, Map<String, String> p) throws Exception {
        Token t = subToken(p.get("token"));
        if (t == null || !appKey.equals(t.appCode)) {
            ex.sendResponseHeaders(403, -1);
            return;
        }
        Map<String, String> c = new HashMap<String, String>(p);
        c.put("appCode", appKey);
        c.put("account", t.account);
        callbacks.add(c);
        json(ex, result("1"));
    }

    /** The data-wall report page (any mobileID): head count of each department, for a valid sub-token. */
    private String reportPage(Map<String, String> p) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>报表</title></head><body>");
        Token t = subToken(p.get("token"));
        if (t == null || !t.account.equals(p.get("p_u"))) {
            return h.append("<p>子票据无效或已过期</p></body></html>").toString();
        }
        return h.append("<h3>报表 ").append(p.get("mobileID")).append("</h3>").append(deptTable()).append("</body></html>").toString();
    }

    /** The report package of ActivityBroWser2: a zip with reportExport/index.html, for the report app it names. */
    private void reportZip(HttpExchange ex, Map<String, String> p) throws Exception {
        JSONObject v = JSON.parseObject(p.get("versionJson"));
        if (v == null || !"Me_Rpt".equals(v.getString("app_name"))) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>reportExport</title></head><body><h3>"
                + v.getString("app_name") + " " + v.getString("app_version") + "</h3>" + deptTable() + "</body></html>";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
        zip.putNextEntry(new java.util.zip.ZipEntry("reportExport/index.html"));
        zip.write(html.getBytes(StandardCharsets.UTF_8));
        zip.close();
        send(ex, "application/zip", bytes.toByteArray());
    }

    private String deptTable() {
        StringBuilder h = new StringBuilder("<table><tr><th>部门</th><th>人数</th></tr>");
        for (Object o : seed.getJSONArray("departments")) {
            JSONObject d = (JSONObject) o;
            int count = 0;
            for (JSONObject u : users()) {
                if (d.getString("id").equals(u.getString("deptId"))) {
                    count++;
                }
            }
            h.append("<tr><td>").append(d.getString("name")).append("</td><td>").append(count).append("</td></tr>");
        }
        return h.append("</table>").toString();
    }

    // ---------------------------------------------------------------- helpers

    private List<JSONObject> users() {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (Object o : seed.getJSONArray("users")) {
            l.add((JSONObject) o);
        }
        return l;
    }

    /** A user by account or mobile. */
    private JSONObject findUser(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (JSONObject u : users()) {
            if (id.equals(u.getString("account")) || id.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** A user from a Des3-encoded account (a '+' that arrived as a space is put back). */
    private JSONObject desUser(String uid) {
        if (uid == null || uid.isEmpty()) {
            return null;
        }
        try {
            return findUser(Des3.decode(uid.replace(' ', '+')));
        } catch (Exception e) {
            return null;
        }
    }

    private String deptPath(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (Object o : seed.getJSONArray("departments")) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return ((JSONObject) o).getString("path");
            }
        }
        return null;
    }

    private String deptName(String id) {
        for (Object o : seed.getJSONArray("departments")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return ((JSONObject) o).getString("name");
            }
        }
        return "";
    }

    private String configValue(String key) {
        for (Object o : seed.getJSONArray("config")) {
            if (key.equals(((JSONObject) o).getString("key"))) {
                return ((JSONObject) o).getString("value");
            }
        }
        return "";
    }

    private List<String> appKeys() {
        List<String> l = new ArrayList<String>();
        for (Object o : seed.getJSONArray("apps")) {
            l.add(((JSONObject) o).getString("appKey"));
        }
        return l;
    }

    private JSONObject app(String appKey) {
        for (Object o : seed.getJSONArray("apps")) {
            if (((JSONObject) o).getString("appKey").equals(appKey)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private Token bootToken(String t) {
        Token b = t == null ? null : bootTokens.get(t.trim());
        return b != null && b.valid() ? b : null;
    }

    private Token subToken(String t) {
        Token s = t == null ? null : subTokens.get(t.trim());
        return s != null && s.valid() ? s : null;
    }

    private long expiry(String kind) {
        return System.currentTimeMillis() + seed.getJSONObject("tokenMinutes").getLongValue(kind) * 60000L;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    /**
     * The app's request signature (NetWorkTask / HttpUtil.getSign): every other parameter as
     * key=value, sorted, joined, plus the salt, URL-encoded (UTF-8), MD5, upper case.
     * Checked over the decoded values and, for senders that did not encode, the raw ones.
     */
    private boolean sigOk(Map<String, String> p, Map<String, String> raw) {
        String sig = p.get("sig");
        return sig != null && (sig.equals(sign(p)) || sig.equals(sign(raw)));
    }

    private String sign(Map<String, String> params) {
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!"sig".equals(e.getKey())) {
                list.add(e.getKey() + "=" + e.getValue());
            }
        }
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(s);
        }
        sb.append(seed.getString("signSalt"));
        try {
            return md5(URLEncoder.encode(sb.toString(), "UTF-8")).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder r = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                r.append(String.format("%02x", b & 0xff));
            }
            return r.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject result(String r) {
        JSONObject o = new JSONObject(true);
        o.put("result", r);
        return o;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String s, Map<String, String> decoded, Map<String, String> raw) throws Exception {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            decoded.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            raw.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, JSONObject o) throws Exception {
        send(ex, "application/json; charset=UTF-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void des(HttpExchange ex, JSONObject o) throws Exception {
        send(ex, "text/plain; charset=UTF-8", Des3.encode(o.toJSONString()).getBytes(StandardCharsets.UTF_8));
    }

    private static void serialized(HttpExchange ex, Object o) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(b);
        out.writeObject(o);
        out.close();
        send(ex, "application/x-java-serialized-object", b.toByteArray());
    }

    private static void proto(HttpExchange ex, com.google.protobuf.MessageLite m) throws Exception {
        send(ex, "application/x-protobuf", m.toByteArray());
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
