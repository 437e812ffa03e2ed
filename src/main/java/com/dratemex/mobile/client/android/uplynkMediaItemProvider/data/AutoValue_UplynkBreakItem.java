/*
 * Makes the break item value type parcelable by writing its twelve values in a fixed sequence and
 * reading them back in that same sequence through CREATOR. Nullable strings each carry an int flag
 * before them: 1 means null, and 0 means the string follows. The float and int fields are written
 * raw, with no flag. Source and the nested break event go through writeParcelable, so they are
 * rebuilt by their own parcel code. Config goes through writeValue and is cast back to
 * InteractionConfig. Custom info goes through writeMap and comes back as a HashMap.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.Map;

final class AutoValue_UplynkBreakItem extends $AutoValue_UplynkBreakItem {

  public static final Parcelable.Creator<AutoValue_UplynkBreakItem> CREATOR = new Parcelable.Creator<AutoValue_UplynkBreakItem>() {
    @Override
    public AutoValue_UplynkBreakItem createFromParcel(Parcel in) {
      // The read order matches writeToParcel: id, source, type, duration, config, customInfo,
      // mimeType, apiFramework, creative, width, height, breakEvent.
      return new AutoValue_UplynkBreakItem(
          in.readInt() == 0 ? in.readString() : null, 
          in.readParcelable(UplynkBreakItem.class.getClassLoader()),
          in.readInt() == 0 ? in.readString() : null, 
          in.readFloat(),
          (InteractionConfig) in.readValue(UplynkBreakItem.class.getClassLoader()),
          in.readHashMap(UplynkBreakItem.class.getClassLoader()),
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt(),
          in.readInt(),
          in.readParcelable(UplynkBreakItem.class.getClassLoader())
      );
    }

    @Override
    public AutoValue_UplynkBreakItem[] newArray(int size) {
      return new AutoValue_UplynkBreakItem[size];
    }
  };

  AutoValue_UplynkBreakItem(
      String id,
      Source source,
      String type,
      float duration,
      InteractionConfig config,
      Map<String, String> customInfo,
      String mimeType,
      String apiFramework,
      String creative,
      int width,
      int height,
      UplynkBreakEvent breakEvent) {
    super(id, source, type, duration, config, customInfo, mimeType, apiFramework, creative, width, height, breakEvent);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
            if (getId() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(getId());
    }
        // writeParcelable records enough type information for readParcelable to rebuild the Source
        // with the given class loader; the type string that follows uses the null flag.
        dest.writeParcelable(getSource(), flags);            if (getType() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(getType());
    }
            dest.writeFloat(getDuration());
        dest.writeValue(getConfig());
        // The map is written with writeMap, and the next three strings each get their own null
        // flag.
        dest.writeMap(getCustomInfo());          if (getMimeType() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(getMimeType());
    }            if (getApiFramework() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(getApiFramework());
    }            if (getCreative() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(getCreative());
    }            dest.writeInt(getWidth());
            dest.writeInt(getHeight());
        dest.writeParcelable(getBreakEvent(), flags);
  }
}
