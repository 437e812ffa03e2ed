/*
 * Parcelable description of one stream of a URL-played source, holding five final strings, any of
 * which may be null. The parcel constructor delegates to the main constructor. It relies on Java
 * evaluating arguments left to right, so the five reads land in the order writeToParcel writes
 * them.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stream of a source item played by URL: its URL, mime type, media playlist and the codecs of
 * its video and audio, where known.
 */
public class DefaultStream implements Parcelable {

    private final String streamUrl;
    private final String mimeType;
    private final String manifest;
    private final String videoCodecs;
    private final String audioCodecs;

    public DefaultStream(String streamUrl, String mimeType, String manifest, String videoCodecs, String audioCodecs) {
        this.streamUrl = streamUrl;
        this.mimeType = mimeType;
        this.manifest = manifest;
        this.videoCodecs = videoCodecs;
        this.audioCodecs = audioCodecs;
    }

    protected DefaultStream(Parcel in) {
        // Reads in the order streamUrl, mimeType, manifest, videoCodecs, audioCodecs. All five are
        // strings, so reordering this or writeToParcel swaps fields silently, with no error.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<DefaultStream> CREATOR = new Creator<DefaultStream>() {
        @Override
        public DefaultStream createFromParcel(Parcel in) {
            return new DefaultStream(in);
        }

        @Override
        public DefaultStream[] newArray(int size) {
            return new DefaultStream[size];
        }
    };

    public String getStreamUrl() { return streamUrl; }

    public String getMimeType() { return mimeType; }

    public String getManifest() { return manifest; }

    public String getVideoCodecs() { return videoCodecs; }

    public String getAudioCodecs() { return audioCodecs; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format that the parcel constructor reads back.
        dest.writeString(streamUrl);
        dest.writeString(mimeType);
        dest.writeString(manifest);
        dest.writeString(videoCodecs);
        dest.writeString(audioCodecs);
    }
}
