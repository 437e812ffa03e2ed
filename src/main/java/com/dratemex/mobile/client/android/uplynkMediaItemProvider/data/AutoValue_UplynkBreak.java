/*
 * Adds Parcelable support to the UplynkBreak value. writeToParcel writes the eleven properties one
 * after another with writeValue, and CREATOR reads them back with readValue in the same order and
 * passes them to the constructor. The two orders must stay aligned, because the values are read
 * back by position.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * Parcelable form of UplynkBreak. Every field travels as a parcel value, in constructor order.
 */
final class AutoValue_UplynkBreak extends $AutoValue_UplynkBreak {

  public static final Parcelable.Creator<AutoValue_UplynkBreak> CREATOR = new Parcelable.Creator<AutoValue_UplynkBreak>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_UplynkBreak createFromParcel(Parcel in) {
      // Uses UplynkBreak's class loader for readValue, so objects inside the parcel, such as the
      // break items in the list, can be recreated.
      ClassLoader loader = UplynkBreak.class.getClassLoader();
      // Each cast relies on writeToParcel having written the same type at the same position, so
      // reordering either side fails here with a ClassCastException.
      return new AutoValue_UplynkBreak(
          (String) in.readValue(loader),
          (String) in.readValue(loader),
          (Float) in.readValue(loader),
          (Float) in.readValue(loader),
          (Float) in.readValue(loader),
          (List<UplynkBreakItem>) in.readValue(loader),
          (Boolean) in.readValue(loader),
          (Map<String, String>) in.readValue(loader),
          (String) in.readValue(loader),
          (Integer) in.readValue(loader),
          (Integer) in.readValue(loader)
      );
    }

    @Override
    public AutoValue_UplynkBreak[] newArray(int size) {
      return new AutoValue_UplynkBreak[size];
    }
  };

  AutoValue_UplynkBreak(
      String id,
      String type,
      float startOffset,
      float startTime,
      float backToLiveDuration,
      List<UplynkBreakItem> breakItems,
      boolean active,
      Map<String, String> customInfo,
      String breakType,
      int width,
      int height) {
    super(id, type, startOffset, startTime, backToLiveDuration, breakItems, active, customInfo, breakType, width, height);
  }

  @Override
  public final int describeContents() {
    // Returns 0, declaring no special contents.
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // This order must match the constructor parameters that CREATOR reads.
    dest.writeValue(getId());
    dest.writeValue(getType());
    dest.writeValue(getStartOffset());
    dest.writeValue(getStartTime());
    dest.writeValue(getBackToLiveDuration());
    dest.writeValue(getBreakItems());
    dest.writeValue(getActive());
    dest.writeValue(getCustomInfo());
    dest.writeValue(getBreakType());
    dest.writeValue(getWidth());
    dest.writeValue(getHeight());
  }
}
