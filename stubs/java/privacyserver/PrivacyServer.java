// Stand-in for the privacy consent service: a local HTTPS server on 127.0.0.1 built on the JDK's
// com.sun.net.httpserver, with a self-signed certificate for 127.0.0.1 that keytool makes at start
// (the privacy client only speaks HTTPS). POST /consentRecord answers with the consent record kept for
// the caller's Authorization header (or the device's record without one), its recheck and expiry
// times and a trap link while one is pending (the trap's own page, not served here, ends it: a caller
// removes it from traps); an Authorization the server does not know gets 401. The identifiers posted
// with each request are kept for reading.
package privacyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import selfsigned.SelfSignedTls;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public final class PrivacyServer {

    private final HttpsServer server;
    private final SSLContext clientContext;
    /** Consent records by Authorization header; "device" holds the record of callers without one. */
    public final Map<String, JSONObject> records = new ConcurrentHashMap<>();
    /** Trap links pending for a user, by Authorization header. */
    public final Map<String, String> traps = new ConcurrentHashMap<>();
    public volatile JSONObject lastIdentifiers;

    private PrivacyServer(HttpsServer server, SSLContext clientContext) {
        this.server = server;
        this.clientContext = clientContext;
    }

    public static PrivacyServer start() throws Exception {
        SelfSignedTls tls = SelfSignedTls.create("privacy", "CN=127.0.0.1", "SAN=ip:127.0.0.1", 0);
        HttpsServer https = tls.server;
        PrivacyServer server = new PrivacyServer(https, tls.clientContext);
        https.createContext("/consentRecord", server::consentRecord);
        https.start();
        return server;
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

    private void consentRecord(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String user = auth == null ? "device" : auth;
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            lastIdentifiers = body.optJSONObject("identifiers");
            JSONObject record = records.get(user);
            if (!"POST".equals(exchange.getRequestMethod()) || record == null) {
                send(exchange, 401, "{\"error\":\"unknown user\"}");
                return;
            }
            long now = System.currentTimeMillis();
            JSONObject answer = new JSONObject().put("consentRecord", record)
                    .put("recheckTimestamp", now + 3_600_000L).put("expiryTimestamp", now + 86_400_000L);
            String trap = traps.get(user);
            if (trap != null) {
                answer.put("trapUri", trap);
            }
            send(exchange, 200, answer.toString());
        } catch (Exception e) {
            send(exchange, 400, "{\"error\":\"bad request\"}");
        }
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
