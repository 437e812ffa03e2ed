/*
 * Holds one stream's URL, manifest, MIME type, and video and audio metadata, and defines value
 * equality, hashing and toString across those five properties. Values come from the nested
 * Builder, and there is no toBuilder here, so a changed copy means setting every property again on
 * a fresh builder. No property is required, and any of them may be null. The nested metadata
 * objects take part in equality and hashing through their own equals and hashCode.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;

/**
 * Value holder behind SapiStream: its fields, equals, hashCode, toString and builder.
 */
abstract class $AutoValue_SapiStream extends SapiStream {

  private final String streamUrl;

  private final String manifest;

  private final String mimeType;

  private final SapiVideoStreamMetaData videoStreamMetaData;

  private final SapiAudioStreamMetaData audioStreamMetaData;

  /**
   * Stores the five arguments by reference with no checks, so null metadata objects are kept as
   * null.
   */
  $AutoValue_SapiStream(String streamUrl,
      String manifest,
      String mimeType,
      SapiVideoStreamMetaData videoStreamMetaData,
      SapiAudioStreamMetaData audioStreamMetaData) {
    this.streamUrl = streamUrl;
    this.manifest = manifest;
    this.mimeType = mimeType;
    this.videoStreamMetaData = videoStreamMetaData;
    this.audioStreamMetaData = audioStreamMetaData;
  }

  @Override
  public String getStreamUrl() {
    return streamUrl;
  }

  @Override
  public String getManifest() {
    return manifest;
  }

  @Override
  public String getMimeType() {
    return mimeType;
  }

  @Override
  public SapiVideoStreamMetaData getVideoStreamMetaData() {
    return videoStreamMetaData;
  }

  @Override
  public SapiAudioStreamMetaData getAudioStreamMetaData() {
    return audioStreamMetaData;
  }

  @Override
  public String toString() {
    return "SapiStream{"
        + "streamUrl=" + streamUrl + ", "
        + "manifest=" + manifest + ", "
        + "mimeType=" + mimeType + ", "
        + "videoStreamMetaData=" + videoStreamMetaData + ", "
        + "audioStreamMetaData=" + audioStreamMetaData
        + "}";
  }

  /**
   * Accepts any SapiStream and compares the three strings and the two metadata objects null-safely
   * through its getters, stopping at the first mismatch.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiStream) {
      SapiStream that = (SapiStream) o;
      return ((this.streamUrl == null) ? (that.getStreamUrl() == null) : this.streamUrl.equals(that.getStreamUrl()))
          && ((this.manifest == null) ? (that.getManifest() == null) : this.manifest.equals(that.getManifest()))
          && ((this.mimeType == null) ? (that.getMimeType() == null) : this.mimeType.equals(that.getMimeType()))
          && ((this.videoStreamMetaData == null) ? (that.getVideoStreamMetaData() == null) : this.videoStreamMetaData.equals(that.getVideoStreamMetaData()))
          && ((this.audioStreamMetaData == null) ? (that.getAudioStreamMetaData() == null) : this.audioStreamMetaData.equals(that.getAudioStreamMetaData()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before XORing in each property's hash in equals order, and a null
    // property adds 0. Equal nested metadata therefore yields equal stream hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (streamUrl == null) ? 0 : streamUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (manifest == null) ? 0 : manifest.hashCode();
    h$ *= 1000003;
    h$ ^= (mimeType == null) ? 0 : mimeType.hashCode();
    h$ *= 1000003;
    h$ ^= (videoStreamMetaData == null) ? 0 : videoStreamMetaData.hashCode();
    h$ *= 1000003;
    h$ ^= (audioStreamMetaData == null) ? 0 : audioStreamMetaData.hashCode();
    return h$;
  }

  /**
   * Every field starts null and no setter is mandatory, so calling build on a new builder gives a
   * stream whose five properties are all null.
   */
  static final class Builder extends SapiStream.Builder {
    private String streamUrl;
    private String manifest;
    private String mimeType;
    private SapiVideoStreamMetaData videoStreamMetaData;
    private SapiAudioStreamMetaData audioStreamMetaData;
    Builder() {
    }
    @Override
    public SapiStream.Builder streamUrl(String streamUrl) {
      this.streamUrl = streamUrl;
      return this;
    }
    @Override
    public SapiStream.Builder manifest(String manifest) {
      this.manifest = manifest;
      return this;
    }
    @Override
    public SapiStream.Builder mimeType(String mimeType) {
      this.mimeType = mimeType;
      return this;
    }
    @Override
    public SapiStream.Builder videoStreamMetaData(SapiVideoStreamMetaData videoStreamMetaData) {
      this.videoStreamMetaData = videoStreamMetaData;
      return this;
    }
    @Override
    public SapiStream.Builder audioStreamMetaData(SapiAudioStreamMetaData audioStreamMetaData) {
      this.audioStreamMetaData = audioStreamMetaData;
      return this;
    }
    @Override
    public SapiStream build() {
      // Performs no validation, so a stream with neither video nor audio metadata, or with no URL,
      // is built without error.
      return new AutoValue_SapiStream(
          this.streamUrl,
          this.manifest,
          this.mimeType,
          this.videoStreamMetaData,
          this.audioStreamMetaData);
    }
  }
}
