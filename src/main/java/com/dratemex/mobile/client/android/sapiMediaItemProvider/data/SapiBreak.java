/*
 * Describes one ad break as an immutable value. builder() starts a generated Builder with the
 * numeric fields at 0, an empty custom-info map and active set to false; callers set the rest, and
 * build returns the instance, whose generated Parcelable form is AutoValue_SapiBreak. Getters
 * marked @Override come from Break, while width, height and breakType are extra to this class.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ad break of a SapiMediaItem: where it starts and the ads played in it.
 */
@AutoValue
public abstract class SapiBreak implements Break<SapiBreakItem>, Parcelable {
    public static Builder builder() {
        // A new HashMap is made on each call, so two builders never share one custom-info map. id,
        // breakItems, type and breakType get no default here and are left to the caller.
        return new $AutoValue_SapiBreak.Builder()
                .startOffset(0)
                .startTime(0)
                .customInfo(new HashMap<String, String>())
                .backToLiveDuration(0)
                .width(0)
                .height(0)
                .active(false);
    }

    @Override
    public abstract String getId();

    @Override
    public abstract float getStartOffset();

    @Override
    public abstract float getStartTime();

    @Override
    public abstract Map<String, String> getCustomInfo();

    @Override
    public abstract float getBackToLiveDuration();

    @Override
    public abstract List<SapiBreakItem> getBreakItems();

    public abstract int getWidth();

    public abstract int getHeight();

    @Override
    public abstract String getType();

    @Override
    public abstract boolean getActive();

    /**
     * breakType is kept apart from getType, which Break declares.
     */
    public abstract String getBreakType();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder startOffset(float startOffset);

        public abstract Builder startTime(float startTime);

        public abstract Builder customInfo(Map<String, String> customInfo);

        public abstract Builder backToLiveDuration(float backToLiveDuration);

        public abstract Builder breakItems(List<SapiBreakItem> breakItems);

        public abstract Builder width(int width);

        public abstract Builder height(int height);

        public abstract Builder type(String type);

        public abstract Builder active(boolean active);

        public abstract Builder breakType(String breakType);

        public abstract SapiBreak build();
    }
}
