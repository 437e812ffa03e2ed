/*
 * Holds one source item's list of SapiStream values as an immutable, parcelable AutoValue type;
 * callers take a Builder from builder(), set streams and call build().
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;

import java.util.List;

/**
 * One rendition group of a SapiSource: its streams.
 */
@AutoValue
public abstract class SapiSourceItem implements SourceItem, Parcelable {
    /**
     * Each call returns a new builder with nothing set yet.
     */
    public static Builder builder() {
        return new $AutoValue_SapiSourceItem.Builder();
    }

    public abstract List<SapiStream> getStreams();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder streams(List<SapiStream> streams);

        public abstract SapiSourceItem build();
    }
}
