/*
 * Stand-in for the NOC server the contacts tab reads its NOC organisation from
 * (GET http://noc-server.example:55001/ssm/user/getWholeNocList.action): the whole list of NOC
 * departments as a JSON array of {id, pid, text, count, children, icon}, from noc-seed.json. The code
 * names the same host port as the INMS server, so this stand-in answers on the INMS stand-in's
 * listener. setDown(true) makes it answer 500, as a NOC server that fails.
 */
package stubs.noc;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.inms.InmsServer;

public final class NocServer {
    private static NocServer instance;
    private volatile boolean down;

    private NocServer() {
    }

    /** Serves the NOC list (again reading the seed) on the INMS stand-in's listener, which it starts if needed. */
    public static synchronized NocServer start() {
        if (instance == null) {
            instance = new NocServer();
            InmsServer.share("/ssm/", instance::handle);
        }
        instance.down = false;
        InmsServer.start();
        return instance;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            System.out.println("[noc-server] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            if (down || !ex.getRequestURI().getPath().equals("/ssm/user/getWholeNocList.action")) {
                ex.sendResponseHeaders(down ? 500 : 404, -1);
                return;
            }
            byte[] body = JSON.toJSONString(JSON.parseObject(seed()).getJSONArray("departments")).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static String seed() throws IOException {
        try (InputStream in = NocServer.class.getResourceAsStream("noc-seed.json")) {
            byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/stubs/noc/noc-seed.json"));
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
