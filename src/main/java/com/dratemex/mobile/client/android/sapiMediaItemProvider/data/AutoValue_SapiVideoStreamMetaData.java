/*
 * Turns a SapiVideoStreamMetaData into Parcel data and back as three raw ints, written and read in
 * the order width, height, bitrate.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of SapiVideoStreamMetaData.
 */
final class AutoValue_SapiVideoStreamMetaData extends $AutoValue_SapiVideoStreamMetaData {

  public static final Parcelable.Creator<AutoValue_SapiVideoStreamMetaData> CREATOR = new Parcelable.Creator<AutoValue_SapiVideoStreamMetaData>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_SapiVideoStreamMetaData createFromParcel(Parcel in) {
      // All three reads are ints, so a change in order would not fail. For example, swapping the
      // width and height reads turns a 1280 by 720 stream into 720 by 1280 without any error.
      return new AutoValue_SapiVideoStreamMetaData(
          in.readInt(),
          in.readInt(),
          in.readInt());
    }

    @Override
    public AutoValue_SapiVideoStreamMetaData[] newArray(int size) {
      return new AutoValue_SapiVideoStreamMetaData[size];
    }
  };

  AutoValue_SapiVideoStreamMetaData(int width,
      int height,
      int bitrate) {
    super(width, height, bitrate);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(getWidth());
    dest.writeInt(getHeight());
    dest.writeInt(getBitrate());
  }
}
