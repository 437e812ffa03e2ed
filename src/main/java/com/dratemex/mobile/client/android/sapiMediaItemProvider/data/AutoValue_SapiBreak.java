/*
 * Turns a SapiBreak into Parcel data and back. writeToParcel writes the eleven properties in
 * constructor order, and CREATOR reads them in the same order into the package constructor, which
 * hands them to the generated superclass. Objects go through writeValue and readValue, so null
 * strings, maps and lists survive the trip. Floats and ints travel as raw primitives, and the
 * boolean travels as an int.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of SapiBreak.
 */
final class AutoValue_SapiBreak extends $AutoValue_SapiBreak {

  public static final Parcelable.Creator<AutoValue_SapiBreak> CREATOR = new Parcelable.Creator<AutoValue_SapiBreak>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_SapiBreak createFromParcel(Parcel in) {
      // The read order must mirror writeToParcel exactly, because each read consumes the next
      // slot: swapping the two float reads would silently swap startOffset and startTime. The
      // class loader given to readValue resolves Parcelable values nested in the data, such as the
      // SapiBreakItem entries of breakItems.
      return new AutoValue_SapiBreak(
          (String) in.readValue(SapiBreak.class.getClassLoader()),
          in.readFloat(),
          in.readFloat(),
          (Map<String, String>) in.readValue(SapiBreak.class.getClassLoader()),
          in.readFloat(),
          (List<SapiBreakItem>) in.readValue(SapiBreak.class.getClassLoader()),
          in.readInt(),
          in.readInt(),
          (String) in.readValue(SapiBreak.class.getClassLoader()),
          in.readInt() == 1,
          (String) in.readValue(SapiBreak.class.getClassLoader()));
    }

    @Override
    public AutoValue_SapiBreak[] newArray(int size) {
      return new AutoValue_SapiBreak[size];
    }
  };

  AutoValue_SapiBreak(String id,
      float startOffset,
      float startTime,
      Map<String, String> customInfo,
      float backToLiveDuration,
      List<SapiBreakItem> breakItems,
      int width,
      int height,
      String type,
      boolean active,
      String breakType) {
    super(id, startOffset, startTime, customInfo, backToLiveDuration, breakItems, width, height, type, active, breakType);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(getId());
    dest.writeFloat(getStartOffset());
    dest.writeFloat(getStartTime());
    dest.writeValue(getCustomInfo());
    dest.writeFloat(getBackToLiveDuration());
    dest.writeValue(getBreakItems());
    dest.writeInt(getWidth());
    dest.writeInt(getHeight());
    dest.writeValue(getType());
    // True becomes 1 and false becomes 0, and the reader treats only 1 as true.
    dest.writeInt(getActive() ? 1 : 0);
    dest.writeValue(getBreakType());
  }
}
