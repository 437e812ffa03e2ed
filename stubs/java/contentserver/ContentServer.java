// Stand-in for the app's content servers (news, content and tech streams, articles, personalized and
// topic news, weather and geo lookups, search, bookmarks, topics, coupons, mailboxes and clips, crumb,
// finance quotes, market summary, portfolios and news, the sports scoreboard, team feed, favorite
// teams and game info, video channels and search, facts, insights, partner articles, notifications,
// web search and search suggestions, and the app's help page):
// a local HTTP/1.1 server on 127.0.0.1, a small loop on a ServerSocket: okhttp3 mockwebserver's
// MockWebServer extends a JUnit class, which the app's own compile does not see, and the JDK's
// com.sun.net.httpserver answers 400 to a request target that is not a valid URI, such as the raw
// JSON of the scoreboard's variables, which the app sends unescaped (encoded = true). It reads the data
// files under stubs/data/ and computes each answer from the request: it picks by id, uuid or location,
// picks a category's or the chosen topics' stories by their tags, pages by the paging parameters,
// filters by the query, and stores what is posted or put (bookmarks,
// topics followed, coupons clipped, wssids handed out) so that later reads return it. Each service's
// base URL is http://127.0.0.1:PORT/<prefix>/ (the prefixes of the *_BASE_URL resources in
// res/values/app-data.xml);
// endpoint paths written with a leading slash reach the server without that prefix, so routing goes by
// the endpoint path and the prefix is dropped where present.
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;

public final class ContentServer {

    /** Base-URL resource name to path prefix, as in res/values/app-data.xml, plus the services without one. */
    public static final Map<String, String> PREFIXES = new LinkedHashMap<>();

    static {
        String[][] pairs = {
                {"AOL_BASE_URL", "aol"}, {"BOOKMARKS_BASE_URL", "bookmarks"}, {"CONTENT_BASE_URL", "content"},
                {"COUPONS_BASE_URL", "coupons"}, {"DOD_BASE_URL", "dod"}, {"ENTERTAINMENT_BASE_URL", "entertainment"},
                {"WEB_SEARCH_BASE_URL", "web-search"}, {"NEWS_BASE_URL", "news"},
                {"NOTIFICATION_CENTER_BASE_URL", "notification-center"}, {"SEARCH_BASE_URL", "search"},
                {"SPORTS_BASE_URL", "sports"}, {"VIDEO_LIST_BASE_URL", "video-list"},
                {"VIDEO_SEARCH_BASE_URL", "video-search"}, {"WEATHER_BASE_URL", "weather"},
                {"FINANCE_PARTNER_BASE_URL", "finance-partner"}, {"HOROSCOPE_BASE_URL", "horoscope"},
                {"JFF_BASE_URL", "jff"}, {"MAIL_BASE_URL", "mail"}, {"MORNING_BRIEF_BASE_URL", "morning-brief"},
                {"NFL_TEAM_BASE_URL", "nfl-team"}, {"TOPICS_BASE_URL", "topics"}, {"TECHCRUNCH_BASE_URL", "techcrunch"},
        };
        for (String[] pair : pairs) {
            PREFIXES.put(pair[0], pair[1]);
        }
    }

    private static final int DEFAULT_STREAM_COUNT = 10;
    private static final int DEFAULT_SEARCH_COUNT = 5;
    private static final int DEFAULT_BOOKMARKS_COUNT = 20;
    private static final String[] TOPIC_CATEGORIES = {"entertainment", "finance", "politics", "sports", "unknown", "tech"};

    private ServerSocket server;
    /** Open client connections, closed at shutdown. */
    private final Set<Socket> clients = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
    private ExecutorService executor;
    private final JsonArray posts;
    /** Morning brief lists: a listId and the uuids of its posts, in order. */
    private final JsonArray briefs;
    /** The uuids of the need-to-know posts, in the order the news stream's first page leads with them. */
    private final JsonArray ntk;
    private final JsonArray locations;
    private final JsonArray topics;
    private final JsonObject coupons;
    private final JsonArray deals;
    private final JsonArray signs;
    private final JsonObject finance;
    /** Finance stories that only the finance news list carries, beside the finance posts of the news stream. */
    private final JsonArray financeStories;
    /** Stories that only the category streams carry (categories.json), beside the posts of the news stream. */
    private final JsonArray categoryStories;
    private final JsonObject sports;
    private final JsonObject mail;
    private final JsonObject videos;
    private final JsonObject jff;
    /** Notifications sent: the uuid of a post, its type and how many hours ago it went out. */
    private final JsonArray notifications;
    private final JsonObject tagEmoji;
    /** The app's help page (help.html), served as HTML. */
    private final String helpPage;
    /** The wssids handed out with a mailbox error. */
    private final Set<String> wssids = new LinkedHashSet<>();
    /** Bookmarks by id, in the order they were posted. */
    private final Map<String, JsonObject> bookmarks = new LinkedHashMap<>();
    /** Crumbs handed out, by appId. */
    private final Map<String, String> crumbs = new LinkedHashMap<>();
    /** Card ids of the coupons clipped. */
    private final Set<String> clipped = new LinkedHashSet<>();
    /** Ids of the topics followed, in the order they were followed. */
    private final Set<String> followed = new LinkedHashSet<>();

    public ContentServer(Path dataDir) throws IOException {
        JsonObject news = read(dataDir.resolve("news.json"));
        posts = news.getAsJsonArray("posts");
        briefs = news.getAsJsonArray("briefs");
        ntk = news.getAsJsonArray("ntk");
        locations = read(dataDir.resolve("weather.json")).getAsJsonArray("locations");
        topics = read(dataDir.resolve("topics.json")).getAsJsonArray("topics");
        coupons = read(dataDir.resolve("coupons.json"));
        deals = read(dataDir.resolve("dod.json")).getAsJsonArray("deals");
        signs = read(dataDir.resolve("horoscope.json")).getAsJsonArray("signs");
        finance = read(dataDir.resolve("finance.json"));
        financeStories = finance.getAsJsonArray("news");
        categoryStories = read(dataDir.resolve("categories.json")).getAsJsonArray("stories");
        sports = read(dataDir.resolve("sports.json"));
        mail = read(dataDir.resolve("mail.json"));
        videos = read(dataDir.resolve("videos.json"));
        jff = read(dataDir.resolve("jff.json"));
        notifications = news.getAsJsonArray("notifications");
        tagEmoji = news.getAsJsonObject("tagEmoji");
        helpPage = new String(Files.readAllBytes(dataDir.resolve("help.html")), StandardCharsets.UTF_8);
    }

    public ContentServer() throws IOException {
        this(findDataDir());
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public void start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        executor.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    clients.add(client);
                    executor.execute(() -> serve(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The base URL for a path prefix (e.g. "news"), ending in '/' as Retrofit needs. */
    public String baseUrl(String prefix) {
        return "http://127.0.0.1:" + port() + "/" + prefix + "/";
    }

    public void shutdown() {
        try {
            server.close();
            synchronized (clients) {
                for (Socket client : clients) {
                    client.close();
                }
            }
        } catch (IOException ignored) {
            // closing anyway
        }
        executor.shutdownNow();
    }

    /** Start command: {@code main [port]}; prints NAME=base URL per service and serves until killed. */
    public static void main(String[] args) throws Exception {
        ContentServer contentServer = args.length > 1 ? new ContentServer(Paths.get(args[1])) : new ContentServer();
        contentServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (Map.Entry<String, String> entry : PREFIXES.entrySet()) {
            System.out.println(entry.getKey() + "=" + contentServer.baseUrl(entry.getValue()));
        }
        System.out.flush();
        Thread.currentThread().join();
    }

    /** stubs/data from the system property contentserver.data, else the first stubs/data above the working directory. */
    public static Path findDataDir() throws IOException {
        String configured = System.getProperty("contentserver.data");
        if (configured != null) {
            return Paths.get(configured);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs").resolve("data");
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
        }
        throw new IOException("stubs/data not found above " + Paths.get("").toAbsolutePath());
    }

    private static JsonObject read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Answers the requests of one connection in turn, until the client closes it or asks to. */
    private void serve(Socket client) {
        try (Socket socket = client; InputStream in = new java.io.BufferedInputStream(socket.getInputStream());
             OutputStream out = new java.io.BufferedOutputStream(socket.getOutputStream())) {
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                String[] request = line.split(" ");
                Map<String, String> headers = new java.util.HashMap<>();
                for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
                    int colon = header.indexOf(':');
                    headers.put(lower(header.substring(0, colon).trim()), header.substring(colon + 1).trim());
                }
                byte[] body = readBody(in, headers);
                // A request through a proxy names the whole URL; the path and query are what count,
                // and the host the client named (links in answers point there).
                String target = request[1].startsWith("http://") ? request[1].substring(request[1].indexOf('/', 7)) : request[1];
                String host = headers.getOrDefault("host", "127.0.0.1:" + port());
                Reply reply = dispatch(request[0], HttpUrl.get("http://" + host + target),
                        new String(body, StandardCharsets.UTF_8), headers.get("geo-position"), headers.get("cookie"));
                byte[] answer = (reply.html != null ? reply.html : reply.body.toString()).getBytes(StandardCharsets.UTF_8);
                out.write(("HTTP/1.1 " + reply.code + " " + (reply.code < 400 ? "OK" : "Error") + "\r\n"
                        + "Content-Type: " + (reply.html != null ? "text/html" : "application/json")
                        + "; charset=utf-8\r\nContent-Length: " + answer.length
                        + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(answer);
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    break;
                }
            }
        } catch (IOException | RuntimeException closed) {
            // the connection ends
        } finally {
            clients.remove(client);
        }
    }

    /** One CRLF-ended line, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    /** The request body, by its Content-Length or in chunks. */
    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                    size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) {
                // trailers
            }
            return body.toByteArray();
        }
        return in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
    }

    /** A status code and the JSON body that goes with it, or an HTML page. */
    private static final class Reply {
        final int code;
        final JsonElement body;
        final String html;

        Reply(int code, JsonElement body) {
            this(code, body, null);
        }

        Reply(int code, JsonElement body, String html) {
            this.code = code;
            this.body = body;
            this.html = html;
        }
    }

    Reply dispatch(String method, HttpUrl url, String body, String geoPosition, String cookie) {
        List<String> segments = new ArrayList<>(url.pathSegments());
        String prefix = "";
        if (!segments.isEmpty() && PREFIXES.containsValue(segments.get(0))) {
            prefix = segments.remove(0);
        }
        String path = "/" + String.join("/", segments);
        try {
            synchronized (this) {
                return route(method, prefix, path, url, body, geoPosition, cookie);
            }
        } catch (RuntimeException e) {
            return error(400, "bad request: " + e);
        }
    }

    private Reply route(String method, String prefix, String path, HttpUrl url, String body, String geoPosition, String cookie) {
        switch (method + " " + path) {
            case "GET /api/vibe/v1/streams/homepagentk":
                return newsStream(url, url.queryParameter("uuids"));
            case "GET /api/vibe/v2/streams/morningBrief":
                return morningBrief(url);
            case "GET /api/v1/entertainment/news":
                return entertainmentNews(url);
            case "GET /sdk/v2/search":
                return sdkSearch(url);
            case "GET /api/vibe/v3/posts/postFromContentId":
                return newsArticle(url);
            case "GET /api/vibe/v3/posts/postFromUrl":
                return postFromUrl(url);
            case "GET /api/techcrunch/v1/content/article":
                return techArticle(url);
            case "POST /api/techcrunch/v1/streams/lists/foryou/news":
            case "GET /api/techcrunch/v1/streams/lists/foryou/news":
                // the stories of the topics chosen (a comma list)
                String chosen = url.queryParameter("topics");
                return contentStream(url, body, chosen == null ? Collections.emptySet() : new LinkedHashSet<>(Arrays.asList(chosen.split(","))));
            case "POST /api/techcrunch/v1/streams/lists/extracrunch/news":
                return contentStream(url, body, null);
            case "GET /fp/api/coupon/v1/recommendedDeals":
                return inboxCoupons(url);
            case "GET /fp/api/coupon/v1/groupons":
                return groupons(url);
            case "POST /api/v1/streams/entity/wiki":
                return personalizedNews(url, body);
            case "POST /api/v2/topics/deepdive":
                return topicNews(url, body);
            case "GET /api/v2/topics/stream":
                return followedTopicsNews(url, cookie);
            case "GET /api/v1/sports/news":
                return sportsNews(url);
            case "GET /api/v1/deals/dealofday":
                return dealOfDay();
            case "GET /api/astro/v1/astro":
                return horoscope(url);
            case "GET /api/v1/auth/crumb":
                return crumb(url);
            case "GET /v3/weather/all":
                return weather(url);
            case "GET /v2/localnews/location":
                return localNewsLocation(geoPosition);
            case "GET /v3/geosearch":
                return geoSearch(url);
            case "GET /v3/geolookup":
                return geoLookup(url);
            case "GET /api/v1/gql/search":
                return search(url);
            case "GET /api/v1/search/assist":
                return searchAssist(url);
            case "GET /api/v1/gql/search/trending":
                return trendingSearch(url);
            case "GET /api/v1/bookmarks-list":
                return bookmarksList(url);
            case "POST /api/v1/bookmarks":
                return addBookmark(body);
            case "PUT /api/v2/topics":
                return updateTopics(body, true);
            case "DELETE /api/v2/topics":
                return updateTopics(body, false);
            case "GET /api/v2/topics":
                return topicsResponse(followedTopics(), url.queryParameter("ns"), false);
            case "GET /api/v2/topics/trending":
                return topicsResponse(trendingTopics(), url.queryParameter("ns"), false);
            case "GET /api/v1/topics/recommend":
                return recommendedTopics();
            case "GET /api/v2/topics/search":
                return topicsResponse(searchTopics(url.queryParameter("query")), url.queryParameter("ns"), true);
            case "POST /api/techcrunch/v1/streams/mainstream":
                return contentStream(url, body, null);
            case "GET /v6/finance/partner/quote/":
                return quotes(url);
            case "GET /v6/finance/quote/marketSummary":
                return marketSummary(url);
            case "GET /v7/finance/portfolio/all":
                return portfolio(url);
            case "GET /v7/finance/portfolioNames":
                return portfolioNames(url);
            case "GET /api/v1/finance/news":
                return financeNews(url);
            case "GET /api/v1/finance/quotefeeds":
                return portfolioNews(url);
            case "GET /api/v1/gql/sports/scoreboard":
                return scoreboard(url);
            case "GET /ws/v3/mailboxes":
                return mailboxes(url);
            case "GET /v1/video/search":
                return videoSearch(url);
            case "GET /api/v1/home/facts":
                return facts(url);
            case "GET /api/v1/insights":
                return insights(url);
            case "GET /api/v1/insights/profile":
                return insightTopics();
            case "GET /api/v1/insights/module":
                return moduleInsights();
            case "GET /vibe/notification/app":
                return appNotifications(url);
            case "GET /api/techcrunch/v1/streams/lists/notifications/history":
                return notificationHistory(url);
            case "GET /api/techcrunch/v1/topics/list":
                return techTopics();
            case "GET /api/v2/topics/unread":
                return unreadCounts(url);
            case "GET /v2/articles":
                return partnerArticles(url);
            case "GET /api/v1/sports/teamfeed":
                return teamFeed(url);
            case "GET /v1/editorial/s/favorite_teams_stream":
                return favoriteTeams();
            case "GET /data/v2/search":
                return webSearch(url);
            case "GET /sugg/gossip/gossip-us-fastbreak":
                return suggestions(url);
            case "GET /help":
                return new Reply(200, null, helpPage);
            default:
                if ("POST".equals(method) && path.matches("/ws/v3/mailboxes/@\\.id==[^/]*/messages/@\\.id==[^/]+")) {
                    if (!knownMailbox(segments(path).get(4).substring("@.id==".length()))) {
                        return error(401, "no mailbox " + segments(path).get(4));
                    }
                    return clipCoupon(segments(path).get(6).substring("@.id==".length()), body);
                }
                if ("GET".equals(method) && path.matches("/v1/video/channels/[^/]+")) {
                    return videoChannel(url, segments(path).get(4));
                }
                if ("GET".equals(method) && path.matches("/v1/editorial/game/[^/]+/teams;out=main,images")) {
                    return gameInfo(url, segments(path).get(4));
                }
                // ContentApiService: POST {apiPath} under the content base URL, or /api/v1/{contentType}/news:
                // the stories of that category (the contentType, or the apiPath's last segment)
                if ("POST".equals(method) && ("content".equals(prefix) || path.matches("/api/v1/[^/]+/news"))) {
                    List<String> parts = segments(path);
                    String category = path.matches("/api/v1/[^/]+/news") ? parts.get(3) : parts.get(parts.size() - 1);
                    return contentStream(url, body, Collections.singleton(category));
                }
                return error(404, "no endpoint " + method + " " + path);
        }
    }

    // ---- news -------------------------------------------------------------------------------

    /**
     * The news stream: the need-to-know items and the first {@code count} other posts (default 10),
     * or, when {@code uuids} (a comma list from the previous page's meta.pagination.uuids) is given,
     * the next {@code count} of those. meta.pagination carries the uuids still to come, as the gql
     * streams do.
     */
    private Reply newsStream(HttpUrl url, String uuids) {
        int count = intParam(url.queryParameter("count"), DEFAULT_STREAM_COUNT);
        List<JsonObject> pending = pendingPosts(uuids);
        JsonArray results = new JsonArray();
        if (uuids == null) {
            // The first page leads with the need-to-know items (news.json's ntk), which the News card shows; the
            // stream's posts are the others.
            JsonArray ntkItems = new JsonArray();
            for (JsonElement uuid : this.ntk) {
                JsonObject post = postByUuid(uuid.getAsString());
                pending.remove(post);
                JsonObject item = newsResult(post);
                item.remove("type");
                ntkItems.add(item);
            }
            JsonObject ntk = new JsonObject();
            ntk.addProperty("type", "ntk");
            ntk.add("items", ntkItems);
            results.add(ntk);
        }
        List<JsonObject> page = pending.subList(0, Math.min(count, pending.size()));
        List<JsonObject> rest = pending.subList(page.size(), pending.size());
        for (JsonObject post : page) {
            results.add(newsResult(post));
        }
        JsonObject items = new JsonObject();
        items.add("result", results);
        items.add("error", JsonNull.INSTANCE);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination(rest, count));
        meta.addProperty("nextPage", !rest.isEmpty());
        JsonObject response = new JsonObject();
        response.add("items", items);
        response.add("meta", meta);
        return json(200, response);
    }

    /**
     * The morning brief: the news stream's first page, or, with a listId (from a brief push), the
     * posts of that brief list in news.json's briefs, in the same shape.
     */
    private Reply morningBrief(HttpUrl url) {
        String listId = url.queryParameter("listId");
        if (listId == null) {
            return newsStream(url, url.queryParameter("uuids"));
        }
        for (JsonElement brief : briefs) {
            if (brief.getAsJsonObject().get("listId").getAsString().equals(listId)) {
                List<String> uuids = new ArrayList<>();
                for (JsonElement uuid : brief.getAsJsonObject().getAsJsonArray("uuids")) {
                    uuids.add(uuid.getAsString());
                }
                String rest = url.queryParameter("uuids");
                return newsStream(url, rest != null ? rest : String.join(",", uuids));
            }
        }
        return error(404, "no brief list " + listId);
    }

    /**
     * The entertainment feed: the newest posts up to count (default 10) as its stream items, the
     * first three of them also as its need-to-know (ntk) items.
     */
    private Reply entertainmentNews(HttpUrl url) {
        int count = intParam(url.queryParameter("count"), DEFAULT_STREAM_COUNT);
        List<JsonObject> newest = new ArrayList<>();
        for (JsonElement element : posts) {
            newest.add(element.getAsJsonObject());
        }
        newest.sort((a, b) -> Long.compare(b.getAsJsonObject("content").get("publishedAt").getAsLong(),
                a.getAsJsonObject("content").get("publishedAt").getAsLong()));
        JsonArray ntk = new JsonArray();
        JsonArray stream = new JsonArray();
        for (JsonObject post : newest.subList(0, Math.min(count, newest.size()))) {
            JsonObject content = post.getAsJsonObject("content");
            JsonObject item = new JsonObject();
            item.add("type", content.get("type"));
            item.add("cauuid", content.get("uuid"));
            item.add("title", content.get("title"));
            item.add("link", content.get("url"));
            item.add("summary", content.get("summary"));
            JsonArray assets = new JsonArray();
            JsonElement cover = content.get("cover");
            if (cover != null && cover.isJsonObject()) {
                // The original picture, then its other resolutions.
                JsonObject image = cover.getAsJsonObject().getAsJsonObject("image");
                JsonObject original = new JsonObject();
                original.add("width", image.get("originalWidth"));
                original.add("height", image.get("originalHeight"));
                original.add("url", image.get("originalUrl"));
                original.addProperty("tag", "original");
                assets.add(original);
                for (JsonElement resolution : image.getAsJsonArray("resolutions")) {
                    if (!"original".equals(resolution.getAsJsonObject().get("tag").getAsString())) {
                        JsonObject asset = new JsonObject();
                        for (String key : new String[] {"width", "height", "url", "tag"}) {
                            asset.add(key, resolution.getAsJsonObject().get(key));
                        }
                        assets.add(asset);
                    }
                }
            }
            item.add("image_assets", assets);
            item.add("publisher", content.getAsJsonObject("provider").get("displayName"));
            item.add("content", content.get("body"));
            item.add("videoEnrichment", content.get("video"));
            item.addProperty("isCaas", true);
            item.add("publishedAt", content.get("publishedAt"));
            item.add("contextType", post.get("contextType"));
            item.add("provider", content.get("provider"));
            if (ntk.size() < 3) {
                ntk.add(item);
            }
            JsonObject streamItem = item.deepCopy();
            streamItem.add("id", streamItem.remove("cauuid"));
            streamItem.add("author", streamItem.remove("publisher"));
            streamItem.add("contexType", streamItem.remove("contextType"));
            stream.add(streamItem);
        }
        JsonObject result = new JsonObject();
        result.add("stream", stream);
        result.add("ntk", ntk);
        JsonObject response = new JsonObject();
        response.add("error", JsonNull.INSTANCE);
        response.add("result", result);
        return json(200, response);
    }

    /** One post by its uuid, given as contentId. */
    private Reply newsArticle(HttpUrl url) {
        String contentId = url.queryParameter("contentId");
        JsonObject post = postByUuid(contentId);
        JsonObject items = new JsonObject();
        JsonArray results = new JsonArray();
        if (post != null) {
            results.add(newsResult(post));
        }
        items.add("result", results);
        items.add("error", post == null ? message("no post with uuid " + contentId) : JsonNull.INSTANCE);
        JsonObject response = new JsonObject();
        response.add("items", items);
        response.add("meta", JsonNull.INSTANCE);
        return json(post == null ? 404 : 200, response);
    }

    /** Posts about any of the body's entityId list (topic ids), newest first, up to count. */
    private Reply personalizedNews(HttpUrl url, String body) {
        Set<String> ids = new LinkedHashSet<>();
        JsonElement entityIds = JsonParser.parseString(body).getAsJsonObject().get("entityId");
        if (entityIds != null && entityIds.isJsonArray()) {
            for (JsonElement id : entityIds.getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        }
        int count = intParam(url.queryParameter("count"), DEFAULT_STREAM_COUNT);
        JsonArray results = new JsonArray();
        for (JsonObject post : postsAbout(ids)) {
            if (results.size() < count) {
                results.add(newsResult(post));
            }
        }
        JsonObject items = new JsonObject();
        items.add("result", results);
        items.add("error", JsonNull.INSTANCE);
        JsonObject response = new JsonObject();
        response.add("items", items);
        response.add("meta", JsonNull.INSTANCE);
        return json(200, response);
    }

    /** The deep dive of one topic (body id and type): its newest posts up to count, and the topic's category. */
    private Reply topicNews(HttpUrl url, String body) {
        JsonObject posted = JsonParser.parseString(body).getAsJsonObject();
        String id = posted.get("id").getAsString();
        JsonObject topic = topicById(id);
        if (topic == null || !topic.get("type").getAsString().equals(posted.get("type").getAsString())) {
            return error(404, "no topic " + id);
        }
        JsonObject result = new JsonObject();
        List<JsonObject> about = postsAbout(Collections.singleton(id));
        int count = intParam(url.queryParameter("count"), DEFAULT_STREAM_COUNT);
        result.add("items", newsItems(about.subList(0, Math.min(count, about.size()))));
        result.add("category", topic.get("category"));
        JsonObject response = new JsonObject();
        response.add("result", result);
        return json(200, response);
    }

    /** Posts about the topics followed, grouped by the topics' category (sports, entertainment, politics), and the reader's portfolio stories (finance). */
    private Reply followedTopicsNews(HttpUrl url, String cookie) {
        String ns = url.queryParameter("ns");
        Set<String> wanted = ns == null || ns.isEmpty() ? null : new LinkedHashSet<>(Arrays.asList(ns.split(",")));
        JsonObject response = new JsonObject();
        for (String category : Arrays.asList("sports", "entertainment", "politics")) {
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject topic : followedTopics()) {
                if (topic.get("category").getAsString().equals(category)) {
                    ids.add(topic.get("id").getAsString());
                }
            }
            JsonObject group = new JsonObject();
            group.add("items", newsItems(postsAbout(ids)));
            if (wanted == null || wanted.contains(category)) {
                response.add(category, group);
            }
        }
        if (wanted == null || wanted.contains("finance")) {
            response.add("finance", portfolioStream(intParam(url.queryParameter("count"), DEFAULT_STREAM_COUNT), guidOf(cookie)));
        }
        return json(200, response);
    }

    /** The reader's guid: the z field of the T cookie the sign-in service sets ("T=z=<guid>"), or null without one. */
    private static String guidOf(String cookie) {
        for (String part : cookie != null ? cookie.split(";") : new String[0]) {
            if (part.trim().startsWith("T=z=")) {
                return part.trim().substring(4);
            }
        }
        return null;
    }

    /** The stories about these topics among these lists (the posts when none is given), newest first. */
    private List<JsonObject> postsAbout(Set<String> ids, JsonArray... lists) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonArray list : lists.length == 0 ? new JsonArray[] {posts} : lists) {
            for (JsonElement element : list) {
                for (JsonElement entity : element.getAsJsonObject().getAsJsonArray("entities")) {
                    if (ids.contains(entity.getAsString())) {
                        found.add(element.getAsJsonObject());
                        break;
                    }
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.getAsJsonObject("content").get("publishedAt").getAsLong(),
                a.getAsJsonObject("content").get("publishedAt").getAsLong()));
        return found;
    }

    private static JsonArray newsItems(List<JsonObject> list) {
        JsonArray items = new JsonArray();
        for (JsonObject post : list) {
            JsonObject item = new JsonObject();
            item.add("content", post.get("content"));
            item.add("contextType", post.get("contextType"));
            item.add("tags", post.get("tags"));
            items.add(item);
        }
        return items;
    }

    /** The posts tagged sports and the stories of sports.json, newest first, up to count, in the sports feed shape. */
    private Reply sportsNews(HttpUrl url) {
        int count = intParam(url.queryParameter("count"), DEFAULT_STREAM_COUNT);
        List<JsonObject> sports = new ArrayList<>();
        for (JsonElement element : posts) {
            if (element.getAsJsonObject().getAsJsonArray("tags").contains(new JsonPrimitive("sports"))) {
                sports.add(element.getAsJsonObject());
            }
        }
        for (JsonElement element : this.sports.getAsJsonArray("stories")) {
            sports.add(element.getAsJsonObject());
        }
        sports.sort((a, b) -> Long.compare(b.getAsJsonObject("content").get("publishedAt").getAsLong(),
                a.getAsJsonObject("content").get("publishedAt").getAsLong()));
        JsonArray results = new JsonArray();
        for (JsonObject post : sports.subList(0, Math.min(count, sports.size()))) {
            results.add(feedResult(post, "sports"));
        }
        JsonObject items = new JsonObject();
        items.add("result", results);
        items.add("error", JsonNull.INSTANCE);
        JsonObject response = new JsonObject();
        response.add("items", items);
        return json(200, response);
    }

    /** A post in the feed shape of the sports and finance news, its main image with its original size first. */
    private static JsonObject feedResult(JsonObject post, String category) {
        JsonObject content = post.getAsJsonObject("content");
        JsonObject result = new JsonObject();
        result.add("uuid", content.get("uuid"));
        result.add("article_id", content.get("uuid"));
        result.add("title", content.get("title"));
        result.add("type", content.get("type"));
        result.add("link", content.get("url"));
        result.addProperty("published_at", content.get("publishedAt").getAsString());
        result.add("summary", content.get("summary"));
        result.add("publisher", content.getAsJsonObject("provider").get("displayName"));
        result.add("content", content.get("body"));
        result.addProperty("category", category);
        result.add("context_id", content.get("uuid"));
        result.addProperty("isCaas", true);
        result.add("provider", content.get("provider"));
        JsonElement cover = content.get("cover");
        if (cover != null && cover.isJsonObject()) {
            JsonObject image = cover.getAsJsonObject().getAsJsonObject("image");
            JsonObject mainImage = new JsonObject();
            mainImage.add("original_url", image.get("originalUrl"));
            mainImage.add("original_width", image.get("originalWidth"));
            mainImage.add("original_height", image.get("originalHeight"));
            JsonArray resolutions = image.getAsJsonArray("resolutions").deepCopy();
            if (!resolutions.toString().contains("\"original\"")) {
                JsonObject original = new JsonObject();
                original.addProperty("tag", "original");
                original.add("url", image.get("originalUrl"));
                original.add("width", image.get("originalWidth"));
                original.add("height", image.get("originalHeight"));
                resolutions.add(original);
            }
            mainImage.add("resolutions", resolutions);
            result.add("main_image", mainImage);
        }
        return result;
    }

    /** One post by its url, in the post-from-url shape. */
    private Reply postFromUrl(HttpUrl url) {
        String wanted = url.queryParameter("url");
        JsonObject post = null;
        for (JsonElement element : posts) {
            if (element.getAsJsonObject().getAsJsonObject("content").get("url").getAsString().equals(wanted)) {
                post = element.getAsJsonObject();
            }
        }
        JsonArray results = new JsonArray();
        if (post != null) {
            JsonObject content = post.getAsJsonObject("content").deepCopy();
            content.addProperty("isHosted", true);
            JsonObject result = new JsonObject();
            result.add("id", content.get("uuid"));
            result.add("type", content.get("type"));
            result.add("postUrl", content.get("url"));
            result.add("postContentId", content.get("uuid"));
            result.add("leadAttribution", content.getAsJsonObject("provider").get("displayName"));
            result.add("publishedAt", content.get("publishedAt"));
            JsonArray topicList = new JsonArray();
            for (JsonElement tag : post.getAsJsonArray("tags")) {
                JsonObject topic = new JsonObject();
                topic.add("id", tag);
                topic.add("name", tag);
                topicList.add(topic);
            }
            result.add("topics", topicList);
            result.add("content", content);
            results.add(result);
        }
        JsonObject items = new JsonObject();
        items.add("result", results);
        items.add("error", post == null ? message("no post with url " + wanted) : JsonNull.INSTANCE);
        JsonObject response = new JsonObject();
        response.add("items", items);
        return json(post == null ? 404 : 200, response);
    }

    /** The posts named by uuids (a comma list) or by url, in the tech article shape. */
    private Reply techArticle(HttpUrl url) {
        String uuids = url.queryParameter("uuids");
        String link = url.queryParameter("url");
        JsonArray main = new JsonArray();
        List<String> wanted = uuids == null ? Collections.emptyList() : Arrays.asList(uuids.split(","));
        JsonArray stories = posts.deepCopy();
        stories.addAll(categoryStories);
        for (JsonElement element : stories) {
            JsonObject content = element.getAsJsonObject().getAsJsonObject("content");
            if (wanted.contains(content.get("uuid").getAsString()) || content.get("url").getAsString().equals(link)) {
                JsonObject item = new JsonObject();
                item.add("id", content.get("uuid"));
                JsonObject articleContent = streamContent(element.getAsJsonObject());
                articleContent.remove("id");
                articleContent.addProperty("isExtraCrunchContent", false);
                item.add("content", articleContent);
                main.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("main", main);
        JsonObject response = new JsonObject();
        response.add("data", data);
        response.add("errors", main.size() == 0 ? message("no article for " + url.query()) : JsonNull.INSTANCE);
        response.addProperty("status", main.size() == 0 ? "error" : "success");
        return json(main.size() == 0 ? 404 : 200, response);
    }

    private JsonObject newsResult(JsonObject post) {
        JsonObject result = new JsonObject();
        result.addProperty("type", "post");
        result.add("contextType", post.get("contextType"));
        result.add("content", post.get("content"));
        return result;
    }

    /** The posts a page starts from: all posts in order, or those named in a uuids list, in its order. */
    private List<JsonObject> pendingPosts(String uuids) {
        List<JsonObject> pending = new ArrayList<>();
        if (uuids == null || uuids.isEmpty()) {
            for (JsonElement post : posts) {
                pending.add(post.getAsJsonObject());
            }
            return pending;
        }
        for (String uuid : uuids.split(",")) {
            JsonObject post = postByUuid(uuid.trim());
            if (post != null) {
                pending.add(post);
            }
        }
        return pending;
    }

    /** A post of the news stream, a finance story or a category story, by its uuid. */
    private JsonObject postByUuid(String uuid) {
        for (JsonArray list : new JsonArray[] {posts, financeStories, categoryStories}) {
            for (JsonElement post : list) {
                if (uuidOf(post.getAsJsonObject()).equals(uuid)) {
                    return post.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String uuidOf(JsonObject post) {
        return post.getAsJsonObject("content").get("uuid").getAsString();
    }

    private static JsonObject pagination(List<JsonObject> rest, int requested) {
        List<String> uuids = new ArrayList<>();
        for (JsonObject post : rest) {
            uuids.add(uuidOf(post));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("uuids", String.join(",", uuids));
        pagination.addProperty("remainingCount", rest.size());
        pagination.addProperty("requestedCount", requested);
        return pagination;
    }

    /**
     * The gql content streams (ContentApiService and the mainstream): posts in the stream shape,
     * paged by {@code count} and the body's gqlVariables.main.pagination.uuids. The first page takes
     * the posts and category stories tagged with any of {@code tags} (any case), or all posts when
     * tags is null.
     */
    private Reply contentStream(HttpUrl url, String body, Set<String> tags) {
        int count = intParam(url.queryParameter("count"), DEFAULT_STREAM_COUNT);
        String uuids = null;
        if (!body.isEmpty()) {
            JsonObject pagination = path(JsonParser.parseString(body), "gqlVariables", "main", "pagination");
            if (pagination != null && pagination.has("uuids") && !pagination.get("uuids").isJsonNull()) {
                uuids = pagination.get("uuids").getAsString();
            }
        }
        List<JsonObject> pending = pendingPosts(uuids);
        if ((uuids == null || uuids.isEmpty()) && tags != null) {
            for (JsonElement story : categoryStories) {
                pending.add(story.getAsJsonObject());
            }
            pending.removeIf(post -> !taggedWithAny(post, tags));
        }
        List<JsonObject> page = pending.subList(0, Math.min(count, pending.size()));
        List<JsonObject> rest = pending.subList(page.size(), pending.size());
        JsonArray stream = new JsonArray();
        for (JsonObject post : page) {
            JsonObject item = new JsonObject();
            item.addProperty("id", uuidOf(post));
            item.add("content", streamContent(post));
            stream.add(item);
        }
        JsonObject main = new JsonObject();
        main.addProperty("nextPage", !rest.isEmpty());
        main.add("pagination", pagination(rest, count));
        main.add("stream", stream);
        JsonObject data = new JsonObject();
        data.add("main", main);
        JsonObject response = new JsonObject();
        response.add("data", data);
        response.addProperty("status", "success");
        return json(200, response);
    }

    private static boolean taggedWithAny(JsonObject post, Set<String> tags) {
        for (JsonElement tag : post.getAsJsonArray("tags")) {
            for (String wanted : tags) {
                if (wanted.trim().equalsIgnoreCase(tag.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A post in the gql stream item shape. */
    private static JsonObject streamContent(JsonObject post) {
        JsonObject content = post.getAsJsonObject("content");
        JsonObject streamContent = new JsonObject();
        streamContent.addProperty("id", uuidOf(post));
        streamContent.add("title", content.get("title"));
        streamContent.add("summary", content.get("summary"));
        streamContent.add("link", content.get("url"));
        streamContent.add("pubDate", content.get("publishedAt"));
        streamContent.add("contextType", post.get("contextType"));
        streamContent.add("tags", post.get("tags"));
        streamContent.add("provider", content.get("provider"));
        JsonObject author = new JsonObject();
        author.add("displayName", content.get("author"));
        streamContent.add("author", author);
        JsonObject streamBody = new JsonObject();
        streamBody.add("markup", content.get("body"));
        streamContent.add("body", streamBody);
        return streamContent;
    }

    // ---- weather ----------------------------------------------------------------------------

    /**
     * Weather for the locations named by woeid.json ("[a,b]", in that order), or for the location
     * nearest to lat/lon.
     */
    private Reply weather(HttpUrl url) {
        List<JsonObject> chosen = new ArrayList<>();
        String woeids = url.queryParameter("woeid.json");
        if (woeids != null) {
            for (String woeid : woeids.replace("[", "").replace("]", "").split(",")) {
                JsonObject location = locationByWoeid(woeid.trim().replace("\"", ""));
                if (location != null) {
                    chosen.add(location);
                }
            }
        } else if (url.queryParameter("lat") != null && url.queryParameter("lon") != null) {
            chosen.add(nearestLocation(Double.parseDouble(url.queryParameter("lat")),
                    Double.parseDouble(url.queryParameter("lon"))));
        } else {
            return error(400, "weather needs woeid.json or lat and lon");
        }
        JsonArray geo = new JsonArray();
        JsonArray observations = new JsonArray();
        JsonArray daily = new JsonArray();
        JsonArray hourly = new JsonArray();
        JsonArray photos = new JsonArray();
        for (JsonObject location : chosen) {
            long woeid = location.get("woeid").getAsLong();
            JsonObject place = new JsonObject();
            place.addProperty("woeid", woeid);
            place.add("display_name", location.get("display_name"));
            place.add("full_display_name", location.get("full_display_name"));
            place.add("timezone_id", location.get("timezone_id"));
            geo.add(place);
            JsonObject observation = location.getAsJsonObject("observation").deepCopy();
            observation.addProperty("woeid", woeid);
            observation.addProperty("record_key", String.valueOf(woeid));
            observations.add(observation);
            for (JsonElement forecast : location.getAsJsonArray("daily")) {
                JsonObject item = forecast.getAsJsonObject().deepCopy();
                item.addProperty("woeid", woeid);
                daily.add(item);
            }
            for (JsonElement forecast : location.getAsJsonArray("hourly")) {
                JsonObject item = forecast.getAsJsonObject().deepCopy();
                item.addProperty("woeid", woeid);
                hourly.add(item);
            }
            JsonObject photo = location.getAsJsonObject("photo").deepCopy();
            photo.addProperty("woeid", woeid);
            photo.addProperty("record_key", String.valueOf(woeid));
            photos.add(photo);
        }
        JsonObject response = new JsonObject();
        response.add("unified_geo_locations", resultOf(geo));
        response.add("current_observations", resultOf(observations));
        response.add("daily_forecasts", resultOf(daily));
        response.add("hourly_forecasts", resultOf(hourly));
        JsonObject photosData = new JsonObject();
        photosData.add("result", photos);
        response.add("photos", photosData);
        return json(200, response);
    }

    private JsonObject nearestLocation(double lat, double lon) {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : locations) {
            JsonObject location = element.getAsJsonObject();
            double distance = distanceKm(lat, lon, location.get("centroid_latitude").getAsDouble(),
                    location.get("centroid_longitude").getAsDouble());
            if (distance < best) {
                best = distance;
                nearest = location;
            }
        }
        return nearest;
    }

    /**
     * The local-news location for the device's Geo-Position header ("lat;lon epu=..", URL-encoded or
     * not): the nearest location of the data, with its market id and whether it has local news.
     */
    private Reply localNewsLocation(String geoPosition) {
        if (geoPosition == null) {
            return error(400, "local news location needs the Geo-Position header");
        }
        String[] latLon = URLDecoder.decode(geoPosition, StandardCharsets.UTF_8).split("[; ]+");
        JsonObject location = nearestLocation(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
        JsonObject data = new JsonObject();
        data.addProperty("woeid", location.get("woeid").getAsString());
        data.add("dma_id", location.get("dma_id"));
        data.add("has_localnews", location.get("has_localnews"));
        JsonArray result = new JsonArray();
        result.add(data);
        JsonObject response = new JsonObject();
        response.add("location", resultOf(result));
        return json(200, response);
    }

    /** Locations whose name contains the query, case-insensitively. */
    private Reply geoSearch(HttpUrl url) {
        String query = lower(url.queryParameter("query"));
        JsonArray found = new JsonArray();
        for (JsonElement element : locations) {
            JsonObject location = element.getAsJsonObject();
            if (!query.isEmpty() && lower(location.get("full_display_name").getAsString()).contains(query)) {
                found.add(geoLocation(location));
            }
        }
        JsonObject response = new JsonObject();
        response.add("geosearch", resultOf(found));
        return json(200, response);
    }

    private Reply geoLookup(HttpUrl url) {
        String woeid = url.queryParameter("woeid");
        JsonObject location = woeid == null ? null : locationByWoeid(woeid);
        JsonArray found = new JsonArray();
        JsonObject result = new JsonObject();
        if (location != null) {
            found.add(geoLocation(location));
        }
        result.add("result", found);
        result.add("error", location == null ? message("no location with woeid " + woeid) : JsonNull.INSTANCE);
        JsonObject response = new JsonObject();
        response.add("geolookup", result);
        return json(200, response);
    }

    private static JsonObject geoLocation(JsonObject location) {
        JsonObject geo = new JsonObject();
        for (String key : Arrays.asList("woeid", "centroid_latitude", "centroid_longitude", "country_name",
                "country_code", "display_name", "full_display_name", "timezone_id")) {
            geo.add(key, location.get(key));
        }
        return geo;
    }

    private JsonObject locationByWoeid(String woeid) {
        for (JsonElement element : locations) {
            if (element.getAsJsonObject().get("woeid").getAsString().equals(woeid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- search -----------------------------------------------------------------------------

    /**
     * Posts whose title, summary or tags contain every term, paged by count (default 5). The
     * meta's next value resumes the same search at the following offset.
     */
    private Reply search(HttpUrl url) {
        String terms = url.queryParameter("terms");
        int offset = 0;
        String next = url.queryParameter("next");
        if (next != null) {
            int colon = next.indexOf(':');
            offset = Integer.parseInt(next.substring(0, colon));
            terms = next.substring(colon + 1);
        }
        int count = intParam(url.queryParameter("count"), DEFAULT_SEARCH_COUNT);
        List<JsonObject> matches = matchingPosts(terms);
        List<JsonObject> page = matches.subList(Math.min(offset, matches.size()), Math.min(offset + count, matches.size()));
        JsonArray results = new JsonArray();
        for (JsonObject post : page) {
            JsonObject content = post.getAsJsonObject("content");
            JsonObject result = new JsonObject();
            result.add("id", content.get("uuid"));
            result.add("type", content.get("type"));
            result.add("leadAttribution", content.getAsJsonObject("provider").get("displayName"));
            result.addProperty("isBookmarked", bookmarks.containsKey(uuidOf(post)));
            JsonObject searchContent = content.deepCopy();
            searchContent.remove("video");
            searchContent.addProperty("isHosted", true);
            result.add("content", searchContent);
            results.add(result);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("totalResults", matches.size());
        meta.addProperty("numResults", page.size());
        int end = offset + page.size();
        if (end < matches.size()) {
            meta.addProperty("next", end + ":" + terms);
        }
        JsonObject search = new JsonObject();
        JsonObject items = new JsonObject();
        items.add("result", results);
        search.add("items", items);
        JsonObject metas = new JsonObject();
        JsonArray metaResults = new JsonArray();
        metaResults.add(meta);
        metas.add("result", metaResults);
        search.add("meta", metas);
        JsonObject data = new JsonObject();
        data.add("search", search);
        JsonObject response = new JsonObject();
        response.add("data", data);
        response.addProperty("status", "success");
        return json(200, response);
    }

    /**
     * The search SDK's one path for its verticals (web, images, videos): the posts matching the
     * query, from offset, hits (default 25) at a time. Web gives them as algo results, images as
     * their cover pictures, videos as their videos. While more remain, a pagination section's
     * nextOffset gives the step to the next page (the app adds it to the offset it holds).
     */
    private Reply sdkSearch(HttpUrl url) {
        String vertical = url.queryParameter("vertical") == null ? "web" : url.queryParameter("vertical");
        List<JsonObject> matches = matchingPosts(url.queryParameter("query"));
        if (!"web".equals(vertical)) {
            String key = "images".equals(vertical) ? "cover" : "video";
            matches.removeIf(post -> !post.getAsJsonObject("content").has(key)
                    || !post.getAsJsonObject("content").get(key).isJsonObject());
        }
        int offset = intParam(url.queryParameter("offset"), 0);
        int hits = intParam(url.queryParameter("hits"), 25);
        List<JsonObject> page = matches.subList(Math.min(offset, matches.size()), Math.min(offset + hits, matches.size()));
        JsonArray found = new JsonArray();
        for (JsonObject post : page) {
            JsonObject content = post.getAsJsonObject("content");
            JsonObject hit = new JsonObject();
            if ("web".equals(vertical)) {
                hit.add("title", content.get("title"));
                hit.add("excerpt", content.get("summary"));
                hit.add("url", content.get("url"));
            } else if ("images".equals(vertical)) {
                JsonObject image = content.getAsJsonObject("cover").getAsJsonObject("image");
                hit.add("src", image.get("originalUrl"));
                hit.add("title", content.get("title"));
                hit.add("source", content.getAsJsonObject("provider").get("displayName"));
                hit.add("height", image.get("originalHeight"));
                hit.add("width", image.get("originalWidth"));
                hit.add("href", content.get("url"));
            } else {
                hit.add("text", content.get("title"));
                hit.add("url", content.getAsJsonObject("video").get("url"));
                hit.add("image", path(content, "cover", "image") != null
                        ? path(content, "cover", "image").get("originalUrl") : JsonNull.INSTANCE);
            }
            found.add(hit);
        }
        JsonObject data = new JsonObject();
        data.add("web".equals(vertical) ? "results" : vertical, found);
        JsonArray items = new JsonArray();
        items.add(searchSection("web".equals(vertical) ? "searchCenterMiddle" : "searchCenterTop",
                "web".equals(vertical) ? "algo" : "dd", vertical, data));
        if (offset + page.size() < matches.size()) {
            JsonObject next = new JsonObject();
            next.add("nextOffset", "web".equals(vertical) ? new JsonPrimitive(String.valueOf(page.size()))
                    : new JsonPrimitive(page.size()));
            items.add(searchSection("searchBottom", "pagination", "pagination", next));
        }
        JsonObject search = new JsonObject();
        search.add("items", items);
        JsonObject response = new JsonObject();
        response.add("search", search);
        JsonObject root = new JsonObject();
        root.add("response", response);
        return json(200, root);
    }

    private static JsonObject searchSection(String region, String type, String name, JsonObject value) {
        JsonObject data = new JsonObject();
        data.add(name, value);
        JsonObject section = new JsonObject();
        section.addProperty("region", region);
        section.addProperty("type", type);
        section.addProperty("name", name);
        section.add("data", data);
        return section;
    }

    private List<JsonObject> matchingPosts(String terms) {
        List<JsonObject> matches = new ArrayList<>();
        String[] words = lower(terms).trim().split("\\s+");
        if (words.length == 0 || words[0].isEmpty()) {
            return matches;
        }
        for (JsonElement element : posts) {
            JsonObject post = element.getAsJsonObject();
            JsonObject content = post.getAsJsonObject("content");
            String text = lower(content.get("title").getAsString() + " " + content.get("summary").getAsString()
                    + " " + post.get("tags"));
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                matches.add(post);
            }
        }
        return matches;
    }

    /** Words of the post titles and topic names that start with the typed terms, up to count (default 10). */
    private Reply searchAssist(HttpUrl url) {
        Set<String> keywords = keywords(url.queryParameter("terms"), intParam(url.queryParameter("count"), 10));
        JsonObject result = new JsonObject();
        JsonArray list = new JsonArray();
        for (String keyword : keywords) {
            list.add(keyword);
        }
        result.add("keywords", list);
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject items = new JsonObject();
        items.add("result", results);
        JsonObject response = new JsonObject();
        response.add("items", items);
        return json(200, response);
    }

    private Set<String> keywords(String terms, int count) {
        String prefix = lower(terms).trim();
        Set<String> keywords = new LinkedHashSet<>();
        List<String> phrases = new ArrayList<>();
        for (JsonElement post : posts) {
            phrases.addAll(Arrays.asList(lower(post.getAsJsonObject().getAsJsonObject("content").get("title").getAsString())
                    .replaceAll("[^\\p{L}\\p{N} ]", "").split(" ")));
        }
        for (JsonElement topic : topics) {
            phrases.add(lower(topic.getAsJsonObject().get("longName").getAsString()));
        }
        for (String phrase : phrases) {
            if (!prefix.isEmpty() && phrase.startsWith(prefix) && keywords.size() < count) {
                keywords.add(phrase);
            }
        }
        return keywords;
    }

    /** The search box's suggestions for the typed command, as "r" entries of "k" keywords. */
    private Reply suggestions(HttpUrl url) {
        JsonArray list = new JsonArray();
        for (String keyword : keywords(url.queryParameter("command"), 10)) {
            JsonObject item = new JsonObject();
            item.addProperty("k", keyword);
            list.add(item);
        }
        JsonObject response = new JsonObject();
        response.addProperty("q", url.queryParameter("command"));
        response.add("r", list);
        return json(200, response);
    }

    /** The newest posts (count from the variables JSON, default 10) and the trending topics' names. */
    private Reply trendingSearch(HttpUrl url) {
        int count = 10;
        String variables = url.queryParameter("variables");
        if (variables != null) {
            JsonObject vars = JsonParser.parseString(variables).getAsJsonObject();
            if (vars.has("count")) {
                count = vars.get("count").getAsInt();
            }
        }
        List<JsonObject> newest = new ArrayList<>();
        for (JsonElement post : posts) {
            newest.add(post.getAsJsonObject());
        }
        newest.sort((a, b) -> Long.compare(b.getAsJsonObject("content").get("publishedAt").getAsLong(),
                a.getAsJsonObject("content").get("publishedAt").getAsLong()));
        JsonArray articles = new JsonArray();
        for (JsonObject post : newest.subList(0, Math.min(count, newest.size()))) {
            JsonObject content = post.getAsJsonObject("content");
            JsonObject article = new JsonObject();
            article.add("newsProvider", content.getAsJsonObject("provider").get("displayName"));
            JsonElement cover = content.get("cover");
            article.add("imageUrl", cover != null && cover.isJsonObject()
                    ? cover.getAsJsonObject().getAsJsonObject("image").get("originalUrl") : JsonNull.INSTANCE);
            article.add("searchTerm", post.getAsJsonArray("tags").get(0));
            article.add("newsUrl", content.get("url"));
            article.add("title", content.get("title"));
            article.add("publishedTime", content.get("publishedAt"));
            articles.add(article);
        }
        JsonArray names = new JsonArray();
        for (JsonObject topic : trendingTopics()) {
            names.add(topic.get("longName"));
        }
        JsonObject trending = new JsonObject();
        trending.add("articles", articles);
        trending.add("topics", names);
        JsonObject search = new JsonObject();
        search.add("trending", trending);
        JsonObject data = new JsonObject();
        data.add("search", search);
        JsonObject response = new JsonObject();
        response.add("data", data);
        response.addProperty("status", "success");
        return json(200, response);
    }

    // ---- bookmarks --------------------------------------------------------------------------

    /** Stores (or replaces) the posted bookmark, stamped with the time it arrived. */
    private Reply addBookmark(String body) {
        JsonObject posted = JsonParser.parseString(body).getAsJsonObject();
        if (!posted.has("id") || posted.get("id").isJsonNull()) {
            return error(400, "bookmark without id");
        }
        String id = posted.get("id").getAsString();
        JsonObject bookmark = new JsonObject();
        bookmark.addProperty("id", id);
        bookmark.add("type", posted.get("type"));
        bookmark.add("context", posted.get("context"));
        bookmark.addProperty("timestamp", (int) (System.currentTimeMillis() / 1000));
        bookmarks.remove(id);
        bookmarks.put(id, bookmark);
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("count", bookmarks.size());
        JsonObject response = new JsonObject();
        response.add("result", result);
        return json(200, response);
    }

    /** Stored bookmarks, newest first, paged by count (default 20) and the meta's next offset. */
    private Reply bookmarksList(HttpUrl url) {
        List<JsonObject> newest = new ArrayList<>(bookmarks.values());
        Collections.reverse(newest);
        int count = intParam(url.queryParameter("count"), DEFAULT_BOOKMARKS_COUNT);
        int offset = Math.min(intParam(url.queryParameter("next"), 0), newest.size());
        List<JsonObject> page = newest.subList(offset, Math.min(offset + count, newest.size()));
        JsonArray results = new JsonArray();
        for (JsonObject bookmark : page) {
            results.add(bookmark);
        }
        JsonObject items = new JsonObject();
        items.add("result", results);
        JsonObject next = new JsonObject();
        if (offset + page.size() < newest.size()) {
            next.addProperty("next", String.valueOf(offset + page.size()));
        } else {
            next.add("next", JsonNull.INSTANCE);
        }
        JsonArray metaResults = new JsonArray();
        metaResults.add(next);
        JsonObject meta = new JsonObject();
        meta.add("result", metaResults);
        JsonObject response = new JsonObject();
        response.add("items", items);
        response.add("meta", meta);
        return json(200, response);
    }

    // ---- coupons ----------------------------------------------------------------------------

    /** The inbox coupons, marked saved when clipped. */
    private Reply inboxCoupons(HttpUrl url) {
        JsonArray result = new JsonArray();
        for (JsonElement coupon : coupons.getAsJsonArray("inbox")) {
            result.add(couponData(coupon.getAsJsonObject()));
        }
        return couponResponse(result, new JsonArray());
    }

    /**
     * Groupons within radiusInMiles (default 50) of latitude/longitude, nearest first, up to limit
     * (default 10).
     */
    private Reply groupons(HttpUrl url) {
        if (url.queryParameter("latitude") == null || url.queryParameter("longitude") == null) {
            return error(400, "groupons need latitude and longitude");
        }
        double lat = Double.parseDouble(url.queryParameter("latitude"));
        double lon = Double.parseDouble(url.queryParameter("longitude"));
        double radiusKm = Double.parseDouble(url.queryParameter("radiusInMiles") == null ? "50"
                : url.queryParameter("radiusInMiles")) * 1.609344;
        int limit = intParam(url.queryParameter("limit"), 10);
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement element : coupons.getAsJsonArray("groupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (distanceKm(lat, lon, coupon.get("latitude").getAsDouble(), coupon.get("longitude").getAsDouble()) <= radiusKm) {
                near.add(coupon);
            }
        }
        near.sort((a, b) -> Double.compare(
                distanceKm(lat, lon, a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble()),
                distanceKm(lat, lon, b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble())));
        JsonArray result = new JsonArray();
        for (JsonObject coupon : near.subList(0, Math.min(limit, near.size()))) {
            result.add(couponData(coupon));
        }
        return couponResponse(new JsonArray(), result);
    }

    private JsonObject couponData(JsonObject coupon) {
        JsonObject data = coupon.deepCopy();
        data.remove("latitude");
        data.remove("longitude");
        data.addProperty("isSaved", clipped.contains(coupon.get("cardId").getAsString()));
        return data;
    }

    private static Reply couponResponse(JsonArray recommended, JsonArray groupon) {
        JsonObject response = new JsonObject();
        response.add("recommendedDeals", resultOf(recommended));
        response.add("grouponDeals", resultOf(groupon));
        return json(200, response);
    }

    /** Clips (deco "TAG") or unclips ("-TAG") an inbox coupon; the inbox then reports it saved or not. */
    private Reply clipCoupon(String cardId, String body) {
        boolean known = false;
        for (JsonElement coupon : coupons.getAsJsonArray("inbox")) {
            known |= coupon.getAsJsonObject().get("cardId").getAsString().equals(cardId);
        }
        if (!known) {
            return error(404, "no coupon " + cardId);
        }
        JsonArray decos = new JsonArray();
        for (JsonElement deco : path(JsonParser.parseString(body), "message").getAsJsonArray("decos")) {
            String id = deco.getAsJsonObject().get("id").getAsString();
            if (id.equals("TAG")) {
                clipped.add(cardId);
            } else if (id.equals("-TAG")) {
                clipped.remove(cardId);
            } else {
                return error(400, "unknown deco " + id);
            }
            JsonObject applied = new JsonObject();
            applied.addProperty("id", id);
            applied.addProperty("type", "tag");
            decos.add(applied);
        }
        JsonObject message = new JsonObject();
        message.add("decos", decos);
        message.addProperty("cardId", cardId);
        JsonObject result = new JsonObject();
        result.add("message", message);
        JsonObject response = new JsonObject();
        response.add("result", result);
        return json(200, response);
    }

    // ---- topics -----------------------------------------------------------------------------

    /**
     * Follows (PUT) or unfollows (DELETE) the topics of the body, by id type (team, wiki, ticker); a
     * ticker, known by its topic or its quote, also joins or leaves the portfolios named "Following",
     * and counts as followed while one holds it. A topic not in the data, under another type, or not
     * followed when unfollowed, is an error entity.
     */
    private Reply updateTopics(String body, boolean follow) {
        JsonObject types = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("topics");
        JsonArray succeeded = new JsonArray();
        JsonArray failed = new JsonArray();
        for (String type : Arrays.asList("team", "wiki", "ticker")) {
            JsonArray ids = types == null ? null : types.getAsJsonArray(type);
            if (ids == null) {
                continue;
            }
            for (JsonElement element : ids) {
                String id = element.getAsJsonObject().get("id").getAsString();
                JsonObject topic = topicById(id);
                boolean ticker = "ticker".equals(type);
                boolean known = topic != null ? topic.get("type").getAsString().equals(type) : ticker && quoteBySymbol(id) != null;
                if (known && (follow || followed.contains(id) || ticker && watched(id))) {
                    if (follow && topic != null) {
                        followed.add(id);
                    } else {
                        followed.remove(id);
                    }
                    if (ticker) {
                        watch(id, follow);
                    }
                    JsonObject entity = new JsonObject();
                    entity.addProperty("id", id);
                    entity.add("namespace", topic == null ? new JsonPrimitive("finance") : topic.get("category"));
                    succeeded.add(entity);
                } else {
                    JsonObject entity = new JsonObject();
                    entity.addProperty("id", id);
                    entity.addProperty("statusCode", 404);
                    entity.addProperty("detailErrorCode", known ? 2 : 1);
                    failed.add(entity);
                }
            }
        }
        JsonObject success = new JsonObject();
        success.add("entities", succeeded);
        JsonObject errors = new JsonObject();
        errors.add("entities", failed);
        JsonObject result = new JsonObject();
        result.add("success", success);
        result.add("error", errors);
        JsonObject response = new JsonObject();
        response.add("result", result);
        return json(200, response);
    }

    /** Adds a symbol to, or drops it from, every portfolio named "Following": a position without lots. */
    private void watch(String symbol, boolean follow) {
        for (JsonElement element : finance.getAsJsonArray("portfolios")) {
            JsonObject portfolio = element.getAsJsonObject();
            if (!"Following".equals(portfolio.get("pfName").getAsString())) {
                continue;
            }
            JsonArray positions = portfolio.getAsJsonArray("positions");
            JsonElement held = heldIn(portfolio, symbol);
            if (follow && held == null) {
                JsonObject position = new JsonObject();
                position.addProperty("posId", "pos_" + UUID.randomUUID());
                position.addProperty("symbol", symbol);
                position.add("lots", new JsonArray());
                positions.add(position);
            } else if (!follow && held != null) {
                positions.remove(held);
            }
        }
    }

    /** Whether a portfolio named "Following" holds the symbol. */
    private boolean watched(String symbol) {
        for (JsonElement element : finance.getAsJsonArray("portfolios")) {
            JsonObject portfolio = element.getAsJsonObject();
            if ("Following".equals(portfolio.get("pfName").getAsString()) && heldIn(portfolio, symbol) != null) {
                return true;
            }
        }
        return false;
    }

    /** The portfolio's position in the symbol, or null. */
    private static JsonElement heldIn(JsonObject portfolio, String symbol) {
        for (JsonElement position : portfolio.getAsJsonArray("positions")) {
            if (symbol.equalsIgnoreCase(position.getAsJsonObject().get("symbol").getAsString())) {
                return position;
            }
        }
        return null;
    }

    /** The topics of the data not followed yet (a ticker held in a "Following" portfolio counts as followed), in the recommendation groups. */
    private Reply recommendedTopics() {
        JsonArray entertainment = new JsonArray();
        JsonArray news = new JsonArray();
        JsonArray tickers = new JsonArray();
        JsonArray teams = new JsonArray();
        for (JsonElement element : topics) {
            JsonObject topic = element.getAsJsonObject();
            String type = topic.get("type").getAsString();
            if (followed.contains(topic.get("id").getAsString()) || "ticker".equals(type) && watched(topic.get("id").getAsString())) {
                continue;
            }
            JsonObject item = new JsonObject();
            if ("ticker".equals(type)) {
                item.add("symbol", topic.get("id"));
                item.add("longName", topic.get("longName"));
                tickers.add(item);
            } else if ("team".equals(type)) {
                item.add("teamKey", topic.get("id"));
                item.add("display_name", topic.get("shortName"));
                item.add("full_name", topic.get("longName"));
                teams.add(item);
            } else {
                item.add("id", topic.get("id"));
                item.add("type", topic.get("type"));
                if ("entertainment".equals(topic.get("category").getAsString())) {
                    item.add("longName", topic.get("longName"));
                    item.add("shortName", topic.get("shortName"));
                    entertainment.add(item);
                } else {
                    item.add("keyWord", topic.get("longName"));
                    news.add(item);
                }
            }
        }
        JsonObject groups = new JsonObject();
        groups.add("entertainment", entertainment);
        groups.add("news", news);
        groups.add("financeTicker", tickers);
        groups.add("sportsTeams", teams);
        JsonObject result = new JsonObject();
        result.add("topics", groups);
        JsonObject response = new JsonObject();
        response.add("result", result);
        return json(200, response);
    }

    private List<JsonObject> followedTopics() {
        List<JsonObject> list = new ArrayList<>();
        for (String id : followed) {
            list.add(topicById(id));
        }
        return list;
    }

    private List<JsonObject> trendingTopics() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement topic : topics) {
            if (topic.getAsJsonObject().get("trending").getAsBoolean()) {
                list.add(topic.getAsJsonObject());
            }
        }
        return list;
    }

    private List<JsonObject> searchTopics(String query) {
        String needle = lower(query);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : topics) {
            JsonObject topic = element.getAsJsonObject();
            if (!needle.isEmpty() && (lower(topic.get("longName").getAsString()).contains(needle)
                    || lower(topic.get("shortName").getAsString()).contains(needle))) {
                list.add(topic);
            }
        }
        return list;
    }

    private JsonObject topicById(String id) {
        for (JsonElement topic : topics) {
            if (topic.getAsJsonObject().get("id").getAsString().equals(id)) {
                return topic.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Topics grouped as TopicsResponse / SearchTopicsResponse read them: category, then id type.
     * ns (a comma list of categories) keeps only those categories; search results carry their rank.
     */
    private Reply topicsResponse(List<JsonObject> list, String ns, boolean ranked) {
        Set<String> wanted = ns == null || ns.isEmpty() ? null : new LinkedHashSet<>(Arrays.asList(ns.split(",")));
        JsonObject response = new JsonObject();
        for (String category : TOPIC_CATEGORIES) {
            JsonObject group = new JsonObject();
            for (String type : typesOf(category)) {
                group.add(type, new JsonArray());
            }
            response.add(category, group);
        }
        int rank = 0;
        for (JsonObject topic : list) {
            String category = topic.get("category").getAsString();
            String type = topic.get("type").getAsString();
            JsonObject group = response.getAsJsonObject(category);
            if ((wanted != null && !wanted.contains(category)) || group == null || !group.has(type)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("id", topic.get("id"));
            item.add("type", topic.get("type"));
            item.add("image", JsonNull.INSTANCE);
            item.add("longName", topic.get("longName"));
            item.add("shortName", topic.get("shortName"));
            item.add("namespace", topic.get("category"));
            if (ranked) {
                item.addProperty("searchRank", ++rank);
            }
            group.getAsJsonArray(type).add(item);
        }
        return json(200, response);
    }

    private static List<String> typesOf(String category) {
        switch (category) {
            case "sports":
                return Arrays.asList("team", "wiki");
            case "finance":
                return Arrays.asList("ticker", "wiki");
            default:
                return Collections.singletonList("wiki");
        }
    }

    // ---- deal of the day, horoscope ------------------------------------------------------------

    /** The deals whose start..end window holds the current time. */
    private Reply dealOfDay() {
        Instant now = Instant.now();
        JsonArray active = new JsonArray();
        for (JsonElement element : deals) {
            JsonObject deal = element.getAsJsonObject();
            if (!now.isBefore(Instant.ofEpochSecond(Long.parseLong(deal.get("startTime").getAsString())))
                    && now.isBefore(Instant.ofEpochSecond(Long.parseLong(deal.get("endTime").getAsString())))) {
                active.add(deal);
            }
        }
        JsonObject dealsObject = new JsonObject();
        dealsObject.add("dealOfDay", active);
        JsonObject data = new JsonObject();
        data.add("deals", dealsObject);
        JsonObject response = new JsonObject();
        response.add("data", data);
        return json(200, response);
    }

    /**
     * The reading of one sign (its name or, as the app sends it, the name's first three letters) for one
     * date (yyyyMMdd), with links to the days before and after; the answer names the sign in full. No
     * sign (the app sends "" while the reader has saved none) gives the reading of the data's first sign,
     * which the card's sign picker then starts from. A sign's readings take turns by day (the date's epoch
     * day modulo their number); an unknown sign or a date that is not yyyyMMdd is a 404 with the error set.
     */
    private Reply horoscope(HttpUrl url) {
        String sign = lower(url.queryParameter("sign"));
        String date = url.queryParameter("date");
        JsonObject result = new JsonObject();
        JsonArray found = new JsonArray();
        for (JsonElement element : signs) {
            JsonObject entry = element.getAsJsonObject();
            LocalDate day = parseDay(date);
            String name = entry.get("sign").getAsString();
            if ((sign.isEmpty() || name.equals(sign) || name.substring(0, 3).equals(sign)) && day != null) {
                sign = name;
                DateTimeFormatter format = DateTimeFormatter.BASIC_ISO_DATE;
                JsonArray readings = entry.getAsJsonArray("readings");
                JsonElement reading = readings.get((int) Math.floorMod(day.toEpochDay(), (long) readings.size()));
                String prev = day.minusDays(1).format(format);
                String next = day.plusDays(1).format(format);
                String link = "http://127.0.0.1/horoscope/" + sign + "/";
                JsonObject text = reading.getAsJsonObject();
                JsonObject overview = new JsonObject();
                overview.addProperty("sign", sign);
                overview.add("label", entry.get("label"));
                overview.addProperty("date", date);
                overview.addProperty("region", url.queryParameter("region") == null ? "US" : url.queryParameter("region"));
                overview.addProperty("lang", url.queryParameter("lang") == null ? "en-US" : url.queryParameter("lang"));
                overview.addProperty("ts_update", day.atStartOfDay(ZoneOffset.UTC).toEpochSecond());
                overview.add("body", text.get("body"));
                overview.add("title", text.get("title"));
                overview.addProperty("category", "overview");
                overview.addProperty("link", link + date);
                overview.addProperty("prev_link", link + prev);
                overview.addProperty("next_link", link + next);
                overview.addProperty("prev_date", prev);
                overview.addProperty("next_date", next);
                overview.addProperty("site_link", link + date);
                overview.addProperty("site_prev_link", link + prev);
                overview.addProperty("site_next_link", link + next);
                JsonObject daily = new JsonObject();
                for (String[] pair : new String[][] {{"body", "body"}, {"link", "link"}, {"title", "title"},
                        {"prevLink", "prev_link"}, {"nextLink", "next_link"}, {"prevDate", "prev_date"},
                        {"nextDate", "next_date"}, {"siteLink", "site_link"}, {"sitePrevLink", "site_prev_link"},
                        {"siteNextLink", "site_next_link"}}) {
                    daily.add(pair[0], overview.get(pair[1]));
                }
                JsonObject data = new JsonObject();
                data.addProperty("sign", sign);
                data.add("sign_id", entry.get("sign_id"));
                data.addProperty("date", date);
                data.add("range", entry.get("range"));
                data.add("label", entry.get("label"));
                JsonObject astroMap = new JsonObject();
                astroMap.add("overview", overview);
                data.add("dailyAstroMap", astroMap);
                JsonObject overviewX = new JsonObject();
                overviewX.add("daily", daily);
                JsonObject categories = new JsonObject();
                categories.add("overview", overviewX);
                data.add("categories", categories);
                found.add(data);
            }
        }
        result.add("result", found);
        result.add("error", found.size() == 0 ? message("no reading for " + sign + " on " + date) : JsonNull.INSTANCE);
        JsonObject response = new JsonObject();
        response.add("astro", result);
        return json(found.size() == 0 ? 404 : 200, response);
    }

    private static LocalDate parseDay(String date) {
        try {
            return date == null ? null : LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    // ---- crumb ------------------------------------------------------------------------------

    /** A crumb per appId: made on the first request, the same one after. */
    private Reply crumb(HttpUrl url) {
        String appId = url.queryParameter("appId");
        if (appId == null || appId.isEmpty()) {
            return error(400, "crumb needs appId");
        }
        String crumb = crumbs.computeIfAbsent(appId, key -> UUID.randomUUID().toString().replace("-", "").substring(0, 11));
        JsonObject response = new JsonObject();
        response.addProperty("crumb", crumb);
        return json(200, response);
    }

    // ---- finance ----------------------------------------------------------------------------

    private JsonObject quoteBySymbol(String symbol) {
        for (JsonElement quote : finance.getAsJsonArray("quotes")) {
            if (quote.getAsJsonObject().get("symbol").getAsString().equalsIgnoreCase(symbol.trim())) {
                return quote.getAsJsonObject();
            }
        }
        return null;
    }

    private static double number(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsDouble() : 0;
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /**
     * A quote as the quote service gives it: the data's prices with the exchange's settings, and
     * what follows from them: the change and its percent against the previous close, the day's
     * and the 52 weeks' ranges and the distance from their ends, market cap and trailing P/E.
     */
    private JsonObject fullQuote(JsonObject data) {
        JsonObject quote = finance.getAsJsonObject("exchange").deepCopy();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            quote.add(entry.getKey(), entry.getValue());
        }
        quote.remove("opens");
        quote.remove("closes");
        double price = number(data, "regularMarketPrice");
        double previous = number(data, "regularMarketPreviousClose");
        quote.addProperty("regularMarketChange", round2(price - previous));
        quote.addProperty("regularMarketChangePercent", previous == 0 ? 0 : round2((price - previous) / previous * 100));
        quote.addProperty("regularMarketDayRange", String.format(Locale.ROOT, "%.2f - %.2f",
                number(data, "regularMarketDayLow"), number(data, "regularMarketDayHigh")));
        // Here regularMarketTime is the moment of the request, even while the market is closed;
        // the live quote service instead gives the time of the last regular-market trade, which
        // stays fixed between sessions.
        quote.addProperty("regularMarketTime", Instant.now().getEpochSecond());
        quote.addProperty("marketState", marketState());
        quote.addProperty("tradeable", "EQUITY".equals(data.get("quoteType").getAsString()));
        if (data.has("fiftyTwoWeekLow")) {
            double low = number(data, "fiftyTwoWeekLow");
            double high = number(data, "fiftyTwoWeekHigh");
            quote.addProperty("fiftyTwoWeekRange", String.format(Locale.ROOT, "%.2f - %.2f", low, high));
            quote.addProperty("fiftyTwoWeekLowChange", round2(price - low));
            quote.addProperty("fiftyTwoWeekLowChangePercent", round2((price - low) / low * 100));
            quote.addProperty("fiftyTwoWeekHighChange", round2(price - high));
            quote.addProperty("fiftyTwoWeekHighChangePercent", round2((price - high) / high * 100));
        }
        if (data.has("sharesOutstanding")) {
            quote.addProperty("marketCap", Math.round(price * data.get("sharesOutstanding").getAsLong()));
        }
        if (data.has("epsTrailingTwelveMonths") && number(data, "epsTrailingTwelveMonths") > 0) {
            quote.addProperty("trailingPE", round2(price / number(data, "epsTrailingTwelveMonths")));
        }
        return quote;
    }

    /** REGULAR between the exchange's opening and closing time on a weekday (its time zone), else CLOSED. */
    private String marketState() {
        JsonObject exchange = finance.getAsJsonObject("exchange");
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now(java.time.ZoneId.of(exchange.get("exchangeTimezoneName").getAsString()));
        java.time.LocalTime time = now.toLocalTime();
        // Only weekends count as closed here. A weekday exchange holiday still reads REGULAR
        // between the opening and closing times, whereas the live service reports the market
        // closed on such a day.
        boolean weekday = now.getDayOfWeek().getValue() <= 5;
        return weekday && !time.isBefore(java.time.LocalTime.parse(exchange.get("opens").getAsString()))
                && time.isBefore(java.time.LocalTime.parse(exchange.get("closes").getAsString())) ? "REGULAR" : "CLOSED";
    }

    /** The quotes of the symbols asked for (a comma list), in that order; unknown symbols are left out. */
    private Reply quotes(HttpUrl url) {
        String symbols = url.queryParameter("symbols");
        if (symbols == null || symbols.trim().isEmpty()) {
            return error(400, "quotes need symbols");
        }
        JsonArray result = new JsonArray();
        for (String symbol : symbols.split(",")) {
            JsonObject quote = quoteBySymbol(symbol);
            if (quote != null) {
                JsonObject full = fullQuote(quote);
                full.addProperty("region", url.queryParameter("region") == null ? "US" : url.queryParameter("region"));
                full.addProperty("language", url.queryParameter("lang") == null ? "en-US" : url.queryParameter("lang"));
                result.add(full);
            }
        }
        JsonObject response = new JsonObject();
        response.add("quoteResponse", resultOf(result));
        return json(200, response);
    }

    /** The indices of the data (quoteType INDEX) with each price given raw and formatted. */
    private Reply marketSummary(HttpUrl url) {
        JsonArray result = new JsonArray();
        for (JsonElement element : finance.getAsJsonArray("quotes")) {
            if (!"INDEX".equals(element.getAsJsonObject().get("quoteType").getAsString())) {
                continue;
            }
            JsonObject quote = fullQuote(element.getAsJsonObject());
            JsonObject summary = new JsonObject();
            for (String key : Arrays.asList("fullExchangeName", "exchangeTimezoneName", "symbol", "gmtOffSetMilliseconds",
                    "exchangeDataDelayedBy", "language", "exchangeTimezoneShortName", "quoteType", "marketState", "market",
                    "tradeable", "exchange", "sourceInterval", "region", "shortName", "currency", "quoteSourceName")) {
                summary.add(key, quote.get(key));
            }
            summary.add("headSymbolAsString", quote.get("symbol"));
            for (String key : Arrays.asList("regularMarketPrice", "regularMarketChange", "regularMarketPreviousClose")) {
                summary.add(key, rawAndFormatted(quote.get(key).getAsDouble(), "%,.2f"));
            }
            summary.add("regularMarketChangePercent", rawAndFormatted(quote.get("regularMarketChangePercent").getAsDouble(), "%.2f%%"));
            JsonObject time = new JsonObject();
            time.add("raw", quote.get("regularMarketTime"));
            time.addProperty("fmt", java.time.format.DateTimeFormatter.ofPattern("h:mma", Locale.US)
                    .format(Instant.ofEpochSecond(quote.get("regularMarketTime").getAsLong())
                            .atZone(java.time.ZoneId.of(quote.get("exchangeTimezoneName").getAsString()))));
            summary.add("regularMarketTime", time);
            result.add(summary);
        }
        JsonObject response = new JsonObject();
        response.add("marketSummaryResponse", resultOf(result));
        return json(200, response);
    }

    private static JsonObject rawAndFormatted(double value, String format) {
        JsonObject object = new JsonObject();
        object.addProperty("raw", value);
        object.addProperty("fmt", String.format(Locale.US, format, value));
        return object;
    }

    private List<JsonObject> portfoliosOf(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : finance.getAsJsonArray("portfolios")) {
            if (element.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    /**
     * The user's portfolios valued at the current quotes: each lot's market value, gain and day's
     * gain, summed per position, per portfolio and for the user; and the quotes of their symbols.
     */
    private Reply portfolio(HttpUrl url) {
        String userId = url.queryParameter("userId");
        if (userId == null || userId.isEmpty()) {
            return error(400, "portfolios need userId");
        }
        JsonArray portfolios = new JsonArray();
        JsonObject quotes = new JsonObject();
        double[] userSums = new double[4];
        for (JsonObject stored : portfoliosOf(userId)) {
            JsonObject portfolio = stored.deepCopy();
            JsonArray positions = new JsonArray();
            double[] pfSums = new double[4];
            long pfQuantity = 0;
            long sort = 0;
            for (JsonElement element : stored.getAsJsonArray("positions")) {
                JsonObject position = element.getAsJsonObject().deepCopy();
                String symbol = position.get("symbol").getAsString();
                JsonObject quote = quoteBySymbol(symbol);
                if (quote == null) {
                    continue;
                }
                JsonObject full = fullQuote(quote);
                JsonObject shortQuote = new JsonObject();
                for (String key : Arrays.asList("language", "region", "quoteType", "marketState", "sourceInterval",
                        "exchangeTimezoneName", "exchangeTimezoneShortName", "gmtOffSetMilliseconds", "tradeable",
                        "fullExchangeName", "exchangeDataDelayedBy", "market", "exchange", "symbol")) {
                    shortQuote.add(key, full.get(key));
                }
                quotes.add(symbol, shortQuote);
                double price = number(quote, "regularMarketPrice");
                double previous = number(quote, "regularMarketPreviousClose");
                JsonArray lots = new JsonArray();
                double[] posSums = new double[4];
                double quantity = 0;
                long lotSort = 0;
                for (JsonElement lotElement : position.getAsJsonArray("lots")) {
                    JsonObject lot = lotElement.getAsJsonObject().deepCopy();
                    double lotQuantity = number(lot, "quantity");
                    double[] values = {lotQuantity * price, lotQuantity * number(lot, "purchasePrice"), lotQuantity * (price - previous),
                            lotQuantity * previous};
                    lot.addProperty("sortOrder", lotSort++);
                    addGains(lot, values);
                    lots.add(lot);
                    for (int i = 0; i < 4; i++) {
                        posSums[i] += values[i];
                    }
                    quantity += lotQuantity;
                }
                position.add("lots", lots);
                position.addProperty("sortOrder", sort++);
                position.addProperty("quantity", Math.round(quantity));
                position.addProperty("purchasePrice", quantity == 0 ? 0 : round2(posSums[1] / quantity));
                addGains(position, posSums);
                positions.add(position);
                for (int i = 0; i < 4; i++) {
                    pfSums[i] += posSums[i];
                }
                pfQuantity += Math.round(quantity);
            }
            double total = pfSums[0];
            for (JsonElement position : positions) {
                position.getAsJsonObject().addProperty("valueWeight",
                        total == 0 ? 0 : Math.round(position.getAsJsonObject().get("currentMarketValue").getAsDouble() / total * 100));
            }
            portfolio.add("positions", positions);
            portfolio.addProperty("quantity", pfQuantity);
            portfolio.addProperty("isMine", true);
            portfolio.addProperty("following", false);
            portfolio.addProperty("consolidateLots", false);
            portfolio.addProperty("lastUpdated", Instant.now().getEpochSecond());
            addGains(portfolio, pfSums);
            portfolios.add(portfolio);
            for (int i = 0; i < 4; i++) {
                userSums[i] += pfSums[i];
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("userId", userId);
        result.addProperty("userIdType", "guid");
        result.add("portfolios", portfolios);
        result.add("quotes", quotes);
        result.addProperty("baseCurrency", "USD");
        addGains(result, userSums);
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject response = new JsonObject();
        response.add("finance", resultOf(results));
        return json(200, response);
    }

    /**
     * Values {current, purchased, day's change, previous close} as the market values, the total
     * gain and the day's gain with their percents (purchased value rounded: the models take it whole).
     */
    private static void addGains(JsonObject target, double[] values) {
        target.addProperty("currentMarketValue", round2(values[0]));
        target.addProperty("purchasedMarketValue", Math.round(values[1]));
        target.addProperty("totalGain", round2(values[0] - values[1]));
        target.addProperty("totalPercentGain", values[1] == 0 ? 0 : round2((values[0] - values[1]) / values[1] * 100));
        target.addProperty("dailyGain", round2(values[2]));
        target.addProperty("dailyPercentGain", values[3] == 0 ? 0 : round2(values[2] / values[3] * 100));
    }

    /** The ids and names of the user's portfolios. */
    private Reply portfolioNames(HttpUrl url) {
        String userId = url.queryParameter("userId");
        if (userId == null || userId.isEmpty()) {
            return error(400, "portfolio names need userId");
        }
        JsonArray result = new JsonArray();
        for (JsonObject portfolio : portfoliosOf(userId)) {
            JsonObject name = new JsonObject();
            name.add("pfId", portfolio.get("pfId"));
            name.add("pfName", portfolio.get("pfName"));
            name.add("defaultPf", portfolio.get("defaultPf"));
            result.add(name);
        }
        JsonObject response = new JsonObject();
        response.add("portfolios", resultOf(result));
        return json(200, response);
    }

    /** Finance posts: tagged economy, or about a finance topic or a quoted symbol; newest first. */
    private List<JsonObject> financePosts(Set<String> symbols) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : posts) {
            JsonObject post = element.getAsJsonObject();
            boolean about = symbols == null && post.getAsJsonArray("tags").contains(new JsonPrimitive("economy"));
            for (JsonElement entity : post.getAsJsonArray("entities")) {
                JsonObject topic = topicById(entity.getAsString());
                if (symbols == null ? (topic != null && "finance".equals(topic.get("category").getAsString()))
                        || quoteBySymbol(entity.getAsString()) != null : symbols.contains(entity.getAsString())) {
                    about = true;
                }
            }
            if (about) {
                found.add(post);
            }
        }
        found.sort((a, b) -> Long.compare(b.getAsJsonObject("content").get("publishedAt").getAsLong(),
                a.getAsJsonObject("content").get("publishedAt").getAsLong()));
        return found;
    }

    /** The finance posts' symbols (entities that are quotes) as term/label entities. */
    private JsonArray symbolEntities(JsonObject post) {
        JsonArray entities = new JsonArray();
        for (JsonElement entity : post.getAsJsonArray("entities")) {
            JsonObject quote = quoteBySymbol(entity.getAsString());
            if (quote != null) {
                JsonObject item = new JsonObject();
                item.addProperty("term", "TICKER:" + quote.get("symbol").getAsString());
                item.add("label", quote.get("shortName"));
                entities.add(item);
            }
        }
        return entities;
    }

    /** Finance news (the stream's finance posts and the finance stories), newest first, up to count (default 10), in the trending news shape. */
    private Reply financeNews(HttpUrl url) {
        int count = intParam(url.queryParameter("count"), DEFAULT_STREAM_COUNT);
        List<JsonObject> found = financePosts(null);
        for (JsonElement story : financeStories) {
            found.add(story.getAsJsonObject());
        }
        found.sort((a, b) -> Long.compare(b.getAsJsonObject("content").get("publishedAt").getAsLong(),
                a.getAsJsonObject("content").get("publishedAt").getAsLong()));
        JsonArray results = new JsonArray();
        for (JsonObject post : found.subList(0, Math.min(count, found.size()))) {
            JsonObject result = feedResult(post, "finance");
            result.addProperty("published_at", post.getAsJsonObject("content").get("publishedAt").getAsLong());
            result.add("entities", symbolEntities(post));
            result.addProperty("is_magazine", false);
            result.addProperty("offnet", false);
            result.add("streams", new JsonArray());
            results.add(result);
        }
        JsonObject items = new JsonObject();
        items.add("result", results);
        JsonObject response = new JsonObject();
        response.add("items", items);
        response.add("meta", JsonNull.INSTANCE);
        response.add("more", JsonNull.INSTANCE);
        return json(200, response);
    }

    /** News about the symbols asked for (a comma list), newest first, up to count (default 10). */
    private Reply portfolioNews(HttpUrl url) {
        String symbols = url.queryParameter("symbols");
        if (symbols == null || symbols.trim().isEmpty()) {
            return error(400, "portfolio news needs symbols");
        }
        Set<String> wanted = new LinkedHashSet<>();
        for (String symbol : symbols.split(",")) {
            wanted.add(symbol.trim().toUpperCase(Locale.ROOT));
        }
        int count = intParam(url.queryParameter("count"), DEFAULT_STREAM_COUNT);
        List<JsonObject> found = financePosts(wanted);
        JsonArray results = new JsonArray();
        for (JsonObject post : found.subList(0, Math.min(count, found.size()))) {
            results.add(portfolioNewsResult(post, symbolEntities(post)));
        }
        JsonObject response = new JsonObject();
        response.add("content", resultOf(results));
        return json(200, response);
    }

    /** A story in the portfolio news shape, with these term/label entities; its cover as the image tagged size=original. */
    private static JsonObject portfolioNewsResult(JsonObject post, JsonArray entities) {
        JsonObject content = post.getAsJsonObject("content");
        JsonObject result = new JsonObject();
        result.add("id", content.get("uuid"));
        result.add("uuid", content.get("uuid"));
        result.add("type", content.get("type"));
        result.add("title", content.get("title"));
        result.add("summary", content.get("summary"));
        result.add("link", content.get("url"));
        result.add("published", content.get("publishedAt"));
        result.add("provider_publish_time", content.get("publishedAt"));
        result.add("publisher", content.getAsJsonObject("provider").get("displayName"));
        result.add("provider_id", content.getAsJsonObject("provider").get("name"));
        result.add("content", content.get("body"));
        result.addProperty("isCaas", true);
        result.add("provider", content.get("provider"));
        result.add("entities", entities);
        JsonArray images = new JsonArray();
        JsonObject image = path(content, "cover", "image");
        if (image != null) {
            JsonObject item = new JsonObject();
            item.add("url", image.get("originalUrl"));
            item.add("width", image.get("originalWidth"));
            item.add("height", image.get("originalHeight"));
            JsonArray tags = new JsonArray();
            tags.add("size=original");
            item.add("tags", tags);
            images.add(item);
        }
        result.add("images", images);
        return result;
    }

    /**
     * The finance group of the topics stream: for each of the reader's tickers (those the reader's portfolio named
     * "Following" holds, where a ticker followed joins; none without a reader), its newest stories up to count, among
     * the posts and the finance stories; each story once, its first entity that ticker (the app groups and quotes a story by it).
     */
    private JsonObject portfolioStream(int count, String userId) {
        Set<String> tickers = new LinkedHashSet<>();
        for (JsonObject portfolio : portfoliosOf(userId)) {
            if ("Following".equals(portfolio.get("pfName").getAsString())) {
                for (JsonElement position : portfolio.getAsJsonArray("positions")) {
                    tickers.add(position.getAsJsonObject().get("symbol").getAsString());
                }
            }
        }
        JsonArray results = new JsonArray();
        Set<String> picked = new LinkedHashSet<>();
        for (String ticker : tickers) {
            List<JsonObject> about = postsAbout(Collections.singleton(ticker), posts, financeStories);
            about.removeIf(post -> picked.contains(uuidOf(post)));
            for (JsonObject post : about.subList(0, Math.min(count, about.size()))) {
                picked.add(uuidOf(post));
                JsonArray symbols = symbolEntities(post);
                JsonArray entities = new JsonArray();
                for (JsonElement entity : symbols) {
                    if (entity.getAsJsonObject().get("term").getAsString().equals("TICKER:" + ticker)) {
                        entities.add(entity);
                    }
                }
                for (JsonElement entity : symbols) {
                    if (!entities.contains(entity)) {
                        entities.add(entity);
                    }
                }
                results.add(portfolioNewsResult(post, entities));
            }
        }
        JsonObject group = new JsonObject();
        group.add("content", resultOf(results));
        return group;
    }

    // ---- sports scoreboard --------------------------------------------------------------------

    /**
     * The scoreboard of the variables JSON (user "GUID:..", lat, long, count): the games of the
     * teams followed (your_games and favorites, for a user), the games within 100 miles of lat/long (local), the
     * trending games; each by start time, up to count; with the teams that play in them.
     */
    private Reply scoreboard(HttpUrl url) {
        String variables = url.queryParameter("variables");
        JsonObject vars = variables == null ? new JsonObject() : JsonParser.parseString(variables).getAsJsonObject();
        int count = vars.has("count") ? vars.get("count").getAsInt() : 10;
        String user = vars.has("user") ? vars.get("user").getAsString() : "";
        boolean located = vars.has("lat") && vars.has("long");
        List<JsonObject> favorites = new ArrayList<>();
        List<JsonObject> local = new ArrayList<>();
        List<JsonObject> trending = new ArrayList<>();
        for (JsonElement element : sports.getAsJsonArray("games")) {
            JsonObject game = element.getAsJsonObject();
            if (!user.isEmpty() && (followed.contains(game.get("home_team_id").getAsString())
                    || followed.contains(game.get("away_team_id").getAsString()))) {
                favorites.add(game);
            }
            if (located && distanceKm(vars.get("lat").getAsDouble(), vars.get("long").getAsDouble(),
                    game.get("latitude").getAsDouble(), game.get("longitude").getAsDouble()) <= 100 * 1.609344) {
                local.add(game);
            }
            if (game.get("trending").getAsBoolean()) {
                trending.add(game);
            }
        }
        Set<String> teamIds = new LinkedHashSet<>();
        JsonObject scoreboard = new JsonObject();
        JsonArray followedGames = games(url, favorites, count, teamIds);
        scoreboard.add("your_games", followedGames);
        scoreboard.add("favorites", followedGames);
        scoreboard.add("local_games", games(url, local, count, teamIds));
        scoreboard.add("trending_games", games(url, trending, count, teamIds));
        JsonArray teams = new JsonArray();
        for (JsonElement team : sports.getAsJsonArray("teams")) {
            if (teamIds.contains(team.getAsJsonObject().get("team_id").getAsString())) {
                teams.add(team);
            }
        }
        scoreboard.add("teams", teams);
        JsonObject meta = new JsonObject();
        meta.addProperty("domain", "sports");
        JsonObject data = new JsonObject();
        data.add("scoreboard", scoreboard);
        data.add("meta", meta);
        JsonObject response = new JsonObject();
        response.add("data", data);
        response.addProperty("status", "success");
        return json(200, response);
    }

    /**
     * The games by start time, up to count, each with what follows from its state: the winner of a
     * final game (none for a draw), the display of its status, and its box score page (on the
     * host asked, under sports/scores/ as the app's SPORTS_SCORES_BASE_URL).
     */
    private JsonArray games(HttpUrl url, List<JsonObject> list, int count, Set<String> teamIds) {
        list.sort((a, b) -> Long.compare(a.get("start_time").getAsLong(), b.get("start_time").getAsLong()));
        JsonArray games = new JsonArray();
        for (JsonObject stored : list.subList(0, Math.min(count, list.size()))) {
            JsonObject game = stored.deepCopy();
            String id = game.get("gameid").getAsString();
            String status = game.get("status_type").getAsString();
            teamIds.add(game.get("home_team_id").getAsString());
            teamIds.add(game.get("away_team_id").getAsString());
            game.addProperty("global_gameid", id);
            game.addProperty("is_time_tba", false);
            game.addProperty("is_halftime", false);
            JsonObject location = new JsonObject();
            location.add("stadium_name", game.remove("stadium_name"));
            game.add("location", location);
            game.remove("latitude");
            game.remove("longitude");
            game.remove("trending");
            if ("status.type.final".equals(status)) {
                int home = game.get("total_home_points").getAsInt();
                int away = game.get("total_away_points").getAsInt();
                game.addProperty("status_display_name", "Final");
                game.addProperty("outcome_type", home == away ? "outcome.type.tie" : "outcome.type.regular");
                if (home != away) {
                    game.add("winning_team_id", game.get(home > away ? "home_team_id" : "away_team_id"));
                }
            } else if ("status.type.in_progress".equals(status)) {
                game.addProperty("game_time_elapsed_display", game.get("game_time_elapsed").getAsString() + "'");
                game.addProperty("status_display_name", (game.get("current_period_id").getAsInt() == 1 ? "1st" : "2nd")
                        + " Half " + game.get("game_time_elapsed").getAsString() + "'");
            } else {
                game.addProperty("status_display_name", "");
            }
            game.addProperty("status_description", game.get("status_display_name").getAsString());
            JsonObject boxscore = new JsonObject();
            boxscore.addProperty("url", url.newBuilder("/sports/scores/" + id).build().toString());
            JsonObject links = new JsonObject();
            links.add("boxscore", boxscore);
            game.add("navigation_links", links);
            game.addProperty("last_updated", Instant.now().getEpochSecond());
            games.add(game);
        }
        return games;
    }

    // ---- mail -------------------------------------------------------------------------------

    /**
     * The mailboxes, for a wssid this server handed out; any other wssid ("0" when the app has
     * none) is a 400 whose error details carry a new one, as the app expects.
     */
    private Reply mailboxes(HttpUrl url) {
        String wssid = url.queryParameter("wssid");
        if (wssid == null || !wssids.contains(wssid)) {
            String issued = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            wssids.add(issued);
            JsonObject details = new JsonObject();
            details.addProperty("wssid", issued);
            JsonObject error = new JsonObject();
            error.addProperty("code", "EC-4003");
            error.add("details", details);
            error.addProperty("requestId", UUID.randomUUID().toString());
            error.addProperty("resource", "mailboxes");
            JsonObject response = new JsonObject();
            response.add("result", JsonNull.INSTANCE);
            response.add("error", error);
            return json(400, response);
        }
        JsonArray boxes = new JsonArray();
        for (JsonElement element : mail.getAsJsonArray("mailboxes")) {
            JsonObject box = element.getAsJsonObject().deepCopy();
            box.addProperty("isSelected", box.get("isPrimary").getAsBoolean());
            box.addProperty("state", "ACTIVE");
            JsonObject link = new JsonObject();
            link.addProperty("type", "rel");
            link.addProperty("href", "/ws/v3/mailboxes/@.id==" + box.get("id").getAsString());
            box.add("link", link);
            boxes.add(box);
        }
        JsonObject result = new JsonObject();
        result.add("mailboxes", boxes);
        result.add("guid", mail.get("guid"));
        result.addProperty("state", "ACTIVE");
        result.add("shardId", mail.get("shardId"));
        result.add("namespace", mail.get("namespace"));
        JsonObject response = new JsonObject();
        response.add("result", result);
        response.add("error", JsonNull.INSTANCE);
        return json(200, response);
    }

    private boolean knownMailbox(String id) {
        for (JsonElement box : mail.getAsJsonArray("mailboxes")) {
            if (box.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    // ---- videos -----------------------------------------------------------------------------

    private JsonObject videoById(String id) {
        for (JsonElement video : videos.getAsJsonArray("videos")) {
            if (video.getAsJsonObject().get("id").getAsString().equals(id)) {
                return video.getAsJsonObject();
            }
        }
        return null;
    }

    /** "ymedia:ar=WxH" from the largest stream's size, reduced (1280x720 gives 16x9). */
    private static String aspectTag(JsonObject video) {
        int width = 0;
        int height = 0;
        for (JsonElement stream : video.getAsJsonArray("streams")) {
            if (stream.getAsJsonObject().get("width").getAsInt() > width) {
                width = stream.getAsJsonObject().get("width").getAsInt();
                height = stream.getAsJsonObject().get("height").getAsInt();
            }
        }
        int gcd = java.math.BigInteger.valueOf(width).gcd(java.math.BigInteger.valueOf(height)).intValue();
        return gcd == 0 ? "ymedia:ar=16x9" : "ymedia:ar=" + width / gcd + "x" + height / gcd;
    }

    /** A catalogue video in the video list and search shape; its thumbnail on the host asked. */
    private static JsonObject videoItem(HttpUrl url, JsonObject video) {
        JsonObject item = new JsonObject();
        item.add("id", video.get("id"));
        item.add("title", video.get("title"));
        item.add("description", video.get("description"));
        item.add("duration", video.get("duration"));
        item.add("provider_name", video.getAsJsonObject("provider").get("name"));
        item.add("provider_id", video.getAsJsonObject("provider").get("provider_id"));
        item.add("publish_time", video.get("publish_time"));
        item.add("view_count", video.get("view_count"));
        JsonArray tags = new JsonArray();
        tags.add(aspectTag(video));
        item.add("tags", tags);
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("tag", "original");
        thumbnail.addProperty("url", url.newBuilder(video.get("thumbnail").getAsString()).query(null).build().toString());
        JsonArray thumbnails = new JsonArray();
        thumbnails.add(thumbnail);
        item.add("thumbnails", thumbnails);
        return item;
    }

    /** A channel's videos (stubs/data/videos.json's channels), from start (0-based) count at a time (default 10). */
    private Reply videoChannel(HttpUrl url, String channelId) {
        JsonObject channel = null;
        for (JsonElement element : videos.getAsJsonArray("channels")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(channelId)) {
                channel = element.getAsJsonObject();
            }
        }
        if (channel == null) {
            return error(404, "no channel " + channelId);
        }
        JsonArray ids = channel.getAsJsonArray("videos");
        int start = intParam(url.queryParameter("start"), 0);
        int count = intParam(url.queryParameter("count"), 10);
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(start + count, ids.size()); i++) {
            list.add(videoItem(url, videoById(ids.get(i).getAsString())));
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", channelId);
        item.add("videos", list);
        JsonArray result = new JsonArray();
        result.add(item);
        JsonObject response = new JsonObject();
        response.add("channel", resultOf(result));
        return json(200, response);
    }

    /** Catalogue videos whose title or description holds every word of the query, from start, count at a time. */
    private Reply videoSearch(HttpUrl url) {
        String[] words = lower(url.queryParameter("query")).trim().split("\\s+");
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement element : videos.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            String text = lower(video.get("title").getAsString() + " " + video.get("description").getAsString());
            boolean all = !words[0].isEmpty();
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                matches.add(video);
            }
        }
        int start = intParam(url.queryParameter("start"), 0);
        int count = intParam(url.queryParameter("count"), 20);
        JsonArray results = new JsonArray();
        for (JsonObject video : matches.subList(Math.min(start, matches.size()), Math.min(start + count, matches.size()))) {
            JsonObject result = new JsonObject();
            result.add("video", videoItem(url, video));
            results.add(result);
        }
        JsonObject searchResults = resultOf(results);
        searchResults.addProperty("totalResultCount", matches.size());
        JsonObject response = new JsonObject();
        response.add("searchresults", searchResults);
        return json(200, response);
    }

    // ---- just for fun, insights -----------------------------------------------------------------

    /** The facts of the region asked (default US), today's first: they take turns by day. */
    private Reply facts(HttpUrl url) {
        String region = url.queryParameter("region") == null ? "US" : url.queryParameter("region");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement fact : jff.getAsJsonArray("facts")) {
            if (fact.getAsJsonObject().get("region").getAsString().equalsIgnoreCase(region)) {
                list.add(fact.getAsJsonObject());
            }
        }
        long today = LocalDate.now(ZoneOffset.UTC).toEpochDay();
        if (!list.isEmpty()) {
            Collections.rotate(list, -(int) Math.floorMod(today, (long) list.size()));
        }
        JsonArray stream = new JsonArray();
        for (JsonObject fact : list) {
            JsonObject item = new JsonObject();
            for (String key : Arrays.asList("id", "type", "title", "summary")) {
                item.add(key, fact.get(key));
            }
            item.addProperty("publishedAt", today * 86400);
            item.addProperty("sharedUrl", url.newBuilder("/jff/facts/" + fact.get("id").getAsString()).query(null).build().toString());
            JsonObject asset = new JsonObject();
            asset.add("url", fact.get("image"));
            asset.addProperty("tag", "original");
            JsonArray assets = new JsonArray();
            assets.add(asset);
            item.add("image_assets", assets);
            JsonObject provider = new JsonObject();
            provider.add("name", fact.get("provider"));
            provider.add("displayName", fact.get("provider"));
            item.add("provider", provider);
            stream.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("stream", stream);
        JsonObject response = new JsonObject();
        response.add("error", JsonNull.INSTANCE);
        response.add("result", result);
        return json(200, response);
    }

    /** The day's top movers among the equities (largest change percent either way, at most three) as finance insights. */
    private Reply insights(HttpUrl url) {
        List<JsonObject> equities = new ArrayList<>();
        for (JsonElement quote : finance.getAsJsonArray("quotes")) {
            if ("EQUITY".equals(quote.getAsJsonObject().get("quoteType").getAsString())) {
                equities.add(fullQuote(quote.getAsJsonObject()));
            }
        }
        equities.sort((a, b) -> Double.compare(Math.abs(b.get("regularMarketChangePercent").getAsDouble()),
                Math.abs(a.get("regularMarketChangePercent").getAsDouble())));
        JsonArray list = new JsonArray();
        for (JsonObject quote : equities.subList(0, Math.min(3, equities.size()))) {
            if (quote.get("regularMarketChangePercent").getAsDouble() == 0) {
                continue;
            }
            JsonObject mover = new JsonObject();
            mover.add("symbol", quote.get("symbol"));
            mover.add("change", quote.get("regularMarketChangePercent"));
            mover.add("price", quote.get("regularMarketPrice"));
            JsonObject insight = new JsonObject();
            insight.addProperty("id", "topmover-" + quote.get("symbol").getAsString());
            insight.addProperty("category", "FINANCE");
            insight.addProperty("type", "TOP_MOVER");
            insight.addProperty("isSeen", false);
            insight.addProperty("lastUpdate", Instant.now().getEpochSecond());
            insight.add("topMover", mover);
            list.add(insight);
        }
        JsonObject response = new JsonObject();
        response.add("guid", JsonNull.INSTANCE);
        response.add("insights", list);
        return json(200, response);
    }

    /** The notification topics: those followed (subscribed) and the trending ones not followed (suggested). */
    private Reply insightTopics() {
        JsonArray subscribed = new JsonArray();
        JsonArray suggested = new JsonArray();
        for (JsonElement element : topics) {
            JsonObject topic = element.getAsJsonObject();
            boolean follows = followed.contains(topic.get("id").getAsString());
            if (follows || topic.get("trending").getAsBoolean()) {
                JsonObject item = new JsonObject();
                item.add("label", topic.get("longName"));
                item.add("subscriptionTopicId", topic.get("id"));
                (follows ? subscribed : suggested).add(item);
            }
        }
        JsonObject notifications = new JsonObject();
        notifications.add("subscribed", subscribed);
        notifications.add("suggested", suggested);
        JsonObject result = new JsonObject();
        result.add("notifications", notifications);
        JsonObject response = new JsonObject();
        response.add("result", result);
        return json(200, response);
    }

    /**
     * The home modules ranked by the topics followed in each (most first, ties in the data's
     * order); a user follows sports or finance when any topic of that category is followed.
     */
    private Reply moduleInsights() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String category : TOPIC_CATEGORIES) {
            counts.put(category, 0);
        }
        for (JsonObject topic : followedTopics()) {
            counts.merge(topic.get("category").getAsString(), 1, Integer::sum);
        }
        List<String> order = new ArrayList<>(counts.keySet());
        order.remove("unknown");
        order.sort((a, b) -> counts.get(b) - counts.get(a));
        JsonArray ranking = new JsonArray();
        order.forEach(ranking::add);
        JsonObject rankingObject = new JsonObject();
        rankingObject.add("order", ranking);
        JsonObject flag = new JsonObject();
        flag.addProperty("isSportsUser", counts.get("sports") > 0);
        flag.addProperty("isFinanceUser", counts.get("finance") > 0);
        JsonObject data = new JsonObject();
        data.add("ranking", rankingObject);
        data.add("flag", flag);
        JsonObject response = new JsonObject();
        response.add("data", data);
        response.addProperty("status", "success");
        return json(200, response);
    }

    // ---- notifications, tech topics, unread counts ---------------------------------------------

    /**
     * The notifications sent within numDays (default 7) before now (news.json's notifications,
     * each sent hoursAgo), newest first, with the posts they were about.
     */
    private Reply notificationHistory(HttpUrl url) {
        long now = Instant.now().getEpochSecond();
        long since = now - intParam(url.queryParameter("numDays"), 7) * 86400L;
        List<JsonObject> sent = new ArrayList<>();
        for (JsonElement element : notifications) {
            sent.add(element.getAsJsonObject());
        }
        sent.sort((a, b) -> Integer.compare(a.get("hoursAgo").getAsInt(), b.get("hoursAgo").getAsInt()));
        JsonArray stream = new JsonArray();
        for (JsonObject notification : sent) {
            long sentAt = now - notification.get("hoursAgo").getAsLong() * 3600;
            JsonObject post = postByUuid(notification.get("uuid").getAsString());
            if (sentAt < since || post == null) {
                continue;
            }
            JsonObject content = streamContent(post);
            content.add("notificationType", notification.get("notificationType"));
            content.addProperty("pubDate", sentAt);
            content.addProperty("isExtraCrunchContent", false);
            JsonObject image = path(post.getAsJsonObject("content"), "cover", "image");
            if (image != null) {
                content.add("thumbnail", image);
            }
            JsonObject item = new JsonObject();
            item.add("id", content.get("id"));
            item.add("content", content);
            stream.add(item);
        }
        JsonObject main = new JsonObject();
        main.addProperty("nextPage", false);
        main.add("stream", stream);
        JsonObject data = new JsonObject();
        data.add("main", main);
        JsonObject response = new JsonObject();
        response.add("data", data);
        response.add("errors", JsonNull.INSTANCE);
        response.addProperty("status", "success");
        return json(200, response);
    }

    /** The notifications sent (newest first, up to count, default 20) in the notification center's shape. */
    private Reply appNotifications(HttpUrl url) {
        long now = Instant.now().getEpochSecond();
        List<JsonObject> sent = new ArrayList<>();
        for (JsonElement element : notifications) {
            sent.add(element.getAsJsonObject());
        }
        sent.sort((a, b) -> Integer.compare(a.get("hoursAgo").getAsInt(), b.get("hoursAgo").getAsInt()));
        JsonArray result = new JsonArray();
        for (JsonObject notification : sent.subList(0, Math.min(intParam(url.queryParameter("count"), 20), sent.size()))) {
            JsonObject post = postByUuid(notification.get("uuid").getAsString());
            if (post == null) {
                continue;
            }
            JsonObject content = post.getAsJsonObject("content");
            JsonObject data = new JsonObject();
            data.add("type", notification.get("notificationType"));
            data.add("title", content.get("title"));
            data.add("summary", content.get("summary"));
            JsonObject image = path(content, "cover", "image");
            data.add("image", image != null ? image.get("originalUrl") : JsonNull.INSTANCE);
            data.addProperty("publishedAt", now - notification.get("hoursAgo").getAsLong() * 3600);
            JsonObject item = new JsonObject();
            item.add("uuid", content.get("uuid"));
            item.add("url", content.get("url"));
            item.add("title", content.get("title"));
            item.add("body", content.get("body"));
            data.add("content", item);
            result.add(data);
        }
        JsonObject items = new JsonObject();
        items.add("result", result);
        JsonObject response = new JsonObject();
        response.add("items", items);
        response.add("meta", JsonNull.INSTANCE);
        return json(200, response);
    }

    /** The tags of the posts as topics, the most written about first, each with its emoji from news.json. */
    private Reply techTopics() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement post : posts) {
            for (JsonElement tag : post.getAsJsonObject().getAsJsonArray("tags")) {
                counts.merge(tag.getAsString(), 1, Integer::sum);
            }
        }
        List<String> names = new ArrayList<>(counts.keySet());
        names.sort((a, b) -> counts.get(b) - counts.get(a));
        JsonArray list = new JsonArray();
        for (String name : names) {
            JsonObject topic = new JsonObject();
            topic.addProperty("name", name);
            topic.add("emoji", tagEmoji.get(name));
            list.add(topic);
        }
        JsonObject response = new JsonObject();
        response.add("topics", list);
        return json(200, response);
    }

    /** Per topic followed (wiki topics only with wikiOnly=true), the number of posts about it. */
    private Reply unreadCounts(HttpUrl url) {
        boolean wikiOnly = "true".equals(url.queryParameter("wikiOnly"));
        JsonArray counts = new JsonArray();
        for (JsonObject topic : followedTopics()) {
            if (wikiOnly && !"wiki".equals(topic.get("type").getAsString())) {
                continue;
            }
            JsonObject count = new JsonObject();
            count.add("id", topic.get("id"));
            count.addProperty("count", postsAbout(Collections.singleton(topic.get("id").getAsString())).size());
            counts.add(count);
        }
        JsonObject result = new JsonObject();
        result.add("unread_counts", counts);
        result.addProperty("unread_counts_timestamp", Instant.now().getEpochSecond());
        JsonObject response = new JsonObject();
        response.add("result", result);
        return json(200, response);
    }

    // ---- partner articles, team feed, web search, game info -------------------------------------

    /** The posts as partner articles, newest first, paged by page (1-based) and perPage (default 30). */
    private Reply partnerArticles(HttpUrl url) {
        List<JsonObject> newest = new ArrayList<>();
        for (JsonElement post : posts) {
            newest.add(post.getAsJsonObject());
        }
        newest.sort((a, b) -> Long.compare(b.getAsJsonObject("content").get("publishedAt").getAsLong(),
                a.getAsJsonObject("content").get("publishedAt").getAsLong()));
        int perPage = intParam(url.queryParameter("perPage"), 30);
        int from = Math.min((Math.max(intParam(url.queryParameter("page"), 1), 1) - 1) * perPage, newest.size());
        JsonArray articles = new JsonArray();
        for (JsonObject post : newest.subList(from, Math.min(from + perPage, newest.size()))) {
            JsonObject content = post.getAsJsonObject("content");
            JsonObject article = new JsonObject();
            article.add("guid", content.get("uuid"));
            article.add("articleUrl", content.get("url"));
            article.add("headline", content.get("title"));
            article.add("summary", content.get("summary"));
            article.add("publisher", content.getAsJsonObject("provider").get("displayName"));
            article.add("authorName", content.get("author"));
            article.add("category", post.getAsJsonArray("tags").get(0));
            article.add("contentType", post.get("contextType"));
            article.addProperty("publishedDate", content.get("publishedAt").getAsString());
            JsonObject mediaItem = new JsonObject();
            JsonArray thumbnails = new JsonArray();
            JsonObject image = path(content, "cover", "image");
            if (image != null) {
                JsonObject thumbnail = new JsonObject();
                thumbnail.add("url", image.get("originalUrl"));
                thumbnail.addProperty("width", image.get("originalWidth").getAsString());
                thumbnail.addProperty("height", image.get("originalHeight").getAsString());
                thumbnails.add(thumbnail);
            }
            mediaItem.addProperty("mediaType", content.has("video") && content.get("video").isJsonObject() ? "video" : "image");
            mediaItem.add("thumbnails", thumbnails);
            JsonArray video = new JsonArray();
            if (content.has("video") && content.get("video").isJsonObject()) {
                JsonObject item = new JsonObject();
                item.add("url", content.getAsJsonObject("video").get("url"));
                video.add(item);
            }
            mediaItem.add("video", video);
            article.add("mediaItem", mediaItem);
            articles.add(article);
        }
        JsonObject channel = new JsonObject();
        channel.addProperty("channel", url.queryParameter("channel"));
        channel.add("articles", articles);
        channel.addProperty("queryStatus", "ok");
        JsonArray content = new JsonArray();
        content.add(channel);
        JsonObject response = new JsonObject();
        response.addProperty("cisStatus", "ok");
        response.add("content", content);
        return json(200, response);
    }

    /** The sports posts about the teams followed, in the sports feed shape. */
    private Reply teamFeed(HttpUrl url) {
        Set<String> teams = new LinkedHashSet<>();
        for (JsonObject topic : followedTopics()) {
            if ("team".equals(topic.get("type").getAsString())) {
                teams.add(topic.get("id").getAsString());
            }
        }
        int count = intParam(url.queryParameter("count"), DEFAULT_STREAM_COUNT);
        List<JsonObject> about = postsAbout(teams);
        JsonArray results = new JsonArray();
        for (JsonObject post : about.subList(0, Math.min(count, about.size()))) {
            results.add(feedResult(post, "sports"));
        }
        JsonObject items = new JsonObject();
        items.add("result", results);
        items.add("error", JsonNull.INSTANCE);
        JsonObject response = new JsonObject();
        response.add("items", items);
        return json(200, response);
    }

    /** The teams of sports.json: those followed first, then the others as recommended teams. */
    private Reply favoriteTeams() {
        JsonArray favorites = new JsonArray();
        JsonArray recommended = new JsonArray();
        for (JsonElement element : sports.getAsJsonArray("teams")) {
            JsonObject team = element.getAsJsonObject();
            String id = team.get("team_id").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("team_id", id);
            item.add("team_full_name", team.get("full_name"));
            item.addProperty("wiki_id", topicById(id) != null ? id : null);
            item.addProperty("recommended_team", !followed.contains(id));
            (followed.contains(id) ? favorites : recommended).add(item);
        }
        favorites.addAll(recommended);
        JsonObject service = new JsonObject();
        service.add("favorite_teams_stream", favorites);
        JsonObject response = new JsonObject();
        response.add("service", service);
        return json(200, response);
    }

    /** One game of sports.json by id, in the editorial game shape: its status, score, winner and both teams. */
    private Reply gameInfo(HttpUrl url, String gameId) {
        JsonObject stored = null;
        for (JsonElement game : sports.getAsJsonArray("games")) {
            if (game.getAsJsonObject().get("gameid").getAsString().equals(gameId)) {
                stored = game.getAsJsonObject();
            }
        }
        if (stored == null) {
            return error(404, "no game " + gameId);
        }
        JsonObject computed = games(url, new ArrayList<>(Collections.singletonList(stored)), 1, new LinkedHashSet<>())
                .get(0).getAsJsonObject();
        JsonObject game = new JsonObject();
        game.addProperty("game_id", gameId);
        game.addProperty("global_id", gameId);
        game.addProperty("start_time", String.valueOf(stored.get("start_time").getAsLong()));
        game.addProperty("is_time_tba", "false");
        JsonObject status = new JsonObject();
        status.add("type", computed.get("status_type"));
        status.add("display_name", computed.get("status_display_name"));
        status.add("description", computed.get("status_description"));
        game.add("game_status", status);
        JsonObject box = new JsonObject();
        box.add("total_home_points", computed.get("total_home_points"));
        box.add("total_away_points", computed.get("total_away_points"));
        box.addProperty("current_period_id", computed.has("current_period_id") ? computed.get("current_period_id").getAsString() : null);
        game.add("box_score", box);
        JsonObject outcome = new JsonObject();
        outcome.add("type", computed.get("outcome_type"));
        outcome.add("winning_team_id", computed.get("winning_team_id"));
        game.add("outcome", outcome);
        JsonObject ids = new JsonObject();
        ids.add("home_team_id", stored.get("home_team_id"));
        ids.add("away_team_id", stored.get("away_team_id"));
        JsonArray teamIds = new JsonArray();
        teamIds.add(ids);
        game.add("team_ids", teamIds);
        JsonArray teams = new JsonArray();
        for (JsonElement team : sports.getAsJsonArray("teams")) {
            String id = team.getAsJsonObject().get("team_id").getAsString();
            if (id.equals(stored.get("home_team_id").getAsString()) || id.equals(stored.get("away_team_id").getAsString())) {
                JsonObject item = new JsonObject();
                item.add("team_id", team.getAsJsonObject().get("team_id"));
                item.add("abbr", team.getAsJsonObject().get("abbr"));
                item.add("display_name", team.getAsJsonObject().get("display_name"));
                item.add("full_name", team.getAsJsonObject().get("full_name"));
                item.add("last_name", team.getAsJsonObject().get("last_name"));
                item.add("images", team.getAsJsonObject().get("images"));
                item.add("league", stored.get("league_name"));
                JsonObject data = new JsonObject();
                data.add("team", item);
                teams.add(data);
            }
        }
        JsonArray groups = new JsonArray();
        groups.add(teams);
        game.add("teams", groups);
        JsonObject response = new JsonObject();
        response.add("game", game);
        return json(200, response);
    }

    /**
     * The posts matching the query (p or query) as one algo module of web results, from b
     * (1-based, default 1), count at a time (default 10).
     */
    private Reply webSearch(HttpUrl url) {
        String query = url.queryParameter("p") != null ? url.queryParameter("p") : url.queryParameter("query");
        List<JsonObject> matches = matchingPosts(query);
        int from = Math.min(Math.max(intParam(url.queryParameter("b"), 1), 1) - 1, matches.size());
        int count = intParam(url.queryParameter("count"), 10);
        JsonArray list = new JsonArray();
        for (JsonObject post : matches.subList(from, Math.min(from + count, matches.size()))) {
            JsonObject content = post.getAsJsonObject("content");
            JsonObject result = new JsonObject();
            result.add("title", content.get("title"));
            result.add("abstract", content.get("summary"));
            result.add("url", content.get("url"));
            result.addProperty("displayUrl", HttpUrl.get(content.get("url").getAsString()).host()
                    + HttpUrl.get(content.get("url").getAsString()).encodedPath());
            list.add(result);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("count", String.valueOf(list.size()));
        meta.addProperty("displayQuery", query);
        meta.addProperty("totalhits", String.valueOf(matches.size()));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("meta", meta);
        JsonObject module = new JsonObject();
        module.addProperty("name", "algo");
        module.addProperty("layout", "list");
        module.add("data", data);
        JsonArray modules = new JsonArray();
        modules.add(module);
        JsonObject group = new JsonObject();
        group.addProperty("name", "web");
        group.addProperty("type", "algo");
        group.add("modules", modules);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject search = new JsonObject();
        search.add("moduleGroups", groups);
        JsonObject status = new JsonObject();
        status.addProperty("code", 200);
        status.addProperty("message", "OK");
        JsonObject response = new JsonObject();
        response.add("search", search);
        response.add("status", status);
        JsonObject root = new JsonObject();
        root.add("response", response);
        return json(200, root);
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static JsonObject resultOf(JsonArray result) {
        JsonObject object = new JsonObject();
        object.add("result", result);
        object.add("error", JsonNull.INSTANCE);
        return object;
    }

    private static JsonObject path(JsonElement root, String... keys) {
        JsonElement current = root;
        for (String key : keys) {
            if (current == null || !current.isJsonObject()) {
                return null;
            }
            current = current.getAsJsonObject().get(key);
        }
        return current != null && current.isJsonObject() ? current.getAsJsonObject() : null;
    }

    private static List<String> segments(String path) {
        return Arrays.asList(path.split("/"));
    }

    private static int intParam(String value, int fallback) {
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }

    private static JsonObject message(String text) {
        JsonObject error = new JsonObject();
        error.addProperty("message", text);
        return error;
    }

    private static Reply json(int code, JsonElement body) {
        return new Reply(code, body);
    }

    private static Reply error(int code, String text) {
        JsonObject body = new JsonObject();
        body.add("error", message(text));
        return json(code, body);
    }
}
