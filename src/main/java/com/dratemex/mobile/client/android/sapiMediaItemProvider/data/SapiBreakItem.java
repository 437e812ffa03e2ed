/*
 * Describes one ad inside a break as an immutable value built through a generated Builder.
 * builder() presets duration to 0 and customInfo to a fresh empty map, and the caller supplies id,
 * source, type and config. Every getter overrides BreakItem, and AutoValue_SapiBreakItem carries
 * the value through a Parcel.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad of a SapiBreak: its source, length and how the user may interact with it.
 */
@AutoValue
public abstract class SapiBreakItem extends BreakItem implements Parcelable {
    public static Builder builder() {
        // Each call makes its own HashMap, so a map filled through one builder does not leak into
        // items made by another.
        return new $AutoValue_SapiBreakItem.Builder()
                .duration(0)
                .customInfo(new HashMap<String, String>());
    }

    @Override
    public abstract String getId();

    @Override
    public abstract Source getSource();

    @Override
    public abstract String getType();

    @Override
    public abstract float getDuration();

    @Override
    public abstract InteractionConfig getConfig();

    @Override
    public abstract Map<String, String> getCustomInfo();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder source(Source source);

        public abstract Builder type(String type);

        public abstract Builder duration(float duration);

        public abstract Builder config(InteractionConfig config);

        public abstract Builder customInfo(Map<String, String> customInfo);

        public abstract SapiBreakItem build();
    }
}
