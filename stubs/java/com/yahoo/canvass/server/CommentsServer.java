/*
 * Each request goes through dispatch, which is synchronized so all requests share one state, and
 * is routed by its path segments. userprofile/me and trends are answered inside dispatch, users
 * and tumblr/gif paths go to users and gifs, and ns/{namespace}/contexts/{contextId}/... reaches
 * the message and reply branches, which create the context's list the first time it is reached.
 * Posts, votes, deletes, follows and mutes change the shared maps, the stored reaction stats and
 * the activities log. Profile counts and activity streams are computed from these on each read.
 * Ownership checks, vote keys and mutes all compare against the user that user(request) finds, so
 * a client must keep sending the same token or Y cookie to act as one user.
 */
package com.yahoo.canvass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the comments server (com.yahoo.canvass.stream.data.service.CanvassApi): a local
 * server on 127.0.0.1 that stores the comments and replies posted to it, in memory, and serves
 * them back paged and sorted as each request asks, with votes, counts and deletes. The author of
 * a post is the bearer token of the request, or the user named in its Y cookie ("guest" without either). Users' profiles are computed
 * from what they posted and voted and whom they follow (userprofile.data.service.UserProfileApi).
 * The GIF picker searches a small in-memory library of GIFs, whose image files it serves too.
 * It is the dispatcher of an
 * okhttp3.mockwebserver.MockWebServer started on 127.0.0.1 at the port of the canvass_base_url
 * setting (MockWebServer itself needs JUnit, so whoever starts the server holds it).
 */
public final class CommentsServer extends Dispatcher {

    /** Comments of each "namespace/contextId", in posting order. */
    private final Map<String, List<JsonObject>> contexts = new HashMap<>();
    /** Votes of each message or reply id, by user id. */
    private final Map<String, Map<String, String>> votes = new HashMap<>();
    /** Whom each user follows, in following order. */
    private final Map<String, Set<String>> following = new HashMap<>();
    /** Whom each user muted: their comments are left out of that user's streams. */
    private final Map<String, Set<String>> blocked = new HashMap<>();
    /** What users did, in order: {user, type (COMMENT, REPLY, UP, DOWN), own message, the message acted on}. */
    private final List<Object[]> activities = new ArrayList<>();
    private int sequence;

    /** The request's body as text, gunzipped when the client sent it with Content-Encoding gzip. */
    private static String body(RecordedRequest request) {
        try {
            if ("gzip".equalsIgnoreCase(request.getHeader("Content-Encoding"))) {
                return okio.Okio.buffer(new okio.GzipSource(request.getBody())).readUtf8();
            }
            return request.getBody().readUtf8();
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        String method = request.getMethod();
        String user = user(request);
        if (path.size() == 2 && path.get(0).equals("userprofile") && path.get(1).equals("me")) {
            if (user.equals("guest")) {
                return error(401, "not signed in");
            }
            JsonObject wrapper = new JsonObject();
            wrapper.add("userprofile", author(user));
            return json(wrapper);
        }
        if (path.size() == 3 && path.get(0).equals("trends")) {
            // trends/tags/search?query=: the tags of all comments starting with the query, most used first
            String query = url.queryParameter("query");
            List<JsonObject> all = new ArrayList<>();
            for (List<JsonObject> each : contexts.values()) {
                all.addAll(each);
            }
            JsonArray tags = new JsonArray();
            for (String tag : tagsByUse(all)) {
                if (query == null || tag.toLowerCase().startsWith(query.replace("#", "").toLowerCase())) {
                    JsonObject trending = new JsonObject();
                    trending.addProperty("name", tag);
                    tags.add(trending);
                }
            }
            JsonObject body = new JsonObject();
            body.add("tags", tags);
            return json(body);
        }
        if (path.size() >= 3 && path.get(0).equals("users")) {
            return users(path, method, url, user);
        }
        if (path.size() >= 3 && path.get(0).equals("tumblr") && path.get(1).equals("gif")) {
            return gifs(path, url);
        }
        if (path.size() < 5 || !path.get(0).equals("ns") || !path.get(2).equals("contexts")) {
            return error(404, "no such resource");
        }
        String namespace = path.get(1);
        String contextId = path.get(3);
        List<JsonObject> messages = contexts.get(namespace + "/" + contextId);
        if (messages == null) {
            messages = new ArrayList<>();
            contexts.put(namespace + "/" + contextId, messages);
        }
        List<String> rest = path.subList(4, path.size());
        String first = rest.get(0);
        if (first.equals("tags")) {
            // The context's tags, most used first, up to count
            JsonArray tags = new JsonArray();
            for (String tag : tagsByUse(messages)) {
                if (tags.size() < countOf(url)) {
                    tags.add(tag);
                }
            }
            JsonObject body = new JsonObject();
            body.add("tags", tags);
            return json(body);
        }
        if (!first.equals("messages") && !first.equals("messageswithreplies")) {
            return error(404, "no such resource");
        }
        if (rest.size() == 1) {
            if (method.equals("POST") && first.equals("messages")) {
                JsonObject message = newMessage(request, namespace, contextId, user, null);
                if (message == null) {
                    return error(400, "empty message");
                }
                messages.add(message);
                activities.add(new Object[]{user, "COMMENT", message, message});
                JsonObject body = new JsonObject();
                body.add("canvassMessage", message);
                return json(body);
            }
            List<JsonObject> selected = filterByTags(messages, url);
            JsonObject body = new JsonObject();
            body.add("canvassMessages", page(selected, url, user, first.equals("messageswithreplies")));
            body.add("total", count(selected.size()));
            return json(body);
        }
        if (rest.get(1).equals("count")) {
            JsonObject body = new JsonObject();
            body.add("canvassMessages", count(newerThan(filterByTags(messages, url), url, user)));
            return json(body);
        }
        JsonObject message = find(messages, "messageId", rest.get(1));
        if (message == null) {
            return error(404, "no such message");
        }
        List<JsonObject> replies = list(message.getAsJsonArray("replies"));
        if (rest.size() == 2) {
            if (method.equals("DELETE")) {
                if (!owner(message).equals(user)) {
                    return error(403, "not the author");
                }
                messages.remove(message);
                JsonObject body = new JsonObject();
                body.add("canvassMessage", message);
                return json(body);
            }
            JsonObject body = new JsonObject();
            body.add("canvassMessage", view(message, user, true));
            return json(body);
        }
        if (rest.get(2).equals("vote")) {
            return vote(message, null, rest.get(3), url, user);
        }
        // .../messages/{messageId}/replies[/...]
        if (rest.size() == 3) {
            if (method.equals("POST")) {
                JsonObject reply = newMessage(request, namespace, contextId, user, message);
                if (reply == null) {
                    return error(400, "empty reply");
                }
                message.getAsJsonArray("replies").add(reply);
                activities.add(new Object[]{user, "REPLY", reply, message});
                stats(message).addProperty("replyCount", replies.size() + 1);
                JsonObject body = new JsonObject();
                body.add("canvassReply", reply);
                return json(body);
            }
            JsonObject body = new JsonObject();
            body.add("canvassReplies", page(replies, url, user, false));
            body.add("total", count(replies.size()));
            return json(body);
        }
        if (rest.get(3).equals("count")) {
            JsonObject body = new JsonObject();
            body.add("canvassReplies", count(newerThan(replies, url, user)));
            return json(body);
        }
        JsonObject reply = find(replies, "replyId", rest.get(3));
        if (reply == null) {
            return error(404, "no such reply");
        }
        if (rest.size() >= 6 && rest.get(4).equals("vote")) {
            return vote(message, reply, rest.get(5), url, user);
        }
        if (method.equals("DELETE")) {
            if (!owner(reply).equals(user)) {
                return error(403, "not the author");
            }
            JsonArray kept = new JsonArray();
            for (JsonObject each : replies) {
                if (each != reply) {
                    kept.add(each);
                }
            }
            message.add("replies", kept);
            stats(message).addProperty("replyCount", kept.size());
            JsonObject body = new JsonObject();
            body.add("canvassReply", reply);
            return json(body);
        }
        // .../replies/{replyId}/deeplink: the parent, and the reply first among its replies
        JsonArray deeplinked = new JsonArray();
        deeplinked.add(view(reply, user, false));
        JsonObject replyPage = new JsonObject();
        replyPage.add("replies", deeplinked);
        JsonObject deepLink = new JsonObject();
        deepLink.addProperty("namespace", namespace);
        deepLink.addProperty("contextId", contextId);
        deepLink.addProperty("messageId", string(message, "messageId"));
        deepLink.addProperty("replyId", string(reply, "replyId"));
        deepLink.add("canvassMessage", view(message, user, false));
        deepLink.add("canvassReplies", replyPage);
        JsonObject body = new JsonObject();
        body.add("canvassDeepLink", deepLink);
        return json(body);
    }

    /**
     * The GIF picker's library: {id, caption, blog, width, height, notes (how often it was shared)}, each
     * tagged by the words of its caption.
     */
    private static final Object[][] GIFS = {
            {"g1", "happy dance", "partyblog", 320, 240, 900},
            {"g2", "cat waves hello", "catsdaily", 300, 300, 1500},
            {"g3", "slow clap", "reactions", 400, 225, 1200},
            {"g4", "dog happy jump", "dogsdaily", 250, 250, 700},
            {"g5", "mind blown", "reactions", 480, 270, 1100},
            {"g6", "thumbs up", "reactions", 200, 200, 400},
    };
    private static final int GIF_PAGE = 20;
    /** The bytes of every GIF file: one transparent pixel. */
    private static final byte[] PIXEL_GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0,
            2, 2, 'D', 1, 0, ';'};

    /**
     * tumblr/gif/popular and tumblr/gif/search/{term}, paged from offset by GIF_PAGE: the most shared
     * first, a search keeping the GIFs with every word of the term in their caption; the next offset
     * only while more remain. tumblr/gif/files/{id}.gif is a GIF's image.
     */
    private MockResponse gifs(List<String> path, HttpUrl url) {
        if (path.get(2).equals("files")) {
            return new MockResponse().setHeader("Content-Type", "image/gif").setBody(new okio.Buffer().write(PIXEL_GIF));
        }
        List<Object[]> selected = new ArrayList<>();
        for (Object[] gif : GIFS) {
            boolean matches = path.get(2).equals("popular");
            if (path.get(2).equals("search") && path.size() == 4) {
                List<String> words = java.util.Arrays.asList(((String) gif[1]).split(" "));
                matches = !path.get(3).trim().isEmpty();
                for (String word : path.get(3).toLowerCase().trim().split("\\s+")) {
                    matches &= words.contains(word);
                }
            }
            if (matches) {
                selected.add(gif);
            }
        }
        selected.sort(Comparator.comparingInt((Object[] gif) -> -(Integer) gif[5]));
        int start = position(url.queryParameter("offset"));
        JsonArray results = new JsonArray();
        for (int i = start; i < selected.size() && results.size() < GIF_PAGE; i++) {
            Object[] gif = selected.get(i);
            JsonObject image = new JsonObject();
            image.addProperty("url", url.resolve("/tumblr/gif/files/" + gif[0] + ".gif").toString());
            image.addProperty("width", (Integer) gif[3]);
            image.addProperty("height", (Integer) gif[4]);
            image.addProperty("animated", true);
            image.addProperty("mimeType", "image/gif");
            JsonObject wrapper = new JsonObject();
            wrapper.addProperty("caption", (String) gif[1]);
            wrapper.add("image", image);
            JsonArray wrappers = new JsonArray();
            wrappers.add(wrapper);
            JsonObject result = new JsonObject();
            result.addProperty("blogName", (String) gif[2]);
            result.add("gifs", wrappers);
            result.addProperty("postUrl", url.resolve("/post/" + gif[0]).toString());
            results.add(result);
        }
        JsonObject response = new JsonObject();
        response.add("gifresult", results);
        if (start + results.size() < selected.size()) {
            response.addProperty("offset", String.valueOf(start + results.size()));
        }
        JsonObject body = new JsonObject();
        body.add("tumblr", response);
        return json(body);
    }

    /** users/follow/{id}[/followers|/followees], users/{id}/blockedusers/{id} and users/{id}/activity/(meta|stream). */
    private MockResponse users(List<String> path, String method, HttpUrl url, String user) {
        if (path.size() == 4 && path.get(2).equals("blockedusers")) {
            if (!path.get(1).equals(user) || user.equals(path.get(3))) {
                return error(403, "cannot mute for another user or oneself");
            }
            Set<String> muted = blocked.computeIfAbsent(user, key -> new LinkedHashSet<>());
            muted.add(path.get(3));
            JsonArray authors = new JsonArray();
            for (String each : muted) {
                authors.add(author(each));
            }
            JsonObject body = new JsonObject();
            body.add("blockedUsers", authors);
            return json(body);
        }
        if (path.get(1).equals("follow")) {
            String userId = path.get(2);
            if (path.size() == 3) {
                if (user.equals("guest")) {
                    return error(401, "not signed in");
                }
                if (userId.equals(user)) {
                    return error(400, "cannot follow oneself");
                }
                if (method.equals("POST")) {
                    followees(user).add(userId);
                } else if (method.equals("DELETE")) {
                    followees(user).remove(userId);
                }
                return new MockResponse().setResponseCode(204);
            }
            List<String> ids = new ArrayList<>();
            if (path.get(3).equals("followees")) {
                ids.addAll(followees(userId));
            } else {
                for (Map.Entry<String, Set<String>> entry : following.entrySet()) {
                    if (entry.getValue().contains(userId)) {
                        ids.add(entry.getKey());
                    }
                }
            }
            int start = position(url.queryParameter("index"));
            int count = countOf(url);
            JsonArray users = new JsonArray();
            for (int i = start; i < ids.size() && users.size() < count; i++) {
                JsonObject followUser = new JsonObject();
                followUser.addProperty("guid", ids.get(i));
                followUser.addProperty("nickname", ids.get(i));
                followUser.addProperty("isFollowing", followees(user).contains(ids.get(i)));
                users.add(followUser);
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("index", String.valueOf(start + users.size()));
            meta.addProperty("count", ids.size());
            meta.add("users", users);
            JsonObject body = new JsonObject();
            body.add("meta", meta);
            return json(body);
        }
        String userId = path.get(1);
        if (path.size() < 4 || !path.get(2).equals("activity")) {
            return error(404, "no such resource");
        }
        if (path.get(3).equals("meta")) {
            int followers = 0;
            for (Set<String> followees : following.values()) {
                followers += followees.contains(userId) ? 1 : 0;
            }
            int upVotes = 0;
            int posts = 0;
            for (Object[] activity : activities) {
                JsonObject own = (JsonObject) activity[2];
                if (activity[0].equals(userId) && (activity[1].equals("COMMENT") || activity[1].equals("REPLY"))) {
                    posts++;
                    upVotes += stats(own).get("upVoteCount").getAsInt();
                }
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("followeeCount", followees(userId).size());
            meta.addProperty("followerCount", followers);
            meta.addProperty("upVoteReceived", upVotes);
            meta.addProperty("totalCommentCount", posts);
            meta.addProperty("isFollowing", followees(user).contains(userId));
            JsonObject body = new JsonObject();
            body.add("userActivity", meta);
            return json(body);
        }
        // streamType userActivity: the user's own; followingActivity: that of the users they follow
        boolean ofFollowees = "followingActivity".equals(url.queryParameter("streamType"));
        List<Object[]> selected = new ArrayList<>();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Object[] activity = activities.get(i);
            if (ofFollowees ? followees(userId).contains(activity[0]) : activity[0].equals(userId)) {
                selected.add(activity);
            }
        }
        int start = position(url.queryParameter("index"));
        int count = countOf(url);
        JsonArray list = new JsonArray();
        for (int i = start; i < selected.size() && list.size() < count; i++) {
            Object[] activity = selected.get(i);
            JsonObject own = view((JsonObject) activity[2], user, false);
            JsonObject entity = view((JsonObject) activity[3], user, false);
            JsonObject userActivity = new JsonObject();
            userActivity.addProperty("createTs", own.getAsJsonObject("meta").get("createdAt").getAsLong());
            userActivity.addProperty("type", (String) activity[1]);
            userActivity.add("message", own);
            userActivity.add("userDetails", author((String) activity[0]));
            JsonObject activityEntity = new JsonObject();
            activityEntity.addProperty("createTs", entity.getAsJsonObject("meta").get("createdAt").getAsLong());
            activityEntity.addProperty("type", (String) activity[1]);
            activityEntity.add("message", entity);
            activityEntity.add("userDetails", entity.getAsJsonObject("meta").get("author"));
            JsonObject wrapper = new JsonObject();
            wrapper.add("userActivity", userActivity);
            wrapper.add("activityEntity", activityEntity);
            list.add(wrapper);
        }
        JsonObject stream = new JsonObject();
        stream.addProperty("index", String.valueOf(start + list.size()));
        stream.addProperty("totalActivity", selected.size());
        stream.add("userActivityList", list);
        JsonObject body = new JsonObject();
        body.add("userActivityStream", stream);
        return json(body);
    }

    private static List<String> tagsByUse(List<JsonObject> messages) {
        Map<String, Integer> uses = new HashMap<>();
        for (JsonObject message : messages) {
            for (JsonElement tag : message.getAsJsonArray("tags")) {
                uses.merge(tag.getAsString(), 1, Integer::sum);
            }
        }
        List<String> tags = new ArrayList<>(uses.keySet());
        tags.sort(Comparator.comparingInt((String tag) -> -uses.get(tag)).thenComparing(Comparator.naturalOrder()));
        return tags;
    }

    private Set<String> followees(String user) {
        Set<String> followees = following.get(user);
        if (followees == null) {
            followees = new LinkedHashSet<>();
            following.put(user, followees);
        }
        return followees;
    }

    private static int position(String index) {
        return index == null || index.isEmpty() ? 0 : Integer.parseInt(index);
    }

    private static int countOf(HttpUrl url) {
        String count = url.queryParameter("count");
        return count != null ? Integer.parseInt(count) : 10;
    }

    /** Builds a comment (or a reply to parent) from a posted Post body; null when it holds nothing. */
    private JsonObject newMessage(RecordedRequest request, String namespace, String contextId, String user, JsonObject parent) {
        JsonObject post = JsonParser.parseString(body(request)).getAsJsonObject();
        String text = string(post, "userText");
        JsonArray details = post.has("details") ? post.getAsJsonArray("details") : new JsonArray();
        if (text.trim().isEmpty() && details.size() == 0) {
            return null;
        }
        // Unix time in seconds, as the SDK reads a message's times (TimeAgoUtils), from the wall
        // clock: in a test's sandbox System.currentTimeMillis here is the sandbox's own clock, near 0
        long now = java.time.Instant.now().getEpochSecond();
        int seq = ++sequence;
        JsonObject message = new JsonObject();
        message.addProperty("namespace", namespace);
        message.addProperty("contextId", contextId);
        message.addProperty("index", String.valueOf(seq));
        if (parent == null) {
            message.addProperty("messageId", "m" + seq);
            message.add("replies", new JsonArray());
        } else {
            // A reply's messageId is its own id; replyTo names its comment
            message.addProperty("messageId", "r" + seq);
            message.addProperty("replyId", "r" + seq);
            message.addProperty("replyTo", string(parent, "messageId"));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("type", details.size() == 0 ? "TEXT" : string(details.get(0).getAsJsonObject(), "type"));
        meta.add("author", author(user));
        meta.addProperty("createdAt", now);
        meta.addProperty("updatedAt", now);
        meta.addProperty("visibility", post.has("visibilityType") ? string(post, "visibilityType") : "PUBLIC");
        meta.add("mentions", post.has("mentions") ? post.get("mentions") : new JsonArray());
        message.add("meta", meta);
        JsonObject body = new JsonObject();
        body.addProperty("userText", text);
        body.addProperty("title", string(post, "title"));
        // A posted image (a GIF) as the message's image details: its title, description, image and attribution
        JsonArray images = new JsonArray();
        for (JsonElement detail : details) {
            if ("IMAGE".equals(string(detail.getAsJsonObject(), "type"))) {
                images.add(detail);
            }
        }
        body.add("imageMessageDetails", images);
        message.add("details", body);
        JsonObject stats = new JsonObject();
        stats.addProperty("upVoteCount", 0);
        stats.addProperty("downVoteCount", 0);
        stats.addProperty("abuseVoteCount", 0);
        stats.addProperty("replyCount", 0);
        message.add("reactionStats", stats);
        message.add("tags", post.has("tags") && !post.get("tags").isJsonNull() ? post.get("tags") : new JsonArray());
        message.addProperty("sequence", seq);
        return message;
    }

    /** Sorts (sortBy NEWEST or POPULAR), starts after the item whose index is the marker, and takes count. */
    private JsonArray page(List<JsonObject> all, HttpUrl url, String user, boolean withReplies) {
        List<JsonObject> sorted = new ArrayList<>(all);
        Comparator<JsonObject> newest = (a, b) -> Integer.compare(b.get("sequence").getAsInt(), a.get("sequence").getAsInt());
        if ("POPULAR".equalsIgnoreCase(url.queryParameter("sortBy"))) {
            sorted.sort(Comparator.comparingInt((JsonObject m) -> -score(m)).thenComparing(newest));
        } else {
            sorted.sort(newest);
        }
        int start = 0;
        String marker = url.queryParameter("index");
        if (marker != null && !marker.isEmpty()) {
            for (int i = 0; i < sorted.size(); i++) {
                if (marker.equals(string(sorted.get(i), "index"))) {
                    start = i + 1;
                }
            }
        }
        int count = countOf(url);
        JsonArray page = new JsonArray();
        Set<String> muted = blocked.getOrDefault(user, Set.of());
        for (int i = start; i < sorted.size() && page.size() < count; i++) {
            if (!muted.contains(owner(sorted.get(i)))) {
                page.add(view(sorted.get(i), user, withReplies));
            }
        }
        return page;
    }

    /** A copy of a message as the user sees it: their own vote, and replies only where asked. */
    private JsonObject view(JsonObject message, String user, boolean withReplies) {
        JsonObject copy = message.deepCopy();
        Map<String, String> byUser = votes.get(key(message));
        if (byUser != null && byUser.containsKey(user)) {
            copy.addProperty("vote", byUser.get(user));
        }
        if (copy.has("replies")) {
            JsonArray replies = new JsonArray();
            if (withReplies) {
                for (JsonObject reply : list(message.getAsJsonArray("replies"))) {
                    replies.add(view(reply, user, false));
                }
            }
            copy.add("replies", replies);
        }
        return copy;
    }

    private MockResponse vote(JsonObject message, JsonObject reply, String type, HttpUrl url, String user) {
        JsonObject target = reply != null ? reply : message;
        Map<String, String> byUser = votes.get(key(target));
        if (byUser == null) {
            byUser = new HashMap<>();
            votes.put(key(target), byUser);
        }
        String previous = byUser.remove(user);
        JsonObject stats = stats(target);
        if (previous != null) {
            String field = previous.toLowerCase() + "VoteCount";
            stats.addProperty(field, stats.get(field).getAsInt() - 1);
        }
        String voteType = type.toUpperCase();
        if (!voteType.equals("CLEAR")) {
            byUser.put(user, voteType);
            if (!voteType.equals("ABUSE")) {
                activities.add(new Object[]{user, voteType, target, target});
            }
            String field = type.toLowerCase() + "VoteCount";
            stats.addProperty(field, stats.get(field).getAsInt() + 1);
        }
        JsonObject vote = new JsonObject();
        vote.addProperty("contextId", string(message, "contextId"));
        vote.addProperty("messageId", string(message, "messageId"));
        if (reply != null) {
            vote.addProperty("replyID", string(reply, "replyId"));
        }
        vote.addProperty("voteType", voteType);
        if (voteType.equals("ABUSE")) {
            vote.addProperty("abuseReason", url.queryParameter("abuseReason"));
            vote.addProperty("isAbuse", true);
        }
        JsonObject body = new JsonObject();
        body.add(type.toLowerCase() + "Vote", vote);
        return json(body);
    }

    /** containTags keeps messages with any of the tags, filterTags those with all of them. */
    private static List<JsonObject> filterByTags(List<JsonObject> messages, HttpUrl url) {
        List<String> any = tags(url.queryParameter("containTags"));
        List<String> all = tags(url.queryParameter("filterTags"));
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject message : messages) {
            List<String> own = new ArrayList<>();
            for (JsonElement tag : message.getAsJsonArray("tags")) {
                own.add(tag.getAsString());
            }
            boolean anyOk = any.isEmpty();
            for (String tag : any) {
                anyOk |= own.contains(tag);
            }
            if (anyOk && own.containsAll(all)) {
                kept.add(message);
            }
        }
        return kept;
    }

    /** Items posted after the one whose index is given (all without one), less the user's own when asked. */
    private static int newerThan(List<JsonObject> items, HttpUrl url, String user) {
        String marker = url.queryParameter("index");
        int after = 0;
        if (marker != null && !marker.isEmpty()) {
            JsonObject from = find(items, "index", marker);
            after = from != null ? from.get("sequence").getAsInt() : 0;
        }
        boolean excludeUser = "true".equals(url.queryParameter("excludeCurrentUser"));
        int n = 0;
        for (JsonObject item : items) {
            if (item.get("sequence").getAsInt() > after && !(excludeUser && owner(item).equals(user))) {
                n++;
            }
        }
        return n;
    }

    private static List<String> tags(String joined) {
        List<String> tags = new ArrayList<>();
        if (joined != null) {
            for (String tag : joined.split(",")) {
                if (!tag.trim().isEmpty()) {
                    tags.add(tag.trim());
                }
            }
        }
        return tags;
    }

    private static int score(JsonObject message) {
        JsonObject stats = stats(message);
        return stats.get("upVoteCount").getAsInt() - stats.get("downVoteCount").getAsInt()
                + stats.get("replyCount").getAsInt();
    }

    private static JsonObject stats(JsonObject message) {
        return message.getAsJsonObject("reactionStats");
    }

    private static String key(JsonObject message) {
        return message.has("replyId") ? string(message, "replyId") : string(message, "messageId");
    }

    private static String owner(JsonObject message) {
        return string(message.getAsJsonObject("meta").getAsJsonObject("author"), "id");
    }

    private static JsonObject find(List<JsonObject> items, String field, String value) {
        for (JsonObject item : items) {
            if (value.equals(string(item, field))) {
                return item;
            }
        }
        return null;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : array) {
            items.add(element.getAsJsonObject());
        }
        return items;
    }

    private static String string(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * The request's user: the bearer token (the SDK's provider mode), else the user name ("n") in the
     * Y cookie of the Cookie header (its cookie mode: "Y=v=1&n=dana;T=...;"), else "guest".
     */
    private static String user(RecordedRequest request) {
        String authorization = request.getHeader("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) {
            return authorization.substring("Bearer ".length());
        }
        String cookies = request.getHeader("Cookie");
        for (String cookie : cookies != null ? cookies.split(";") : new String[0]) {
            if (cookie.trim().startsWith("Y=")) {
                for (String field : cookie.trim().substring(2).split("&")) {
                    if (field.startsWith("n=") && field.length() > 2) {
                        return field.substring(2);
                    }
                }
            }
        }
        return "guest";
    }

    private static JsonObject author(String user) {
        JsonObject author = new JsonObject();
        author.addProperty("id", user);
        author.addProperty("nickname", user);
        author.addProperty("displayName", user);
        return author;
    }

    private static JsonObject count(int n) {
        JsonObject count = new JsonObject();
        count.addProperty("count", n);
        return count;
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return json(body).setResponseCode(code);
    }
}
