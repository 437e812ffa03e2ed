/*
 * Immutable value type, generated with AutoValue, that names which media item to request and from
 * which endpoints. builder() pre-fills both base URLs from the SapiMediaItemProviderConfig
 * singleton, and toBuilder copies the current values into a builder to make a modified identifier.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;

import java.util.List;

@AutoValue
public abstract class SapiMediaItemIdentifier implements MediaItemIdentifier {

    @SuppressWarnings("unused")
    private static final String TAG = SapiMediaItemIdentifier.class.getSimpleName();
    /**
     * Mutable and outside the AutoValue properties, so equals, hashCode and toBuilder ignore it; a
     * copy made through toBuilder starts with a null query string.
     */
    private String queryString;

    @Override
    public abstract String getBaseUrl();

    @Override
    @Nullable
    public abstract String getId();

    @Nullable
    public abstract String getChannelId();

    @Nullable
    public abstract String getChannelName();

    @Nullable
    public abstract List<String> getUuidList();

    @Nullable
    public abstract String getAdDebug();

    @Deprecated
    public abstract String getRecommendedMediaItemsBaseUrl();

    /**
     * Reads the config singleton on each call, so config changes affect only identifiers built
     * afterwards; calling baseUrl on the returned builder replaces the default.
     */
    public static Builder builder() {
        return new $AutoValue_SapiMediaItemIdentifier.Builder()
                .baseUrl(SapiMediaItemProviderConfig.getInstance().getVideoEndPointBaseUrl())
                .recommendedMediaItemsBaseUrl(SapiMediaItemProviderConfig.getInstance().getRelatedVideoApiBaseUrl());
    }

    @Override
    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(final String queryString) {
        this.queryString = queryString;
    }

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder baseUrl(String baseUrl);

        public abstract Builder id(String id);

        public abstract Builder channelId(String channelId);

        public abstract Builder channelName(String channelName);

        public abstract Builder uuidList(List<String> uuidList);

        public abstract Builder adDebug(String adDebug);

        public abstract Builder recommendedMediaItemsBaseUrl(String recommendedtMediaItemsBaseUrl);

        /**
         * Fails if baseUrl or recommendedMediaItemsBaseUrl is missing, since only the other
         * properties are marked Nullable.
         */
        public abstract SapiMediaItemIdentifier build();
    }
}
