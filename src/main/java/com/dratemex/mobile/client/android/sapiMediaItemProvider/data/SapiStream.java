/*
 * Describes one playable stream as an immutable, parcelable AutoValue: where to fetch it, the text
 * of its media playlist, its MIME type, and the video and audio metadata attached to it. Instances
 * are made only through builder(), whose setters chain and whose build() produces the value.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

/**
 * One stream of a source item: its URL, its media playlist and what it carries.
 */
@AutoValue
public abstract class SapiStream implements Parcelable {
    public static Builder builder() {
        return new $AutoValue_SapiStream.Builder();
    }

    public abstract String getStreamUrl();

    public abstract String getManifest();

    public abstract String getMimeType();

    public abstract SapiVideoStreamMetaData getVideoStreamMetaData();

    public abstract SapiAudioStreamMetaData getAudioStreamMetaData();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder streamUrl(String streamUrl);

        public abstract Builder manifest(String manifest);

        public abstract Builder mimeType(String mimeType);

        public abstract Builder videoStreamMetaData(SapiVideoStreamMetaData videoStreamMetaData);

        public abstract Builder audioStreamMetaData(SapiAudioStreamMetaData audioStreamMetaData);

        public abstract SapiStream build();
    }
}
