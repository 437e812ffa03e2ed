/*
 * Parsing runs in two stages. JsonParser reads the text and the "event" field picks a MessageType
 * through fromEvent; then Gson maps the same object onto the class for that kind. Malformed text,
 * non-object JSON and unknown or non-primitive events go to onMessageNotUnderstood with the raw
 * text. Mapping failures go to onMessageParseException. Each call serves one listener, so the
 * channel calls it once per registered listener.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast.data;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.castplaybackcomplete.CastPlaybackComplete;
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.caststatus.CastStatus;
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.playbackprogress.CastPlaybackProgress;

/**
 * Reads the messages of the cast receiver's custom channel: each is a JSON object whose "event"
 * names its kind (status, playback complete or playback progress), and goes to the listener as
 * that kind. A message of another kind is not understood; one that does not parse is reported
 * with its kind.
 */
public final class CastDataHelper {

    /**
     * Each kind holds the exact "event" string the receiver sends; matching is case-sensitive.
     */
    public enum MessageType {
        CAST_STATUS("castStatus"),
        PLAYBACK_COMPLETE("playbackComplete"),
        PLAYBACK_PROGRESS("playbackProgress");

        private final String event;

        MessageType(String event) {
            this.event = event;
        }

        public String getEvent() {
            return event;
        }

        /**
         * A linear scan over the kinds; an unknown or null event returns null rather than
         * throwing, since equals(null) is false.
         */
        static MessageType fromEvent(String event) {
            for (MessageType type : values()) {
                if (type.event.equals(event)) {
                    return type;
                }
            }
            return null;
        }
    }

    public interface CustomProtocolListener {
        void onMessageNotUnderstood(String namespace, String message);

        void onMessage(CastPlaybackComplete castPlaybackComplete);

        void onMessageParseException(Exception e, MessageType type);

        void onMessage(CastStatus castStatus);

        void onMessage(CastPlaybackProgress castPlaybackProgress);
    }

    /**
     * A single Gson instance shared by all calls; Gson is thread-safe, so concurrent dispatches
     * can reuse it.
     */
    private static final Gson GSON = new Gson();

    private CastDataHelper() {
    }

    public static void dispatch(String namespace, String message, CustomProtocolListener listener) {
        MessageType type;
        JsonObject json;
        try {
            // getAsJsonObject throws for a JSON array or primitive, so such text lands in the
            // catch below together with malformed text.
            json = JsonParser.parseString(message).getAsJsonObject();
            // A missing event, or one that is an object or array, gives null. A numeric event such
            // as 5 reads as "5", matches no kind and also gives null.
            type = json.has("event") && json.get("event").isJsonPrimitive()
                    ? MessageType.fromEvent(json.get("event").getAsString()) : null;
        } catch (RuntimeException e) {
            listener.onMessageNotUnderstood(namespace, message);
            return;
        }
        if (type == null) {
            listener.onMessageNotUnderstood(namespace, message);
            return;
        }
        try {
            switch (type) {
                case CAST_STATUS:
                    listener.onMessage(GSON.fromJson(json, CastStatus.class));
                    break;
                case PLAYBACK_COMPLETE:
                    listener.onMessage(GSON.fromJson(json, CastPlaybackComplete.class));
                    break;
                // Only PLAYBACK_PROGRESS can reach default, because a null type has already
                // returned.
                default:
                    listener.onMessage(GSON.fromJson(json, CastPlaybackProgress.class));
                    break;
            }
        } catch (RuntimeException e) {
            // Mapping failures, such as text where a number field is expected, are reported with
            // the kind already decided.
            listener.onMessageParseException(e, type);
        }
    }
}
