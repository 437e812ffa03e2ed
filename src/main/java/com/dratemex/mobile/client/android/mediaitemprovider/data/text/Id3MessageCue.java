package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import com.google.gson.JsonObject;

/**
 * A cue made from timed metadata in the stream (ID3 frames, event messages).
 */
public final class Id3MessageCue extends Cue {

    private Id3MessageCue(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The same cue with other parsed content (the raw data stays). */
    public Id3MessageCue copyWithParsedContent(JsonObject parsedContent) {
        return new Builder(this).parsedContent(parsedContent).build();
    }

    public static final class Builder extends Cue.Builder<Id3MessageCue, Builder> {
        Builder() {}

        Builder(Id3MessageCue cue) {
            super(cue);
        }

        @Override
        public Id3MessageCue build() {
            return new Id3MessageCue(this);
        }
    }
}
