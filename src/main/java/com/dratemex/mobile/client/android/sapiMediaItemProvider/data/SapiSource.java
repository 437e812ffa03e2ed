package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.List;

/**
 * Immutable playback source of a SapiMediaItem: streaming URL, content type, manifest, source
 * items and the alternative-protocol data.
 */
@AutoValue
public abstract class SapiSource implements Source {
    public static Builder builder() {
        return new $AutoValue_SapiSource.Builder();
    }

    /**
     * The URL as the player can open it: surrounding blanks dropped and inner spaces escaped. Null
     * stays null.
     */
    public static String getValidStreamingUrl(String url) {
        return url == null ? null : url.trim().replace(" ", "%20");
    }

    @Override
    public abstract String getStreamingUrl();

    @Override
    public abstract String getContentType();

    @Override
    public abstract String getManifest();

    @Override
    public abstract List<SapiSourceItem> getSourceItemList();

    public abstract LightrayData getLightrayData();

    public abstract Builder toBuilder();

    @Override
    public SapiSource updateSourceUrl(String url) {
        return toBuilder().streamingUrl(url).build();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder streamingUrl(String streamingUrl);

        public abstract Builder contentType(String contentType);

        public abstract Builder manifest(String manifest);

        public abstract Builder sourceItemList(List<SapiSourceItem> sourceItemList);

        public abstract Builder lightrayData(LightrayData lightrayData);

        public abstract SapiSource build();
    }
}
