package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

/**
 * What the video API tells of a stream's audio (nothing yet beyond its presence).
 */
@AutoValue
public abstract class SapiAudioStreamMetaData implements Parcelable {
    public static Builder builder() {
        return new $AutoValue_SapiAudioStreamMetaData.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract SapiAudioStreamMetaData build();
    }
}
