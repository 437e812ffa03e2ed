/*
 * Carries a video stream's width, height and bitrate as an immutable, parcelable AutoValue built
 * through builder().
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

/**
 * Size and bitrate of a video stream.
 */
@AutoValue
public abstract class SapiVideoStreamMetaData implements Parcelable {
    /**
     * All three properties are primitive ints, so each must be set before build(), for example
     * width(1280).height(720) plus a bitrate.
     */
    public static Builder builder() {
        return new $AutoValue_SapiVideoStreamMetaData.Builder();
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getBitrate();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder width(int width);

        public abstract Builder height(int height);

        public abstract Builder bitrate(int bitrate);

        public abstract SapiVideoStreamMetaData build();
    }
}
