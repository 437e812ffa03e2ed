/*
 * A value holder for an image's url, pixel size, aspect ratio and mime type, with equality,
 * hashing and text built from all five fields.
 */
package com.yahoo.canvass.stream.utils;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayImage {
  public String url = null;
  public int width = 0;
  public int height = 0;
  float aspectRatio = 0f;
  public String mimeType = null;

  private DisplayImage() {
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof DisplayImage) {
        DisplayImage other = (DisplayImage)o;
        // aspectRatio is compared with Float.compare, so NaN equals NaN but 0.0 and -0.0 differ,
        // which matches the floatToIntBits hash below.
        if (Intrinsics.areEqual(this.url, other.url) && this.width == other.width && this.height == other.height && Float.compare(this.aspectRatio, other.aspectRatio) == 0 && Intrinsics.areEqual(this.mimeType, other.mimeType)) {
          return true;
        }
      }
      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    String value = this.url;
    int result = value != null ? value.hashCode() : 0;
    result = (result * 31 + this.width) * 31 + this.height;
    result = result * 31 + Float.floatToIntBits(this.aspectRatio);
    value = this.mimeType;
    result = result * 31 + (value != null ? value.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "DisplayImage(url=" + this.url + ", width=" + this.width + ", height=" + this.height + ", aspectRatio=" + this.aspectRatio + ", mimeType=" + this.mimeType + ")";
  }

  /**
   * The byte argument is ignored; every field starts at its default of null or zero.
   */
  public DisplayImage(byte marker) {
    this();
  }

}
