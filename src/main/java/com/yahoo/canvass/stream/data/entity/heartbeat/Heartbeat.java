/*
 * Typing heartbeat that Gson maps to and from JSON: an event type, expected to be START or STOP,
 * and an optional message id, both with plain getters and setters.
 */
package com.yahoo.canvass.stream.data.entity.heartbeat;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Heartbeat is a wrapper class holding the event type
 * of a heartbeat and a message id.
 *
 */
public final class Heartbeat {

    /**
     * SOURCE retention means the marker is dropped at compile time. Any string, including null,
     * can still be stored as the event type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HeartbeatEventType {}
    public Heartbeat(@HeartbeatEventType String eventType) {
        this.eventType = eventType;
    }

    public Heartbeat() {
        // Leaves the event type null until setEventType is called.
        this(null);
    }

    @SerializedName("eventType")
    private @HeartbeatEventType String eventType;

    @SerializedName("messageId")
    private String messageId;

    public static final String START = "START_TYPING";
    public static final String STOP = "STOP_TYPING";

    public @HeartbeatEventType String getEventType() {
        return eventType;
    }

    public void setEventType(@HeartbeatEventType String eventType) {
        this.eventType = eventType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

}
