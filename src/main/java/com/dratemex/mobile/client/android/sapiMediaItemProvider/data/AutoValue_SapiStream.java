/*
 * Turns a SapiStream into Parcel data and back: stream URL, manifest, MIME type, then the video
 * and audio metadata, each written with writeValue and read with readValue in that order. The two
 * metadata values are themselves Parcelable, so writeValue stores them with their class, and
 * readValue uses SapiStream's class loader to find their CREATOR.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of SapiStream.
 */
final class AutoValue_SapiStream extends $AutoValue_SapiStream {

  public static final Parcelable.Creator<AutoValue_SapiStream> CREATOR = new Parcelable.Creator<AutoValue_SapiStream>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_SapiStream createFromParcel(Parcel in) {
      // The casts to SapiVideoStreamMetaData and SapiAudioStreamMetaData depend on positions four
      // and five. Swapping those reads would throw ClassCastException whenever both values are
      // present.
      return new AutoValue_SapiStream(
          (String) in.readValue(SapiStream.class.getClassLoader()),
          (String) in.readValue(SapiStream.class.getClassLoader()),
          (String) in.readValue(SapiStream.class.getClassLoader()),
          (SapiVideoStreamMetaData) in.readValue(SapiStream.class.getClassLoader()),
          (SapiAudioStreamMetaData) in.readValue(SapiStream.class.getClassLoader()));
    }

    @Override
    public AutoValue_SapiStream[] newArray(int size) {
      return new AutoValue_SapiStream[size];
    }
  };

  AutoValue_SapiStream(String streamUrl,
      String manifest,
      String mimeType,
      SapiVideoStreamMetaData videoStreamMetaData,
      SapiAudioStreamMetaData audioStreamMetaData) {
    super(streamUrl, manifest, mimeType, videoStreamMetaData, audioStreamMetaData);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(getStreamUrl());
    dest.writeValue(getManifest());
    dest.writeValue(getMimeType());
    dest.writeValue(getVideoStreamMetaData());
    dest.writeValue(getAudioStreamMetaData());
  }
}
