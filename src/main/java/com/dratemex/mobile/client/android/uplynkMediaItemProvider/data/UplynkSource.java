/*
 * Describes a playable stream, held immutably through AutoValue: its streaming URL, content type,
 * manifest and list of source items. Changes are made by copying through toBuilder, as
 * updateSourceUrl does, so every holder of an existing instance keeps seeing the old values.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;

import java.util.List;

@AutoValue
public abstract class UplynkSource implements Source {
    public static Builder builder() {
        return new $AutoValue_UplynkSource.Builder();
    }
    @Override
    public abstract String getStreamingUrl();

    @Override
    public abstract String getContentType();

    @Override
    public abstract String getManifest();

    @Override
    public abstract List<SourceItem> getSourceItemList();

    public abstract Builder toBuilder();

    @Override
    public UplynkSource updateSourceUrl(String url) {
        return toBuilder().streamingUrl(url).build();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder streamingUrl(String streamingUrl);

        public abstract Builder contentType(String contentType);

        public abstract Builder manifest(String manifest);

        public abstract Builder sourceItemList(List<SourceItem> sourceItemList);

        public abstract UplynkSource build();
    }
}
