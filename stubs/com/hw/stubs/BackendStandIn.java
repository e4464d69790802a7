// A stand-in for the SDK's config, AB test and purchase verification services, for the example and tests.
package com.hw.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /advertise/tab_json?appid=ID  -> dataDir/config/ID.json, or 404.
 * GET /abtest/getConfig?app_id=ID&adjust_id=..&device_id=.. -> {"data":[{"test_id":..,"variant_code":..}]}
 *     from dataDir/abtest/ID.json ([{"test_id":"1","variants":["A","B"]},...]), variant chosen by a
 *     stable hash of the device (adjust_id if non-empty, else device_id) and the test id.
 * POST /verify (form body) -> {"code":"200"} real, {"code":"201"} test, {"code":"402"} unknown purchase.
 */
public final class BackendStandIn {
    private static final Pattern TEST =
            Pattern.compile("\"test_id\"\\s*:\\s*\"([^\"]*)\"\\s*,\\s*\"variants\"\\s*:\\s*\\[([^\\]]*)\\]");
    private static final Pattern STR = Pattern.compile("\"([^\"]*)\"");

    /** One line per served request: "METHOD path?query STATUS". */
    public final List<String> served = new CopyOnWriteArrayList<>();
    private final Map<String, Boolean> purchases = new ConcurrentHashMap<>(); // token -> test purchase
    private final File dataDir;
    private final HttpServer server;

    private BackendStandIn(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStandIn start(File dataDir) throws IOException { return new BackendStandIn(dataDir); }

    public static BackendStandIn start() throws IOException { return start(new File("stubs/data")); }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** Registers a purchase token as paid: testPurchase true answers "201", false answers "200". */
    public void registerPurchase(String purchaseToken, boolean testPurchase) {
        purchases.put(purchaseToken, testPurchase);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        int status = 200;
        String body;
        try {
            if ("GET".equals(method) && path.equals("/advertise/tab_json")) {
                File f = appFile("config", params(rawQuery).get("appid"));
                if (f != null && f.isFile()) body = Files.readString(f.toPath());
                else { status = 404; body = "{\"error\":\"unknown app\"}"; }
            } else if ("GET".equals(method) && path.equals("/abtest/getConfig")) {
                body = abTest(params(rawQuery));
            } else if ("POST".equals(method) && path.equals("/verify")) {
                String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Boolean test = purchases.get(params(form).getOrDefault("purchaseToken", ""));
                body = "{\"code\":\"" + (test == null ? "402" : test ? "201" : "200") + "\"}";
            } else { status = 404; body = "{\"error\":\"not found\"}"; }
        } catch (Exception e) { status = 500; body = "{\"error\":\"" + e.getClass().getSimpleName() + "\"}"; }
        String line = method + " " + path + (rawQuery == null ? "" : "?" + rawQuery) + " " + status;
        served.add(line);
        System.out.println("BackendStandIn: " + line);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private String abTest(Map<String, String> q) throws IOException {
        String device = q.getOrDefault("adjust_id", "");
        if (device.isEmpty()) device = q.getOrDefault("device_id", "");
        File f = appFile("abtest", q.get("app_id"));
        StringJoiner data = new StringJoiner(",", "{\"data\":[", "]}");
        if (f == null || !f.isFile()) return data.toString();
        Matcher t = TEST.matcher(Files.readString(f.toPath()));
        while (t.find()) {
            List<String> variants = new ArrayList<>();
            for (Matcher v = STR.matcher(t.group(2)); v.find(); ) variants.add(v.group(1));
            if (variants.isEmpty()) continue;
            String pick = variants.get(Math.floorMod((device + ":" + t.group(1)).hashCode(), variants.size()));
            data.add("{\"test_id\":\"" + t.group(1) + "\",\"variant_code\":\"" + pick + "\"}");
        }
        return data.toString();
    }

    /** dataDir/kind/ID.json, or null for a missing or unsafe id. */
    private File appFile(String kind, String id) {
        return id != null && id.matches("[A-Za-z0-9_-]+") ? new File(dataDir, kind + "/" + id + ".json") : null;
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
