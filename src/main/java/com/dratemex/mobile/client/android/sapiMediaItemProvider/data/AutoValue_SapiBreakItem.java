/*
 * Turns a SapiBreakItem into Parcel data and back. writeToParcel writes id, source, type,
 * duration, config and customInfo in that order, and CREATOR reads them in the same order into the
 * package constructor. Only duration is a raw float. The others pass through writeValue, which
 * records each value's kind so that readValue can return null or the right type, which is then
 * cast back here.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import java.util.HashMap;
import java.util.Map;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of SapiBreakItem.
 */
final class AutoValue_SapiBreakItem extends $AutoValue_SapiBreakItem {

  public static final Parcelable.Creator<AutoValue_SapiBreakItem> CREATOR = new Parcelable.Creator<AutoValue_SapiBreakItem>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_SapiBreakItem createFromParcel(Parcel in) {
      // Source and InteractionConfig are cast from readValue, so the values written for them must
      // be kinds that Parcel.writeValue can flatten, or the write throws. Each read must stay in
      // step with the matching write in writeToParcel.
      return new AutoValue_SapiBreakItem(
          (String) in.readValue(SapiBreakItem.class.getClassLoader()),
          (Source) in.readValue(SapiBreakItem.class.getClassLoader()),
          (String) in.readValue(SapiBreakItem.class.getClassLoader()),
          in.readFloat(),
          (InteractionConfig) in.readValue(SapiBreakItem.class.getClassLoader()),
          (Map<String, String>) in.readValue(SapiBreakItem.class.getClassLoader()));
    }

    @Override
    public AutoValue_SapiBreakItem[] newArray(int size) {
      return new AutoValue_SapiBreakItem[size];
    }
  };

  AutoValue_SapiBreakItem(String id,
      Source source,
      String type,
      float duration,
      InteractionConfig config,
      Map<String, String> customInfo) {
    super(id, source, type, duration, config, customInfo);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(getId());
    dest.writeValue(getSource());
    dest.writeValue(getType());
    dest.writeFloat(getDuration());
    dest.writeValue(getConfig());
    dest.writeValue(getCustomInfo());
  }
}
