/*
 * Stand-in for the pay SDK's server, which can't be had here. It takes the device and ICCID
 * reports (form POSTs to /device and /iccid) and keeps them, shows them at /reports, and answers
 * GET /switch?appId=... with "1," and that game's six switch values from its settings file
 * (lines "appId=v1,v2,v3,v4,v5,v6"). What it can't read it refuses with 400, an unknown game
 * with 404.
 * Start: java -cp target/classes sdkserver.SdkServer PORT SETTINGS_FILE
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SdkServer {

    private final HttpServer server;
    private final Properties switches = new Properties();
    private final List<Map<String, String>> reports = new ArrayList<>();

    public SdkServer(int port, String settingsFile) throws IOException {
        try (InputStream in = new FileInputStream(settingsFile)) {
            switches.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/device", exchange -> report(exchange, "device", "appId", "packageName"));
        server.createContext("/iccid", exchange -> report(exchange, "iccid", "appId", "iccid"));
        server.createContext("/switch", this::switchValues);
        server.createContext("/reports", exchange -> answer(exchange, 200, String.join("\n", shown())));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The reports taken so far of one type, "device" or "iccid". */
    public synchronized List<Map<String, String>> reports(String type) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> report : reports) {
            if (type.equals(report.get("type"))) {
                found.add(report);
            }
        }
        return found;
    }

    private synchronized List<String> shown() {
        List<String> lines = new ArrayList<>();
        for (Map<String, String> report : reports) {
            lines.add(report.toString());
        }
        return lines;
    }

    private void report(HttpExchange exchange, String type, String... required) throws IOException {
        Map<String, String> report = new LinkedHashMap<>();
        report.put("type", type);
        if (!"POST".equals(exchange.getRequestMethod())
                || !parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), report, required)) {
            answer(exchange, 400, "unreadable report");
            return;
        }
        synchronized (this) {
            reports.add(report);
        }
        System.out.println("SdkServer took " + report);
        answer(exchange, 200, "ok");
    }

    private void switchValues(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (!parse(exchange.getRequestURI().getRawQuery(), query, "appId")) {
            answer(exchange, 400, "no appId");
        } else if (!switches.containsKey(query.get("appId"))) {
            answer(exchange, 404, "unknown game");
        } else {
            answer(exchange, 200, "1," + switches.getProperty(query.get("appId")));
        }
    }

    /** Reads a URL-encoded form into values; false when a required name is missing or empty. */
    private static boolean parse(String form, Map<String, String> values, String... required) {
        if (form != null) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(pair.substring(0, equals),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        for (String name : required) {
            if (values.get(name) == null || values.get(name).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        new SdkServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("SdkServer on 127.0.0.1:" + args[0] + ", switches from " + args[1]);
    }
}
