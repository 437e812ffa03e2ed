/*
 * Declares the interaction settings of an ad as abstract getters with a matching abstract Builder,
 * and builder() returns the generated $AutoValue_SapiInteractionConfig.Builder. Of the getters,
 * only getAllowSkipOffset overrides InteractionConfig. builder() sets no defaults, so every value
 * comes from the caller.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;

/**
 * How the viewer may interact with an ad of the video API: seek, skip after an offset, chrome,
 * click-through and ad-choice links.
 */
public abstract class SapiInteractionConfig implements InteractionConfig {

    public static Builder builder() {
        return new $AutoValue_SapiInteractionConfig.Builder();
    }

    public abstract boolean getAllowSeek();

    @Override
    public abstract float getAllowSkipOffset();

    public abstract boolean getChromeLess();

    public abstract String getClickUrl();

    public abstract String getAdChoiceUrl();

    public abstract String getAdChoiceIcon();

    public abstract static class Builder {
        public abstract Builder allowSeek(boolean allowSeek);

        /**
         * allowSkipOffset is the only float setting; all the others are booleans or strings.
         */
        public abstract Builder allowSkipOffset(float allowSkipOffset);

        public abstract Builder chromeLess(boolean chromeLess);

        public abstract Builder clickUrl(String value);

        public abstract Builder adChoiceUrl(String value);

        public abstract Builder adChoiceIcon(String value);

        public abstract SapiInteractionConfig build();
    }
}
