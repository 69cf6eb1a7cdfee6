/*
 * Stand-in for the business ("ultrapmo") server of the data wall and its report server: the mobile
 * actions getBusinessStatistics, getBusinessDetails and getSalesman under /ultrapmo/mobile/, and the
 * report pages /report/bizman/mobile/mobile.jsp. Plain JDK HttpServer on 127.0.0.1 (port 58080, or
 * -Dbusiness.server.port); the app reaches it through its settings business_server and report_server
 * (whose defaults are the fixed addresses in the code). Projects, costs, expenses and funds come from
 * business-seed.json, each dated by "month" (months before this one), so that this year, last year
 * and last month always hold data. Every call needs a sub token that the "me" stand-in issued.
 */
package stubs.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.me.MeServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class BusinessServer {
    private static final String SEED = "stubs/stubs/business/business-seed.json";
    private static BusinessServer instance;

    private HttpServer server;
    private JSONObject seed;

    private BusinessServer() {
    }

    /** Starts the server once per JVM (later calls reuse it, and reopen it after stop()) and reloads the seed. */
    public static synchronized BusinessServer start() {
        if (instance == null)
            instance = new BusinessServer();
        if (instance.server == null) {
            try {
                instance.server = instance.open();
            } catch (IOException e) {
                throw new IllegalStateException("business stand-in cannot listen on " + getPort(), e);
            }
        }
        instance.seed = JSON.parseObject(readSeed(), Feature.OrderedField);
        return instance;
    }

    public static int getPort() {
        return Integer.getInteger("business.server.port", 58080);
    }

    /** The address the app's settings business_server and report_server take in runs and tests. */
    public static String address() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Stops listening, as a server that is down; start() opens it again. */
    public synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private HttpServer open() throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), getPort()), 0);
        s.createContext("/", this::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "business-stub");
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(s::start, "business-stub-start"); // a daemon dispatcher never keeps the JVM alive
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    private static String readSeed() {
        try (InputStream in = BusinessServer.class.getResourceAsStream("business-seed.json")) {
            byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(new File(SEED).toPath());
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("business seed not found (classpath stubs/business/ or ./" + SEED + ")", e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String path = ex.getRequestURI().getPath();
        int code = 200;
        String type = "application/json; charset=UTF-8";
        String body;
        synchronized (this) {
            try {
                if (MeServer.subTokenAccount(p.get("token")) == null) {
                    code = 401; // the app reads an empty answer as a failure
                    body = path.endsWith("getSalesman.action") ? "{\"result\":\"0\",\"message\":\"票据无效\"}" : "";
                } else if (path.equals("/ultrapmo/mobile/getBusinessStatistics.action")) {
                    body = statistics().toJSONString();
                } else if (path.equals("/ultrapmo/mobile/getBusinessDetails.action")) {
                    body = details(p, "http://" + ex.getRequestHeaders().getFirst("Host")).toJSONString();
                } else if (path.equals("/ultrapmo/mobile/getSalesman.action")) {
                    body = salesmen().toJSONString();
                } else if (path.equals("/report/bizman/mobile/mobile.jsp")) {
                    type = "text/html; charset=UTF-8";
                    body = report(p.get("mobileID"));
                } else {
                    code = 404;
                    body = "";
                }
            } catch (RuntimeException e) { // a missing or malformed parameter
                code = 400;
                body = "";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query string and form body; the app sends its detail parameters unencoded. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(body);
        String all = ex.getRequestURI().getRawQuery() + "&" + body.toString("UTF-8");
        for (String pair : all.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0)
                p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    // ---- records ----

    private List<JSONObject> records(String kind) {
        return seed.getJSONArray(kind).toJavaList(JSONObject.class);
    }

    private static YearMonth monthOf(JSONObject r) {
        return YearMonth.now().plusMonths(r.getIntValue("month"));
    }

    /** A bound as the app writes it: "2024_3" or "2024-03"; blank is open. */
    private static YearMonth bound(String s) {
        if (s == null || s.trim().isEmpty())
            return null;
        String[] parts = s.trim().split("[_-]");
        return YearMonth.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    private static List<JSONObject> between(List<JSONObject> records, Map<String, String> p) {
        YearMonth begin = bound(p.get("beginTime"));
        YearMonth end = bound(p.get("endTime"));
        String seller = p.get("seller");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : records) {
            YearMonth m = monthOf(r);
            if ((begin == null || !m.isBefore(begin)) && (end == null || !m.isAfter(end))
                    && (seller == null || seller.isEmpty() || seller.equals(r.getString("seller"))))
                out.add(r);
        }
        return out;
    }

    private String salesName(String account) {
        for (JSONObject s : records("salesmen"))
            if (s.getString("account").equals(account))
                return s.getString("userName");
        return account;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static double sum(List<JSONObject> records, String field) {
        double s = 0;
        for (JSONObject r : records)
            s += r.getDoubleValue(field);
        return s;
    }

    /** Sums of field by key, in first-seen order. */
    private static Map<String, Double> sumBy(List<JSONObject> records, Function<JSONObject, String> key, String field) {
        Map<String, Double> out = new LinkedHashMap<>();
        for (JSONObject r : records)
            out.merge(key.apply(r), r.getDoubleValue(field), Double::sum);
        return out;
    }

    private static JSONObject item(String name, String value, String percent) {
        JSONObject o = new JSONObject(true);
        o.put("name", name);
        o.put("value", value);
        if (percent != null)
            o.put("percent", percent);
        return o;
    }

    private static String share(double part, double whole) {
        return whole == 0 ? "0%" : Math.round(part * 100 / whole) + "%";
    }

    // ---- getBusinessStatistics: this year's figures, one page each ----

    private JSONObject statistics() {
        Map<String, String> year = new HashMap<>();
        year.put("beginTime", YearMonth.now().getYear() + "_1");
        year.put("endTime", YearMonth.now().getYear() + "_12");
        List<JSONObject> projects = between(records("projects"), year);
        List<JSONObject> added = new ArrayList<>();
        for (JSONObject r : projects)
            if ("add".equals(r.getString("type")))
                added.add(r);
        double all = sum(projects, "amount");
        JSONArray pages = new JSONArray();
        pages.add(page("项目", list(item("新签合同额(万元)", money(sum(added, "amount")), "占全部合同 " + share(sum(added, "amount"), all)),
                item("滚存合同额(万元)", money(all - sum(added, "amount")), null)),
                list(item("项目数", String.valueOf(projects.size()), null), item("毛利(万元)", money(all - sum(projects, "cost")), null))));
        List<JSONObject> costs = between(records("costs"), year);
        pages.add(page("成本", list(item("成本合计(万元)", money(sum(costs, "amount")), null)),
                items(sumBy(costs, r -> r.getString("category"), "amount"))));
        List<JSONObject> expenses = between(records("expenses"), year);
        pages.add(page("费用", list(item("费用合计(万元)", money(sum(expenses, "amount")), null)),
                items(sumBy(expenses, r -> r.getString("item"), "amount"))));
        List<JSONObject> funds = between(records("funds"), year);
        double sales = sum(funds, "sales"), received = sum(funds, "received");
        pages.add(page("资金", list(item("销售额(万元)", money(sales), null), item("已收款(万元)", money(received), "回款率 " + share(received, sales))),
                list(item("未收款(万元)", money(sales - received), null))));
        JSONObject o = new JSONObject(true);
        o.put("title", seed.getString("title"));
        o.put("dataArray", pages);
        return o;
    }

    private static JSONArray list(JSONObject... items) {
        JSONArray a = new JSONArray();
        for (JSONObject i : items)
            a.add(i);
        return a;
    }

    private static JSONArray items(Map<String, Double> sums) {
        JSONArray a = new JSONArray();
        for (Map.Entry<String, Double> e : sums.entrySet())
            a.add(item(e.getKey(), money(e.getValue()), null));
        return a;
    }

    private static JSONObject page(String name, JSONArray counts, JSONArray items) {
        JSONObject o = new JSONObject(true);
        o.put("name", name);
        o.put("time", YearMonth.now().toString());
        o.put("countArray", counts);
        o.put("itemArray", items);
        return o;
    }

    // ---- getBusinessDetails ----

    private JSONObject details(Map<String, String> p, String base) {
        String type = p.get("type");
        String businessType = p.get("businessType");
        JSONArray rows = new JSONArray();
        String title;
        double total;
        String description = null;
        if ("project".equals(type)) {
            title = "项目明细";
            String contract = p.get("contractType");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject r : between(records("projects"), p))
                if (contract == null || contract.isEmpty() || contract.equals(r.getString("type")))
                    found.add(r);
            for (JSONObject r : found)
                rows.add(row(base + "/report/bizman/mobile/mobile.jsp?mobileID=" + r.getString("id"),
                        "项目名称", r.getString("name"), "客户", r.getString("customer"), "销售", salesName(r.getString("seller")),
                        "签约月份", monthOf(r).toString(), "合同金额(万元)", money(r.getDoubleValue("amount"))));
            total = sum(found, "amount");
        } else if ("cost".equals(type)) {
            title = "成本明细";
            List<JSONObject> found = between(records("costs"), p);
            for (JSONObject r : found)
                rows.add(row(null, "成本项目", r.getString("name"), "类别", r.getString("category"), "月份", monthOf(r).toString(),
                        "金额(万元)", money(r.getDoubleValue("amount"))));
            total = sum(found, "amount");
        } else if ("expenses".equals(type) && "detail".equals(businessType)) {
            title = "费用明细";
            List<JSONObject> found = between(records("expenses"), p);
            for (JSONObject r : found)
                rows.add(row(null, "费用类型", r.getString("item"), "报销人", salesName(r.getString("seller")), "月份", monthOf(r).toString(),
                        "金额(万元)", money(r.getDoubleValue("amount"))));
            total = sum(found, "amount");
        } else if ("expenses".equals(type) && "person".equals(businessType)) {
            title = "销售费用";
            List<JSONObject> found = between(records("expenses"), p);
            for (Map.Entry<String, Double> e : sumBy(found, r -> r.getString("seller"), "amount").entrySet())
                rows.add(row(null, "销售", salesName(e.getKey()), "费用合计(万元)", money(e.getValue())));
            total = sum(found, "amount");
        } else if ("funds".equals(type) && "project".equals(businessType)) {
            title = "项目回款";
            List<JSONObject> found = between(records("funds"), p);
            for (JSONObject r : found)
                rows.add(row(null, "项目", r.getString("project"), "销售额(万元)", money(r.getDoubleValue("sales")),
                        "已收(万元)", money(r.getDoubleValue("received")),
                        "未收(万元)", money(r.getDoubleValue("sales") - r.getDoubleValue("received"))));
            total = sum(found, "sales");
            description = "销售额合计 " + money(total) + " 万元，已收 " + money(sum(found, "received")) + " 万元";
        } else if ("funds".equals(type) && "sale".equals(businessType)) {
            title = "销售回款";
            List<JSONObject> found = between(records("funds"), p);
            Map<String, Double> sales = sumBy(found, r -> r.getString("seller"), "sales");
            Map<String, Double> received = sumBy(found, r -> r.getString("seller"), "received");
            for (String seller : sales.keySet())
                rows.add(row(null, "销售额", money(sales.get(seller)), "已收账余额", money(received.get(seller)),
                        "未收账余额", money(sales.get(seller) - received.get(seller)), "销售", salesName(seller)));
            total = sum(found, "sales");
            description = "销售额合计 " + money(total) + " 万元";
        } else {
            throw new IllegalArgumentException("type " + type + " / " + businessType);
        }
        JSONObject o = new JSONObject(true);
        o.put("title", title);
        o.put("rowNum", String.valueOf(rows.size()));
        o.put("sumNum", money(total));
        if (description != null)
            o.put("description", description);
        o.put("dataArray", rows);
        return o;
    }

    /** A detail row: url (or null), then name, value pairs. */
    private static JSONObject row(String url, String... pairs) {
        JSONArray items = new JSONArray();
        for (int i = 0; i < pairs.length; i += 2)
            items.add(item(pairs[i], pairs[i + 1], null));
        JSONObject o = new JSONObject(true);
        if (url != null)
            o.put("url", url);
        o.put("itemArray", items);
        return o;
    }

    // ---- getSalesman: the first entry stands for all salesmen ----

    private JSONObject salesmen() {
        JSONArray users = new JSONArray();
        users.add(JSON.parseObject("{\"userName\":\"全部\",\"account\":\"\"}"));
        users.addAll(records("salesmen"));
        JSONObject o = new JSONObject(true);
        o.put("result", "1");
        o.put("userArray", users);
        return o;
    }

    // ---- report pages: this year's contracts by department, month or salesman; or one project ----

    private String report(String id) {
        String kind = seed.getJSONObject("reports").getString(id);
        Map<String, String> year = new HashMap<>();
        year.put("beginTime", YearMonth.now().getYear() + "_1");
        year.put("endTime", YearMonth.now().getYear() + "_12");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body><table>");
        if (kind != null) {
            List<JSONObject> projects = between(records("projects"), year);
            Function<JSONObject, String> key = "department".equals(kind) ? r -> r.getString("department")
                    : "month".equals(kind) ? r -> monthOf(r).toString() : r -> salesName(r.getString("seller"));
            Map<String, Double> amounts = sumBy(projects, key, "amount");
            Map<String, Double> costs = sumBy(projects, key, "cost");
            for (String k : amounts.keySet())
                html.append("<tr><td>").append(k).append("</td><td>")
                        .append(money("department".equals(kind) ? amounts.get(k) - costs.get(k) : amounts.get(k))).append("</td></tr>");
        } else {
            for (JSONObject r : records("projects"))
                if (r.getString("id").equals(id))
                    html.append("<tr><td>").append(r.getString("name")).append("</td><td>").append(r.getString("customer"))
                            .append("</td><td>").append(money(r.getDoubleValue("amount"))).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }
}
