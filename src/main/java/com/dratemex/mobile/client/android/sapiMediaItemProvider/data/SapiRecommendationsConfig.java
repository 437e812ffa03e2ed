/*
 * Holds two ints, start and count, as an immutable value made through a generated Builder.
 * builder() presets neither, so both come from the caller.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;

/**
 * Which page of recommended items to ask for: the first index and how many.
 */
@AutoValue
public abstract class SapiRecommendationsConfig implements RecommendationsConfig {
    public static Builder builder() {
        return new $AutoValue_SapiRecommendationsConfig.Builder();
    }

    /**
     * Start is the first index asked for, so start 20 with count 10 covers indexes 20 through 29.
     */
    public abstract int getStart();

    public abstract int getCount();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder start(int start);

        public abstract Builder count(int count);

        public abstract SapiRecommendationsConfig build();
    }
}
