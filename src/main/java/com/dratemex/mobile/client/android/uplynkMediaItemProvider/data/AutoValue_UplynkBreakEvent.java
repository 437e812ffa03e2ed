/*
 * Adds Android Parcel support to the break-event value type by writing its eight values to a
 * Parcel and reading them back. writeToParcel and CREATOR.createFromParcel must use exactly the
 * same field order and encoding, or every value after a mismatch is read from the wrong position.
 * The seven list fields go through writeList and readArrayList, which resolve elements with
 * UplynkBreakEvent's class loader and return them as ArrayList instances. The one String field
 * carries an int presence flag in front of it.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_UplynkBreakEvent extends $AutoValue_UplynkBreakEvent {

  /**
   * Android uses this CREATOR to rebuild instances; the constructor arguments are read in the same
   * order writeToParcel writes them.
   */
  public static final Parcelable.Creator<AutoValue_UplynkBreakEvent> CREATOR = new Parcelable.Creator<AutoValue_UplynkBreakEvent>() {
    @Override
    public AutoValue_UplynkBreakEvent createFromParcel(Parcel in) {
      return new AutoValue_UplynkBreakEvent(
          in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
          in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
          in.readInt() == 0 ? in.readString() : null, 
          in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
          in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
          in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
          in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
          in.readArrayList(UplynkBreakEvent.class.getClassLoader())
      );
    }

    @Override
    public AutoValue_UplynkBreakEvent[] newArray(int size) {
      return new AutoValue_UplynkBreakEvent[size];
    }
  };

  AutoValue_UplynkBreakEvent(
      List<String> firstQuartiles,
      List<String> clickTrackings,
      String generic,
      List<String> midPoints,
      List<String> thirdQuartiles,
      List<String> impressions,
      List<String> completes,
      List<String> clickThroughs) {
    super(firstQuartiles, clickTrackings, generic, midPoints, thirdQuartiles, impressions, completes, clickThroughs);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getFirstQuartiles());
        // For generic, the flag 1 is written alone when the value is null; otherwise 0 is written,
        // followed by the string.
        dest.writeList(getClickTrackings());          if (getGeneric() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(getGeneric());
    }
            dest.writeList(getMidPoints());
        dest.writeList(getThirdQuartiles());
        dest.writeList(getImpressions());
        dest.writeList(getCompletes());
        dest.writeList(getClickThroughs());
  }
}
