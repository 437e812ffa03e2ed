/*
 * Flattens and restores a SapiAudioStreamMetaData that holds no fields. writeToParcel puts nothing
 * into the Parcel, and CREATOR reads nothing back before building a fresh empty instance.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of SapiAudioStreamMetaData.
 */
final class AutoValue_SapiAudioStreamMetaData extends $AutoValue_SapiAudioStreamMetaData {

  public static final Parcelable.Creator<AutoValue_SapiAudioStreamMetaData> CREATOR = new Parcelable.Creator<AutoValue_SapiAudioStreamMetaData>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_SapiAudioStreamMetaData createFromParcel(Parcel in) {
      // Reads nothing, which matches the empty writeToParcel. If a field is ever added, this read
      // and the write must change together.
      return new AutoValue_SapiAudioStreamMetaData(
          );
    }

    @Override
    public AutoValue_SapiAudioStreamMetaData[] newArray(int size) {
      return new AutoValue_SapiAudioStreamMetaData[size];
    }
  };

  AutoValue_SapiAudioStreamMetaData() {
    super();
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
  }
}
