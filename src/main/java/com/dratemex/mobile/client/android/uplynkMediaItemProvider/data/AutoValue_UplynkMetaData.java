/*
 * Adds Parcelable support to the UplynkMetaData value: writeToParcel writes title, poster URL,
 * description, duration and cues with writeValue, and CREATOR reads them back in that order into
 * the constructor.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import java.util.List;

/**
 * Parcelable form of UplynkMetaData. Every field travels as a parcel value, in constructor order.
 */
final class AutoValue_UplynkMetaData extends $AutoValue_UplynkMetaData {

  public static final Parcelable.Creator<AutoValue_UplynkMetaData> CREATOR = new Parcelable.Creator<AutoValue_UplynkMetaData>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_UplynkMetaData createFromParcel(Parcel in) {
      // Passed to readValue for rebuilding the objects held in the cue list.
      ClassLoader loader = UplynkMetaData.class.getClassLoader();
      // Duration comes back as a Float and is unboxed; since it was written from a primitive
      // float, it is not null here.
      return new AutoValue_UplynkMetaData(
          (String) in.readValue(loader),
          (String) in.readValue(loader),
          (String) in.readValue(loader),
          (Float) in.readValue(loader),
          (List<Cue>) in.readValue(loader)
      );
    }

    @Override
    public AutoValue_UplynkMetaData[] newArray(int size) {
      return new AutoValue_UplynkMetaData[size];
    }
  };

  AutoValue_UplynkMetaData(
      String title,
      String posterUrl,
      String description,
      float duration,
      List<Cue> cues) {
    super(title, posterUrl, description, duration, cues);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Keep in step with the reads in createFromParcel.
    dest.writeValue(getTitle());
    dest.writeValue(getPosterUrl());
    dest.writeValue(getDescription());
    dest.writeValue(getDuration());
    dest.writeValue(getCues());
  }
}
