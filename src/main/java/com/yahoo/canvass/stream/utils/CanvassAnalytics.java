/*
 * Builds parameter maps for analytics events and sends them through OathAnalytics. The build
 * methods assemble the common keys (section, subsection, context, tags, element, link key, exit
 * action, bucket) from their arguments and the shared CanvassSession config. The log methods then
 * wrap a map with SDK defaults, the space id and the config's extra params before logging. An
 * IllegalArgumentException from the logger is reported rather than thrown.
 */
package com.yahoo.canvass.stream.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.stream.ui.StreamComponent;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import java.util.List;
import java.util.Map;

public final class CanvassAnalytics {

    /**
     * The value is what is sent under the "itc" key: 0 for leaving, 1 for staying.
     */
    public enum ExitAction {
        LEAVING(0), STAYING(1);

        final int value;
        ExitAction(int level) {
            this.value = level;
        }
    }

    public static final CanvassAnalytics instance = new CanvassAnalytics();

    private CanvassAnalytics() {
    }

    @NonNull
    private static EventParamMap toEventParamMap(@NonNull Map<String, Object> extras) {
        EventParamMap map = EventParamMap.withDefaults()
                .sdkName("canvass_sdk");
        String applicationSpaceId = OathAnalytics.applicationSpaceId();
        // The space id is set only when it is present and not blank, and it is parsed as a long.
        if (applicationSpaceId != null && !StringsKt.isBlank(applicationSpaceId)) {
            map.eventSpaceId(Long.parseLong(applicationSpaceId));
        }

        // Merge the extra params from the stream config
        CanvassParams params = CanvassSession.getStreamConfig();
        Map<String, Object> extraParams = params != null ? params.extraParams : null;
        if (!(extraParams == null || extraParams.isEmpty())) {
            extras.putAll(extraParams);
        }

        map.customParams(extras);
        return map;
    }

    /**
     * Logs the end of a timed event under the given name, with an uncategorized trigger.
     */
    public static void logTimedEnd(@NonNull String name, @NonNull Map<String, Object> extras) {
        final EventParamMap map = toEventParamMap(extras);
        try {
            OathAnalytics.logEvent(name, com.quatador.mobile.analytics.AnalyticsTypes.EventType.TIMED_END, com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.UNCATEGORIZED, map);
        } catch (IllegalArgumentException e) {
            LoggingUtils.logException(e);
        }
    }

    public static void logEvent(@NonNull String name, boolean fromUserInteraction, @NonNull com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger trigger, @NonNull Map<String, Object> extras) {
        // The user interaction flag is set on the map after the defaults and custom params.
        final EventParamMap map = toEventParamMap(extras).userInteraction(fromUserInteraction);
        try {
            OathAnalytics.logEvent(name, trigger, map);
        } catch (IllegalArgumentException e) {
            LoggingUtils.logException(e);
        }
    }

    @NonNull
    public static Map<String, Object> buildTagParams(@Nullable List<String> tags, @NonNull String slk, @Nullable ExitAction exitAction) {

        CanvassParams config = CanvassSession.getStreamConfig();
        Map<String, Object> extras = MapsKt.mapOf(new Pair[]{
                TuplesKt.to("context", config != null ? config.contextId : null),
                TuplesKt.to("tags", CanvassSession.getJoinedTags()),
                TuplesKt.to("sec", "cmmts"),
                TuplesKt.to("subsec", "canvass"),
                TuplesKt.to("suggested_tags", tags),
                TuplesKt.to("elm", "cmmt_tags")
        });

        // slk and itc are added only when given, so absent values leave those keys out rather than
        // sending empty values.
        if (!StringsKt.isBlank(slk)) {
            extras.put("slk", slk);
        }

        if (exitAction != null) {
            extras.put("itc", exitAction.value);
        }

        return extras;
    }

    @NonNull
    public static Map<String, Object> buildSideConvoParams(@Nullable List<String> tags, @NonNull String slk) {
        CanvassParams config = CanvassSession.getStreamConfig();
        Map<String, Object> extras = MapsKt.mapOf(new Pair[]{
                TuplesKt.to("context", config != null ? config.contextId : null),
                TuplesKt.to("sec", "cmmts"),
                TuplesKt.to("subsec", "canvass"),
                TuplesKt.to("elm", "cmmt_side_convo"),
                TuplesKt.to("cnv_bkt", 1),
                TuplesKt.to("tags", tags)
        });

        if (!StringsKt.isBlank(slk)) {
            extras.put("slk", slk);
        }
        return extras;
    }

    @NonNull
    public static Map<String, Object> buildCommentParams(@Nullable String bucket, @Nullable ExitAction exitAction, @NonNull String elm, @NonNull String slk) {
        final Map<String, Object> params = MapsKt.mapOf(new Pair[]{TuplesKt.to("sec", "cmmts"), TuplesKt.to("subsec", "canvass")});

        StreamComponent component = StreamServiceProvider.getInstance();
        AuthorHolder api = component != null ? component.getStreamApi() : null;

        if (api != null) {
            Author author = api.getAuthor();
            if (author != null) {
                String id = author.getId();
                if (id != null && !StringsKt.isBlank(id)) {
                    params.put("guid", api.getAuthor().getId());
                }
            }
        }

        // A null or blank bucket leaves "cnv_bkt" out.
        if (bucket != null && !StringsKt.isBlank(bucket)) {
            params.put("cnv_bkt", bucket);
        }

        if (exitAction != null) {
            params.put("itc", exitAction.value);
        }

        if (!StringsKt.isBlank(elm)) {
            params.put("elm", elm);
        }

        if (!StringsKt.isBlank(slk)) {
            params.put("slk", slk);
        }

        return params;
    }

    @NonNull
    public static Map<String, Object> buildStreamParams(@Nullable ExitAction exitAction, @Nullable String bucket, @NonNull String elm, @NonNull String slk) {

        CanvassParams config = CanvassSession.getStreamConfig();
        final Map<String, Object> params = MapsKt.mapOf(new Pair[]{
                TuplesKt.to("context", config != null ? config.contextId : null),
                TuplesKt.to("tags", CanvassSession.getJoinedTags()),
                TuplesKt.to("sec", "cmmts"),
                TuplesKt.to("subsec", "canvass")});

        if (bucket != null && !StringsKt.isBlank(bucket)) {
            params.put("cnv_bkt", bucket);
        }

        if (exitAction != null) {
            params.put("itc", exitAction.value);
        }

        if (!StringsKt.isBlank(elm)) {
            params.put("elm", elm);
        }

        if (!StringsKt.isBlank(slk)) {
            params.put("slk", slk);
        }

        return params;
    }

    /**
     * Add message id, reply level, and position to extras map.
     * Reply level = 0 means it's a comment.
     * Reply level = 1 means it's a reply.
     *
     * @param msg    message
     * @param extras extras map
     * @param cpos   position of the message
     * @return updated extras map
     */

    public static Map<String, Object> addMessageParams(@NonNull Message msg, @NonNull Map<String, Object> extras, int cpos) {

        // A null or blank reply id counts as level 0, a comment; any other value counts as level
        // 1.
        int replyLevel = msg.getReplyId() == null || StringsKt.isBlank(msg.getReplyId()) ? 0 : 1;

        // For a reply, msg_id carries the reply id rather than the message id: reply id "r7" gives
        // msg_id "r7" and reply_lv 1.
        extras.put("msg_id", replyLevel == 0 ? msg.getMessageId() : msg.getReplyId());
        extras.put("reply_lv", replyLevel);
        extras.put("cpos", cpos);
        return extras;
    }
}
