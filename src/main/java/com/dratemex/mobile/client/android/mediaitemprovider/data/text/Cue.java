/*
 * Holds a timed cue in final fields that only a subclass's Builder fills. The subclass's build()
 * passes the builder to Cue's protected constructor, which copies each field across. The Builder
 * constructor that takes a cue seeds a builder from an existing cue, so a subclass can change one
 * value and build a new cue. The JsonObject and the byte array pass by reference through each
 * step.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import com.google.gson.JsonObject;

/**
 * A timed piece of data in a stream: a marker from the video API, an ID3 frame or an event
 * message. Times are in ms; a duration of -1 means the cue has no length.
 */
public abstract class Cue {

    private final String type;
    private final String underlyingType;
    private final long startTimeMS;
    private final long rawStartTimeMS;
    private final long durationMS;
    private final JsonObject parsedContent;
    private final byte[] rawData;

    protected Cue(Builder<?, ?> builder) {
        type = builder.type;
        underlyingType = builder.underlyingType;
        startTimeMS = builder.startTimeMS;
        rawStartTimeMS = builder.rawStartTimeMS;
        durationMS = builder.durationMS;
        parsedContent = builder.parsedContent;
        rawData = builder.rawData;
    }

    public String getType() {
        return type;
    }

    public String getUnderlyingType() {
        return underlyingType;
    }

    public long getStartTimeMS() {
        return startTimeMS;
    }

    public long getRawStartTimeMS() {
        return rawStartTimeMS;
    }

    public long getDurationMS() {
        return durationMS;
    }

    public JsonObject getParsedContent() {
        return parsedContent;
    }

    public byte[] getRawData() {
        return rawData;
    }

    /**
     * Gives false for a null array and for a zero-length array alike.
     */
    public boolean hasValidRawData() {
        return rawData != null && rawData.length > 0;
    }

    @Override
    public String toString() {
        // Leaves out rawStartTimeMS and rawData.
        return getClass().getSimpleName() + "{type=" + type + ", underlyingType=" + underlyingType
                + ", startTimeMS=" + startTimeMS + ", durationMS=" + durationMS
                + ", parsedContent=" + parsedContent + "}";
    }

    /**
     * B is the concrete builder type, so each setter's (B) this cast keeps chained calls typed as
     * the subclass builder. The cast is unchecked, which is why the warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<C extends Cue, B extends Builder<C, B>> {
        String type;
        String underlyingType;
        long startTimeMS;
        long rawStartTimeMS;
        /**
         * A builder that never sets a duration yields -1, meaning the cue has no length.
         */
        long durationMS = -1;
        JsonObject parsedContent;
        byte[] rawData;

        protected Builder() {}

        /**
         * Copies every field from the cue, rawData and parsedContent by reference, so a subclass
         * can change one value and build a new cue.
         */
        protected Builder(Cue cue) {
            type = cue.type;
            underlyingType = cue.underlyingType;
            startTimeMS = cue.startTimeMS;
            rawStartTimeMS = cue.rawStartTimeMS;
            durationMS = cue.durationMS;
            parsedContent = cue.parsedContent;
            rawData = cue.rawData;
        }

        public B type(String type) { this.type = type; return (B) this; }

        public B underlyingType(String underlyingType) { this.underlyingType = underlyingType; return (B) this; }

        public B startTimeMS(long startTimeMS) { this.startTimeMS = startTimeMS; return (B) this; }

        public B rawStartTimeMS(long rawStartTimeMS) { this.rawStartTimeMS = rawStartTimeMS; return (B) this; }

        public B durationMS(long durationMS) { this.durationMS = durationMS; return (B) this; }

        public B parsedContent(JsonObject parsedContent) { this.parsedContent = parsedContent; return (B) this; }

        public B rawData(byte[] rawData) { this.rawData = rawData; return (B) this; }

        public abstract C build();
    }
}
