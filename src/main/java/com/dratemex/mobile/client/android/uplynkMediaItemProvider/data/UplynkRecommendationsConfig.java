/*
 * Paging window for recommendations, held immutably through AutoValue as a start position and a
 * count. builder() presets neither int, so callers set both before build().
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;

@AutoValue
public abstract class UplynkRecommendationsConfig implements RecommendationsConfig {
    public static Builder builder() {
        return new $AutoValue_UplynkRecommendationsConfig.Builder();
    }

    @Override
    public abstract int getStart();

    @Override
    public abstract int getCount();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder start(int start);

        public abstract Builder count(int count);

        public abstract UplynkRecommendationsConfig build();
    }
}
