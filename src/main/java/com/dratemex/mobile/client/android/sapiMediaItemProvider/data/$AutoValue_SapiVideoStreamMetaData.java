/*
 * Holds a video stream's width, height and bitrate as three required ints, with value equality,
 * hashing and toString over all three. Values are made through the nested Builder, which refuses
 * to build until every one of them has been set.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;

/**
 * Value holder behind SapiVideoStreamMetaData: its fields, equals, hashCode, toString and builder.
 */
abstract class $AutoValue_SapiVideoStreamMetaData extends SapiVideoStreamMetaData {

  private final int width;

  private final int height;

  private final int bitrate;

  $AutoValue_SapiVideoStreamMetaData(int width,
      int height,
      int bitrate) {
    this.width = width;
    this.height = height;
    this.bitrate = bitrate;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public int getBitrate() {
    return bitrate;
  }

  @Override
  public String toString() {
    return "SapiVideoStreamMetaData{"
        + "width=" + width + ", "
        + "height=" + height + ", "
        + "bitrate=" + bitrate
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiVideoStreamMetaData) {
      SapiVideoStreamMetaData that = (SapiVideoStreamMetaData) o;
      // Compares against any SapiVideoStreamMetaData through its getters using plain int equality,
      // so all three numbers must match.
      return this.width == that.getWidth()
          && this.height == that.getHeight()
          && this.bitrate == that.getBitrate();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before XORing in width, height and bitrate in that order, with int
    // overflow wrapping silently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= width;
    h$ *= 1000003;
    h$ ^= height;
    h$ *= 1000003;
    h$ ^= bitrate;
    return h$;
  }

  static final class Builder extends SapiVideoStreamMetaData.Builder {
    /**
     * Boxed so that null means unset, and values are not range-checked, so 0 or negative numbers
     * pass. After only width(1280), build throws with "Missing required properties: height
     * bitrate".
     */
    private Integer width;
    private Integer height;
    private Integer bitrate;
    Builder() {
    }
    @Override
    public SapiVideoStreamMetaData.Builder width(int width) {
      this.width = width;
      return this;
    }
    @Override
    public SapiVideoStreamMetaData.Builder height(int height) {
      this.height = height;
      return this;
    }
    @Override
    public SapiVideoStreamMetaData.Builder bitrate(int bitrate) {
      this.bitrate = bitrate;
      return this;
    }
    @Override
    public SapiVideoStreamMetaData build() {
      String missing = "";
      if (this.width == null) {
        missing += " width";
      }
      if (this.height == null) {
        missing += " height";
      }
      if (this.bitrate == null) {
        missing += " bitrate";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SapiVideoStreamMetaData(
          this.width,
          this.height,
          this.bitrate);
    }
  }
}
