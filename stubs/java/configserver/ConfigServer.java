// Stand-in for the remote config server that yconfig's HttpConfigFetchTask posts its request to: a local HTTPS
// server on 127.0.0.1 built on the JDK's com.sun.net.httpserver, with a self-signed certificate for 127.0.0.1
// that keytool makes at start (the fetch task only speaks HTTPS). It holds a config document (config.json
// beside this file at the start command): "config", the values by namespace, and "experiments", each with its variants' values and
// "shares", the percent of devices each variant takes. POST .../config?sdk=V with the request params (JSON) is
// answered from the request:
// - each experiment is assigned by the caller's bucket, a hash of its "di", else its Cookie header, else its appId,
//   deviceType and locale, taken with the experiment's name into 0..99 and matched against the shares in order;
// - the answer holds "config" and the experiments, each with all its variants and the assigned one; responseType
//   "assigned" leaves out the experiments the caller falls outside of, "all" sends them without an assignment;
// - the answer's ETag is a hash of its body, and a request whose If-None-Match names it is answered 304; the
//   x-request-id header is sent back. A body that is not JSON, or no appId, is answered 400; another method 405.
// Run it with `java -cp <classes, org.json> configserver.ConfigServer 8097` (8097 is the port of the
// TRAFFIC_SPLITTER_URL_* resources in values/libs.xml); tests start it on a free port.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import contentserver.ContentServer;

import org.json.JSONObject;

import selfsigned.SelfSignedTls;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import javax.net.ssl.SSLContext;

public final class ConfigServer {

    private final HttpsServer server;
    private final SSLContext clientContext;
    /** The values by namespace, e.g. {"com.yahoo.apps.yahooapp": {"key_video_tab_enabled": false}}. */
    public volatile JSONObject config = new JSONObject();
    /** {name: {"variants": {variant: {namespace: {key: value}}}, "shares": {variant: percent}}}. */
    public volatile JSONObject experiments = new JSONObject();

    private ConfigServer(HttpsServer server, SSLContext clientContext) {
        this.server = server;
        this.clientContext = clientContext;
    }

    public static ConfigServer start(int port) throws Exception {
        SelfSignedTls tls = SelfSignedTls.create("yconfig", "CN=127.0.0.1", "SAN=ip:127.0.0.1", port);
        HttpsServer https = tls.server;
        ConfigServer server = new ConfigServer(https, tls.clientContext);
        https.createContext("/", server::handle);
        https.start();
        return server;
    }

    /** Start command: {@code main [port] [config.json]}; serves stubs/java/configserver/config.json until killed. */
    public static void main(String[] args) throws Exception {
        File file = args.length > 1 ? new File(args[1])
                : ContentServer.findDataDir().resolveSibling("java").resolve("configserver").resolve("config.json").toFile();
        JSONObject document = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        ConfigServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.config = document.optJSONObject("config");
        server.experiments = document.optJSONObject("experiments");
        System.out.println("CONFIG_URL=" + server.url("/config"));
        System.out.flush();
        Thread.currentThread().join();
    }

    /** The context that trusts this server's certificate. */
    public SSLContext clientContext() {
        return clientContext;
    }

    public String url(String path) {
        return "https://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String requestId = exchange.getRequestHeaders().getFirst("x-request-id");
        if (requestId != null) {
            exchange.getResponseHeaders().set("x-request-id", requestId);
        }
        if (!exchange.getRequestURI().getPath().endsWith("/config")) {
            send(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"error\":\"POST only\"}");
            return;
        }
        JSONObject request;
        try {
            request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 400, "{\"error\":\"not JSON\"}");
            return;
        }
        String appId = request.optString("appId", "");
        if (appId.isEmpty()) {
            send(exchange, 400, "{\"error\":\"no appId\"}");
            return;
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String caller = !request.optString("di").isEmpty() ? request.optString("di")
                : cookie != null && !cookie.isEmpty() ? cookie
                : appId + "/" + request.optString("deviceType") + "/" + request.optString("locale");
        boolean all = "all".equals(request.optString("responseType"));
        try {
            JSONObject assigned = new JSONObject();
            JSONObject experiments = this.experiments;
            for (Iterator<String> names = experiments.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject experiment = experiments.getJSONObject(name);
                String variant = assign(caller, name, experiment.optJSONObject("shares"));
                if (variant == null && !all) {
                    continue;
                }
                JSONObject answer = new JSONObject().put("variants", experiment.optJSONObject("variants"));
                assigned.put(name, variant == null ? answer : answer.put("assigned", variant));
            }
            String body = new JSONObject().put("responseType", all ? "all" : "assigned")
                    .put("config", config).put("experiments", assigned).toString();
            String etag = "\"" + Integer.toHexString(body.hashCode()) + "\"";
            exchange.getResponseHeaders().set("Etag", etag);
            if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            }
            send(exchange, 200, body);
        } catch (Exception e) {
            send(exchange, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /** The variant whose share holds the caller's bucket (0..99) for this experiment, or null outside them all. */
    private static String assign(String caller, String experiment, JSONObject shares) {
        if (shares == null) {
            return null;
        }
        int bucket = Math.floorMod((caller + ":" + experiment).hashCode(), 100);
        int upTo = 0;
        for (Iterator<String> variants = shares.keys(); variants.hasNext(); ) {
            String variant = variants.next();
            upTo += shares.optInt(variant);
            if (bucket < upTo) {
                return variant;
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
