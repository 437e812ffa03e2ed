package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

/**
 * A cue made from a marker of the video API's response.
 */
public final class SapiCue extends Cue {

    private SapiCue(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder extends Cue.Builder<SapiCue, Builder> {
        Builder() {}

        @Override
        public SapiCue build() {
            return new SapiCue(this);
        }
    }
}
