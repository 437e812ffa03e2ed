/*
 * SapiAudioStreamMetaData has no properties, so all its instances are interchangeable. hashCode is
 * a fixed 1, toString prints only the type name, and the builder needs nothing set before build().
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;

/**
 * Value holder behind SapiAudioStreamMetaData: its fields, equals, hashCode, toString and builder.
 */
abstract class $AutoValue_SapiAudioStreamMetaData extends SapiAudioStreamMetaData {

  $AutoValue_SapiAudioStreamMetaData() {
  }

  @Override
  public String toString() {
    return "SapiAudioStreamMetaData{"
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // With no fields to compare, being a SapiAudioStreamMetaData is enough for equality.
    if (o instanceof SapiAudioStreamMetaData) {
      SapiAudioStreamMetaData that = (SapiAudioStreamMetaData) o;
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    return h$;
  }

  static final class Builder extends SapiAudioStreamMetaData.Builder {
    Builder() {
    }
    @Override
    public SapiAudioStreamMetaData build() {
      return new AutoValue_SapiAudioStreamMetaData(
          );
    }
  }
}
