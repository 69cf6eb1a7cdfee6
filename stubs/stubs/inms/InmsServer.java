/*
 * Stand-in for the INMS / ESB server that the account manager (com.dalritra.accountmanager) and the
 * operation record sheet (me.dalritra.operationrecordsheet) call on port 55001: the services under
 * /ultra-java-inms/ and /java-inms/ (AccountManager, Hostaccount, basicZabbix, Feedback) and the ESB
 * service /api/esb/backstagemgr/getMobileUserDetails/v1. Plain JDK HttpServer on 127.0.0.1:55001; the
 * callers' *.example host names reach it through stubs/hosts (-Djdk.net.hosts.file). State is kept in
 * memory, seeded from seed.json beside this file. Requests: form bodies (x-www-form-urlencoded, UTF-8),
 * query strings, or a JSON body (plain, or wrapped as {"Envelope":{"Body":{...}}}).
 * Answers: {"Envelope":{"Body":{...}}}; an unknown path gets a 404 without "Envelope".
 * Other stand-ins on the same port (the circle server's /circle/) are added with share().
 */
package stubs.inms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class InmsServer {
    private static final int PORT = 55001;
    private static final String[] CONTEXTS = {"/ultra-java-inms/", "/java-inms/", "/api/esb/"};
    private static final String SEED = "stubs/stubs/inms/seed.json";
    private static final List<String> NODES = Arrays.asList("北京", "上海", "内蒙");
    private static final List<String> TABLE_TYPES = Arrays.asList("ORACLE管理", "大数据集群", "数据接入");
    private static final List<String> DEVICE_TYPES = Arrays.asList("虚拟机", "物理机");
    private static final List<String> FEEDBACK_CLASSES = Arrays.asList("产品咨询", "产品改进", "问题申报");
    private static final List<String> RESOLVE_STATES = Arrays.asList("已解决", "未解决", "暂缓解决");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)$");
    private static final int TICKET_PAGE = 10;
    /** Filter parameter (drawer / dropdown) and the ticket field it must equal. */
    private static final String[][] TICKET_EXACT = {{"theplatform", "theplatform"}, {"feedbackClass", "feedbackclass"},
            {"priority", "priority"}, {"resolveSatae", "resolvesatae"}, {"confirmState", "confirmstate"}};
    /** Filter parameter and the comma-separated ticket field it must be one item of. */
    private static final String[][] TICKET_ITEMS = {{"detailType", "detailtype"}, {"functionClass", "functionclass"}};

    private static InmsServer instance;
    /** Other stand-ins served on this port too (the circle server's /circle/), kept across stop and start. */
    private static final Map<String, HttpHandler> SHARED = new LinkedHashMap<>();

    private List<JSONObject> users, accounts, hosts, tickets;
    private JSONObject groups;
    private String defaultResolver;
    private HttpServer server;

    private InmsServer() {
    }

    /** Starts the server once per JVM on 127.0.0.1:55001 (later calls reuse it) and reloads the seed. */
    public static synchronized InmsServer start() {
        if (instance == null)
            instance = new InmsServer();
        if (instance.server == null) {
            try {
                instance.server = open(instance);
            } catch (IOException e) {
                throw new IllegalStateException("INMS stand-in cannot listen on " + PORT, e);
            }
        }
        instance.reset();
        return instance;
    }

    /** Drops everything added, removed or changed and reloads the seed. */
    public synchronized void reset() {
        JSONObject seed = JSON.parseObject(readSeed(), Feature.OrderedField);
        users = seed.getJSONArray("users").toJavaList(JSONObject.class);
        accounts = seed.getJSONArray("accounts").toJavaList(JSONObject.class);
        hosts = seed.getJSONArray("hosts").toJavaList(JSONObject.class);
        tickets = seed.getJSONArray("tickets").toJavaList(JSONObject.class);
        groups = seed.getJSONObject("groups");
        defaultResolver = seed.getString("defaultResolver");
    }

    private static HttpServer open(InmsServer owner) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), PORT), 0);
        for (String c : CONTEXTS)
            s.createContext(c, owner::handle);
        SHARED.forEach(s::createContext);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "inms-stub");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes the daemon flag of the thread that starts it: a daemon starter
        // means the stand-in never keeps the JVM alive.
        Thread starter = new Thread(s::start, "inms-stub-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    /** Serves another stand-in's context on this port as well (from now on, and after a restart). */
    public static synchronized void share(String context, HttpHandler handler) {
        if (SHARED.put(context, handler) != null)
            throw new IllegalStateException(context + " is served already");
        if (instance == null)
            start();
        else if (instance.server != null)
            instance.server.createContext(context, handler);
    }

    /** Stops listening, as a server that is down; start() opens it again. */
    public synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static String readSeed() {
        try {
            String path = System.getProperty("inms.seed");
            try (InputStream in = path == null ? InmsServer.class.getResourceAsStream("seed.json") : null) {
                byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(new File(path != null ? path : SEED).toPath());
                return new String(bytes, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("INMS seed not found (-Dinms.seed, classpath stubs/inms/seed.json or ./" + SEED + ")", e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JSONObject out;
        int code = 200;
        try {
            JSONObject p = params(ex);
            synchronized (this) {
                out = route(path.replaceFirst("^/(ultra-java-inms|java-inms)/", ""), p);
            }
            if (out == null) {
                code = 404;
                out = new JSONObject();
                out.put("error", "no such service: " + path);
            }
        } catch (RuntimeException e) {
            code = 400;
            out = new JSONObject();
            out.put("error", String.valueOf(e.getMessage()));
        }
        byte[] bytes = out.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JSONObject route(String route, JSONObject p) {
        switch (route) {
            case "/api/esb/backstagemgr/getMobileUserDetails/v1": return userDetails(p);
            case "AccountManager/getAccountmanagerList":
                return TABLE_TYPES.contains(str(p, "tabletype")) ? page(accounts, p, "tabletype", "nodename") : fail("tabletype 错误");
            case "AccountManager/addAccountmanager": return saveAccount(p);
            case "AccountManager/removeAccountmanager": return flag(remove(accounts, p));
            case "Hostaccount/getHostaccountList": return page(hosts, p, "nodename", "groupname");
            case "Hostaccount/addHostaccount": return saveHost(p);
            case "Hostaccount/removeHostaccount": return flag(remove(hosts, p));
            case "basicZabbix/getUserGroupByNode": return groupsOf(str(p, "city"));
            case "Feedback/getFeedByUserByPaging": return feedbacks(p, 0);
            case "Feedback/getFeedbackByUsernamePaging": return feedbacks(p, 1);
            case "Feedback/getFeedbackListByPaging": return feedbacks(p, 2);
            case "Feedback/getFeedbackById": return feedbackById(str(p, "id"));
            case "Feedback/resolvesatae": return resolve(p);
            case "Feedback/confirmstate": return confirm(p);
            case "Feedback/delFeedback": return flag(remove(tickets, p));
            case "Feedback/addFeedbackBase64": return saveFeedback(p);
            default: return null;
        }
    }

    private static JSONObject params(HttpExchange ex) throws IOException {
        JSONObject p = new JSONObject(true);
        if (ex.getRequestURI().getRawQuery() != null)
            form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject json = JSON.parseObject(body, Feature.OrderedField);
            JSONObject envelope = json.getJSONObject("Envelope");
            p.putAll(envelope != null && envelope.get("Body") instanceof JSONObject ? envelope.getJSONObject("Body") : json);
        } else if (!body.isEmpty()) {
            form(body, p);
        }
        return p;
    }

    private static void form(String text, JSONObject into) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty())
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static JSONObject envelope(Object... keyValues) {
        JSONObject body = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2)
            body.put((String) keyValues[i], keyValues[i + 1]);
        JSONObject env = new JSONObject(true);
        env.put("Body", body);
        JSONObject out = new JSONObject(true);
        out.put("Envelope", env);
        return out;
    }

    private static JSONObject flag(boolean ok) {
        return envelope("status", ok ? "1" : "0", "result", ok);
    }

    private static JSONObject fail(String message) {
        return envelope("status", "0", "message", message);
    }

    private static JSONArray slice(List<JSONObject> hits, int page, int size) {
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++)
            data.add(hits.get(i));
        return data;
    }

    private JSONObject userDetails(JSONObject p) {
        String phone = phone(str(p, "userPhone"));
        if (blank(phone))
            return envelope("statusCode", "1", "statusMsg", "userPhone 不能为空");
        for (JSONObject u : users) {
            if (phone.equals(phone(u.getString("phone")))) {
                JSONObject data = new JSONObject(true);
                data.put("USER_NAME", u.getString("name"));
                data.put("USER_PHONE", u.getString("phone"));
                data.put("ROLE_NAME", u.getString("role"));
                return envelope("statusCode", "0", "statusMsg", "成功", "busiData", data);
            }
        }
        return envelope("statusCode", "0", "statusMsg", "未查询到该用户");    // no busiData: not an administrator
    }

    /** Accounts / hosts, paged by currentSize (page number) and pageSize, filtered by the exact keys and search. */
    private JSONObject page(List<JSONObject> all, JSONObject p, String... exactKeys) {
        int page = num(p, "currentSize", 1), size = num(p, "pageSize", 10);
        if (page < 1 || size < 1)
            return fail("分页参数错误");
        String search = str(p, "search");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject r : all) {
            boolean ok = blank(search) || contains(r, search);
            for (String k : exactKeys) {
                String v = str(p, k);
                ok &= blank(v) || v.startsWith("全部") || v.equals(r.getString(k));
            }
            if (ok)
                hits.add(r);
        }
        JSONObject result = new JSONObject(true);
        if (!hits.isEmpty()) {    // the callers read an empty result object as "no data"
            result.put("pageTotal", (hits.size() + size - 1) / size);
            result.put("dataTotal", hits.size());
            result.put("data", slice(hits, page, size));
        }
        return envelope("status", "1", "result", result);
    }

    private JSONObject saveAccount(JSONObject p) {
        JSONObject r = record(p, new String[]{"tabletype", "nodename", "account", "accountfunctionary",
                "accountfunctionaryphone", "accountfunctionaryemail", "sysname", "vender"}, "remark");
        boolean ok = r != null && TABLE_TYPES.contains(r.getString("tabletype")) && NODES.contains(r.getString("nodename"))
                && EMAIL.matcher(r.getString("accountfunctionaryemail")).matches();
        return flag(ok && save(accounts, r, str(p, "id")));
    }

    private JSONObject saveHost(JSONObject p) {
        JSONObject r = record(p, new String[]{"hostname", "ipaddress", "devicetype", "account", "accountuse", "nodename",
                "groupname", "sysname", "vender", "accountfunctionary", "phonefunctionary", "emailfunctionary"}, "remark");
        boolean ok = r != null && NODES.contains(r.getString("nodename")) && DEVICE_TYPES.contains(r.getString("devicetype"))
                && IPV4.matcher(r.getString("ipaddress")).matches() && EMAIL.matcher(r.getString("emailfunctionary")).matches();
        return flag(ok && save(hosts, r, str(p, "id")));
    }

    /** The seeded groups of a node plus every group its hosts use. */
    private JSONObject groupsOf(String city) {
        if (blank(city))
            return fail("city 不能为空");
        Set<String> names = new LinkedHashSet<>();
        if (groups.getJSONArray(city) != null)
            names.addAll(groups.getJSONArray(city).toJavaList(String.class));
        for (JSONObject h : hosts)
            if (city.equals(h.getString("nodename")))
                names.add(h.getString("groupname"));
        JSONArray result = new JSONArray();
        for (String n : names) {
            JSONObject g = new JSONObject(true);
            g.put("groupName", n);
            g.put("nodeName", city);
            result.add(g);
        }
        return envelope("status", "1", "result", result);
    }

    /** The named fields of p, the required ones not blank (else null), the optional ones "" when missing. */
    private static JSONObject record(JSONObject p, String[] required, String... optional) {
        JSONObject r = new JSONObject(true);
        r.put("id", null);
        for (String k : required) {
            if (blank(str(p, k)))
                return null;
            r.put(k, str(p, k));
        }
        for (String k : optional)
            r.put(k, str(p, k) == null ? "" : str(p, k));
        return r;
    }

    /** Adds r with a new id (listed first) when id is blank, else replaces the record with that id. */
    private static boolean save(List<JSONObject> list, JSONObject r, String id) {
        int i = blank(id) ? -1 : indexOf(list, id);
        if (!blank(id) && i < 0)
            return false;
        r.put("id", blank(id) ? newId() : id);
        if (i < 0)
            list.add(0, r);
        else
            list.set(i, r);
        return true;
    }

    /** Removes the records whose ids p.id lists (comma-separated); nothing is removed if one is unknown. */
    private static boolean remove(List<JSONObject> list, JSONObject p) {
        List<JSONObject> found = find(list, str(p, "id"));
        return found != null && list.removeAll(found);
    }

    private static List<JSONObject> find(List<JSONObject> list, String ids) {
        if (blank(ids))
            return null;
        List<JSONObject> found = new ArrayList<>();
        for (String id : ids.split(",")) {
            int i = indexOf(list, id.trim());
            if (i < 0)
                return null;
            found.add(list.get(i));
        }
        return found;
    }

    private static int indexOf(List<JSONObject> list, String id) {
        for (int i = 0; i < list.size(); i++)
            if (id.equals(list.get(i).getString("id")))
                return i;
        return -1;
    }

    /** scope 0: 待我解决 (resolveperson lists username); 1: 我提出的 (submitted by username); 2: 其他用户. */
    private JSONObject feedbacks(JSONObject p, int scope) {
        String me = str(p, scope == 2 ? "resolveperson" : "username");
        String myPhone = phone(str(p, "telephone")), search = str(p, "search");
        int page = num(p, "page", 1);
        if (page < 1)
            return fail("page 错误");
        if (scope < 2 && blank(me))
            return fail("username 不能为空");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject t : tickets) {
            boolean assigned = !blank(me) && items(t.getString("resolveperson")).contains(me);
            boolean submitted = !blank(me) && me.equals(t.getString("username"));
            boolean ok = scope == 0 ? assigned : scope == 1 ? submitted
                    : !assigned && !submitted && (blank(myPhone) || !myPhone.equals(phone(t.getString("telephone"))));
            ok &= blank(search) || contains(t, search);
            for (String[] f : TICKET_EXACT)
                ok &= blank(str(p, f[0])) || str(p, f[0]).contains("全部") || str(p, f[0]).equals(t.getString(f[1]));
            for (String[] f : TICKET_ITEMS)
                ok &= blank(str(p, f[0])) || str(p, f[0]).contains("全部") || items(t.getString(f[1])).contains(str(p, f[0]));
            if (ok)
                hits.add(t);
        }
        hits.sort((a, b) -> Long.compare(b.getLongValue("submittime"), a.getLongValue("submittime")));
        JSONObject result = new JSONObject(true);
        result.put("counts", hits.size());
        result.put("pageData", slice(hits, page, TICKET_PAGE));
        return envelope("status", "1", "result", result);
    }

    private JSONObject feedbackById(String id) {
        int i = blank(id) ? -1 : indexOf(tickets, id);
        return i < 0 ? fail("反馈单不存在") : envelope("status", "1", "result", tickets.get(i));
    }

    private JSONObject resolve(JSONObject p) {
        String state = str(p, "resolvesatae"), person = str(p, "resolveperson"), phone = str(p, "resolvetelphone");
        List<JSONObject> found = find(tickets, str(p, "id"));
        if (found == null || !RESOLVE_STATES.contains(state))
            return flag(false);
        for (JSONObject t : found) {
            t.put("resolvesatae", state);
            t.put("resolvedate", now());
            if (blank(t.getString("resolveperson")) && !blank(person))
                t.put("resolveperson", person);
            if (!blank(phone))
                t.put("resolvetelphone", phone);
            if (!blank(person)) {
                t.put("finalrevisionperson", person);
                t.put("finalrevisiondate", System.currentTimeMillis());
            }
        }
        return flag(true);
    }

    private JSONObject confirm(JSONObject p) {
        List<JSONObject> found = find(tickets, str(p, "id"));
        for (JSONObject t : found == null ? new ArrayList<JSONObject>() : found) {
            t.put("confirmstate", "已确认");
            t.put("confirmdate", now());
        }
        return flag(found != null);
    }

    /** Adds a ticket, or updates the one named by id (the update screen reuses this service). */
    private JSONObject saveFeedback(JSONObject p) {
        JSONObject fields = record(p, new String[]{"theplatform", "feedbackclass", "detailtype", "functionclass", "priority",
                "feedbackcontent", "affectbussystem", "username", "telephone"}, "email", "remark");
        if (fields == null || !FEEDBACK_CLASSES.contains(fields.getString("feedbackclass")))
            return flag(false);
        fields.remove("id");
        if (blank(fields.getString("remark")))
            fields.remove("remark");
        String id = str(p, "id");
        JSONObject t;
        if (blank(id)) {
            t = new JSONObject(true);
            t.put("id", newId());
            t.put("submittime", System.currentTimeMillis());
            t.put("resolveperson", defaultResolver);
            for (JSONObject u : users)
                if (u.getString("name").equals(defaultResolver))
                    t.put("resolvetelphone", u.getString("phone"));
            t.put("resolvesatae", "未解决");
            t.put("confirmstate", "未确认");
            tickets.add(0, t);
        } else {
            int i = indexOf(tickets, id);
            if (i < 0)
                return flag(false);
            t = tickets.get(i);
            t.put("finalrevisionperson", blank(str(p, "finalrevisionperson")) ? fields.getString("username") : str(p, "finalrevisionperson"));
            t.put("finalrevisiondate", System.currentTimeMillis());
        }
        t.putAll(fields);
        if (blank(id) || p.containsKey("picture"))
            t.put("picture", pictures(p.get("picture")));
        return flag(true);
    }

    /** Pictures (base64 data URIs) are kept as the JSON array text the detail screen parses; none: null. */
    private static String pictures(Object v) {
        JSONArray list = new JSONArray();
        if (v instanceof JSONArray)
            list = (JSONArray) v;
        else if (v instanceof String && ((String) v).trim().startsWith("["))
            list = JSON.parseArray((String) v);
        else if (v != null && !blank(v.toString()))
            list.add(v.toString());
        return list.isEmpty() ? null : list.toJSONString();
    }

    /** A parameter as text: arrays (JSON, or JSON text in a form field) are joined with commas. */
    private static String str(JSONObject p, String key) {
        Object v = p.get(key);
        if (v instanceof String && ((String) v).trim().startsWith("[")) {
            try {
                v = JSON.parseArray((String) v);
            } catch (RuntimeException plainText) {
                // text that merely starts with '['
            }
        }
        if (v instanceof Collection) {
            StringBuilder sb = new StringBuilder();
            for (Object o : (Collection<?>) v)
                sb.append(sb.length() == 0 ? "" : ",").append(o);
            v = sb;
        }
        return v == null ? null : v.toString().trim();
    }

    private static int num(JSONObject p, String key, int missing) {
        try {
            return blank(str(p, key)) ? missing : Integer.parseInt(str(p, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static List<String> items(String commaList) {
        List<String> out = new ArrayList<>();
        for (String s : (commaList == null ? "" : commaList).split(","))
            out.add(s.trim());
        return out;
    }

    private static boolean contains(JSONObject r, String search) {
        for (Map.Entry<String, Object> e : r.entrySet())
            if (!"picture".equals(e.getKey()) && e.getValue() != null
                    && e.getValue().toString().toLowerCase().contains(search.toLowerCase()))
                return true;
        return false;
    }

    private static String phone(String s) {
        String digits = s == null ? null : s.replaceAll("[\\s-]", "");
        return digits != null && digits.startsWith("+86") ? digits.substring(3) : digits;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
