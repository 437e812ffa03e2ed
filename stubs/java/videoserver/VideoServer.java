// Stand-in for the video API that the video SDK asks for video metadata and view counts: a local HTTP
// server on 127.0.0.1 built on the JDK's com.sun.net.httpserver. It reads the catalogue in
// stubs/data/videos.json and computes each answer from the request:
// - GET <streams path>/ID[,ID...]?format=F[,F...]&site=S&devtype=D&deviceId=... (the SDK's streams URL,
//   e.g. /v1/video/sapi/streams/%s): one mediaObj per id, in request order, with status 100, the meta and
//   the first stream in the first asked format that the video has (mp4, m3u8 = HLS playlist, fmp4 = HLS
//   fMP4), served from this server; an unknown id gets status 404, a video without any asked format 415.
//   A request without site or devtype is answered 400. Each answered video counts one view, and the asking
//   device as a viewer of it.
// - GET /video/ID/views: {"view_count": views}; GET /video/ID/viewers: {"viewer_count": devices that asked
//   for the video in the last minute}. Unknown ids are answered 404.
// - the live video module's endpoints (the vemodule's ve_module_* resources name this server as localhost:8096):
//   GET /rb/videoexp/v1/config/prod/SITE/OS/client_config.json: its remote config, naming the schedule and log
//   URLs on the host the request was sent to (site "aol" takes the sports schedule), 404 for an OS other than
//   android or ios; GET [/sports]/v1/video-exp/schedule/?cid=&site=...: the schedule of stubs/data/ve-schedule.json,
//   each scheduled video dated its starts_in_minutes from now with its game_id (the game the content server's
//   game info serves), pre-test entries only with pre_test=true, the
//   playlist's videos with their catalogue meta and section, the next fetch in five minutes; without cid or
//   site it is answered 400; POST /log/: the module's log events, kept in logs().
// - GET /media/ID.mp4: a catalogue video's mp4 stream, two seconds of silence as a WAV file (no picture is
//   rendered here); an unknown id is answered 404. Each request is kept in media().
// Point the SDK at it with sapi_base_url = streamsUrl() in its yconfig namespace vsdk-android; the view
// count source takes the same host.
package videoserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import contentserver.ContentServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;

public final class VideoServer {

    public static final String STREAMS_PATH = "/v1/video/sapi/streams/";
    private static final long VIEWER_WINDOW_MS = 60_000L;
    /** The SDK's format names to the catalogue's stream formats. */
    private static final Map<String, String> FORMATS = new HashMap<>();

    static {
        FORMATS.put("mp4", "mp4");
        FORMATS.put("m3u8", "m3u8_playlist");
        FORMATS.put("fmp4", "m3u8:fmp4");
    }

    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, Long> views = new HashMap<>();
    /** Per video, each device's last request time. */
    private final Map<String, Map<String, Long>> viewers = new HashMap<>();
    private final JsonObject schedule;
    private final List<JsonObject> logs = new java.util.ArrayList<>();
    private final List<String> media = new java.util.ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public VideoServer(Path catalogue) throws IOException {
        try (Reader reader = Files.newBufferedReader(catalogue, StandardCharsets.UTF_8)) {
            for (JsonElement video : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("videos")) {
                String id = video.getAsJsonObject().get("id").getAsString();
                videos.put(id, video.getAsJsonObject());
                views.put(id, video.getAsJsonObject().get("view_count").getAsLong());
            }
        }
        try (Reader reader = Files.newBufferedReader(catalogue.resolveSibling("ve-schedule.json"), StandardCharsets.UTF_8)) {
            schedule = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The live video module's log events received so far. */
    public synchronized List<JsonObject> logs() {
        return new java.util.ArrayList<>(logs);
    }

    /** The paths of the media files asked for, in order. */
    public synchronized List<String> media() {
        return new java.util.ArrayList<>(media);
    }

    /** Two seconds of 16-bit mono silence at 8 kHz, as a WAV file. */
    private static byte[] silence() {
        int dataSize = 2 * 8000 * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataSize).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return b.array();
    }

    public VideoServer() throws IOException {
        this(ContentServer.findDataDir().resolve("videos.json"));
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "video-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The streams URL with the SDK's %s in place of the ids. */
    public String streamsUrl() {
        return baseUrl() + STREAMS_PATH + "%s";
    }

    public void shutdown() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Start command: {@code main [port]}; prints the streams URL and serves until killed. */
    public static void main(String[] args) throws Exception {
        VideoServer videoServer = new VideoServer();
        videoServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("SAPI_STREAMS_URL=" + videoServer.streamsUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonElement posted;
        try (Reader reader = new java.io.InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            posted = JsonParser.parseReader(reader);
        } catch (RuntimeException notJson) {
            posted = null;
        }
        // A request sent through a proxy names the whole URL; its host is the one the client asked for.
        String host = exchange.getRequestHeaders().getFirst("Host");
        String target = exchange.getRequestURI().getRawPath()
                + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
        HttpUrl url = HttpUrl.get("http://" + (host == null ? "127.0.0.1:" + server.getAddress().getPort() : host) + target);
        if (exchange.getRequestMethod().equals("GET") && url.encodedPath().matches("/media/[^/]+\\.mp4")) {
            String id = url.pathSegments().get(1).replaceAll("\\.mp4$", "");
            byte[] file = videos.containsKey(id) ? silence() : new byte[0];
            synchronized (this) {
                media.add(url.encodedPath());
            }
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(file.length > 0 ? 200 : 404, file.length > 0 ? file.length : -1);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(file);
            }
            return;
        }
        JsonObject body = new JsonObject();
        int code;
        if (exchange.getRequestMethod().equals("GET")) {
            code = answer(url, body);
        } else if (exchange.getRequestMethod().equals("POST") && url.encodedPath().equals("/log/") && posted != null && posted.isJsonObject()) {
            synchronized (this) {
                logs.add(posted.getAsJsonObject());
            }
            code = 200;
        } else {
            code = 405;
        }
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private synchronized int answer(HttpUrl url, JsonObject body) {
        String path = url.encodedPath();
        List<String> segments = url.pathSegments();
        if (path.startsWith(STREAMS_PATH) && segments.size() == 5) {
            if (isEmpty(url.queryParameter("site")) || isEmpty(url.queryParameter("devtype"))) {
                body.addProperty("error", "site and devtype are required");
                return 400;
            }
            String[] formats = String.valueOf(url.queryParameter("format")).split(",");
            JsonArray mediaObj = new JsonArray();
            for (String id : segments.get(4).split(",")) {
                if (!id.isEmpty()) {
                    mediaObj.add(mediaObj(id, formats, url.queryParameter("deviceId")));
                }
            }
            JsonObject results = new JsonObject();
            results.add("mediaObj", mediaObj);
            JsonObject query = new JsonObject();
            query.add("results", results);
            body.add("query", query);
            return 200;
        }
        if (path.startsWith("/rb/videoexp/v1/config/prod/") && segments.size() == 8 && segments.get(7).equals("client_config.json")) {
            if (!segments.get(6).equals("android") && !segments.get(6).equals("ios")) {
                body.addProperty("error", "no config for " + segments.get(6));
                return 404;
            }
            String origin = "http://" + url.host() + ":" + url.port();
            body.addProperty("schedule_url", origin + (segments.get(5).equals("aol") ? "/sports" : "") + "/v1/video-exp/schedule/");
            body.addProperty("log_url", origin + "/log/");
            body.addProperty("cached_time", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
            return 200;
        }
        if (path.equals("/v1/video-exp/schedule/") || path.equals("/sports/v1/video-exp/schedule/")) {
            if (isEmpty(url.queryParameter("cid")) || isEmpty(url.queryParameter("site"))) {
                body.addProperty("error", "cid and site are required");
                return 400;
            }
            java.time.Instant now = java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS);
            boolean preTest = "true".equals(url.queryParameter("pre_test"));
            JsonArray scheduled = new JsonArray();
            for (JsonElement element : schedule.getAsJsonArray("scheduled_videos")) {
                JsonObject entry = element.getAsJsonObject();
                if (entry.has("pre_test") && entry.get("pre_test").getAsBoolean() && !preTest) {
                    continue;
                }
                JsonObject item = veVideo(entry.get("id").getAsString(), url);
                item.addProperty("date", now.plusSeconds(60L * entry.get("starts_in_minutes").getAsInt()).toString());
                item.add("force_play", entry.get("force_play"));
                item.add("game_id", entry.get("game_id"));
                scheduled.add(item);
            }
            JsonArray playlist = new JsonArray();
            for (JsonElement element : schedule.getAsJsonArray("playlist")) {
                JsonObject item = veVideo(element.getAsJsonObject().get("id").getAsString(), url);
                JsonObject section = new JsonObject();
                section.addProperty("label", element.getAsJsonObject().get("section").getAsString());
                section.addProperty("type", "topic");
                JsonObject config = new JsonObject();
                config.add("section", section);
                item.add("playlist_config", config);
                playlist.add(item);
            }
            JsonObject experiences = new JsonObject();
            experiences.addProperty("next_fetch_time", now.plusSeconds(300).toString());
            experiences.add("alerts", new JsonArray());
            experiences.add("scheduled_videos", scheduled);
            experiences.add("playlist", playlist);
            body.add("video_experiences", experiences);
            return 200;
        }
        if (segments.size() == 3 && segments.get(0).equals("video") && videos.containsKey(segments.get(1))) {
            String id = segments.get(1);
            if (segments.get(2).equals("views")) {
                body.addProperty("view_count", views.get(id));
                return 200;
            }
            if (segments.get(2).equals("viewers")) {
                long since = System.currentTimeMillis() - VIEWER_WINDOW_MS;
                body.addProperty("viewer_count", viewers.getOrDefault(id, new HashMap<>()).values().stream()
                        .filter(time -> time >= since).count());
                return 200;
            }
        }
        body.addProperty("error", "not found");
        return 404;
    }

    private JsonObject mediaObj(String id, String[] formats, String deviceId) {
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        JsonObject video = videos.get(id);
        if (video == null) {
            return withStatus(result, "404", "Video not found");
        }
        JsonObject stream = null;
        for (int i = 0; i < formats.length && stream == null; i++) {
            for (JsonElement candidate : video.getAsJsonArray("streams")) {
                if (candidate.getAsJsonObject().get("format").getAsString().equals(FORMATS.get(formats[i].trim()))) {
                    stream = candidate.getAsJsonObject().deepCopy();
                    break;
                }
            }
        }
        if (stream == null) {
            return withStatus(result, "415", "No stream in the requested format");
        }
        views.put(id, views.get(id) + 1);
        if (!isEmpty(deviceId)) {
            viewers.computeIfAbsent(id, key -> new HashMap<>()).put(deviceId, System.currentTimeMillis());
        }
        boolean live = video.has("live") && video.get("live").getAsBoolean();
        stream.addProperty("host", baseUrl());
        stream.addProperty("path", "/media/" + id + (stream.get("format").getAsString().equals("mp4") ? ".mp4" : ".m3u8"));
        stream.addProperty("live", live);
        stream.addProperty("is_primary", true);
        stream.addProperty("duration", video.get("duration").getAsInt());
        JsonArray streams = new JsonArray();
        streams.add(stream);
        result.add("streams", streams);

        JsonObject meta = new JsonObject();
        for (String key : new String[] {"title", "description", "duration", "publish_time", "provider", "castable"}) {
            meta.add(key, video.get(key));
        }
        meta.addProperty("view_count", views.get(id));
        meta.addProperty("thumbnail", baseUrl() + video.get("thumbnail").getAsString());
        meta.addProperty("live_state", live ? "live" : "");
        result.add("meta", meta);
        return withStatus(result, "100", "ok");
    }

    /** A catalogue video as the live video module reads it, its thumbnail on the asked host. */
    private JsonObject veVideo(String id, HttpUrl url) {
        JsonObject video = videos.get(id);
        JsonObject item = new JsonObject();
        item.addProperty("uuid", id);
        item.add("title", video.get("title"));
        item.add("description", video.get("description"));
        item.add("duration", video.get("duration"));
        item.add("provider_publish_time", video.get("publish_time"));
        item.add("provider", video.get("provider"));
        item.addProperty("thumbnail_url", "http://" + url.host() + ":" + url.port() + video.get("thumbnail").getAsString());
        item.addProperty("video_type", video.has("live") && video.get("live").getAsBoolean() ? "live" : "video");
        return item;
    }

    private static JsonObject withStatus(JsonObject mediaObj, String code, String msg) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("msg", msg);
        mediaObj.add("status", status);
        return mediaObj;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
