/*
 * Turns a SapiSourceItem, a list of SapiStream values, into Parcel data and back. The list is
 * written with writeValue and read with readValue.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;
import java.util.List;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of SapiSourceItem.
 */
final class AutoValue_SapiSourceItem extends $AutoValue_SapiSourceItem {

  public static final Parcelable.Creator<AutoValue_SapiSourceItem> CREATOR = new Parcelable.Creator<AutoValue_SapiSourceItem>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_SapiSourceItem createFromParcel(Parcel in) {
      // SapiSourceItem's class loader lets readValue find the Parcelable SapiStream entries. A
      // null list is written as null and read back as null.
      return new AutoValue_SapiSourceItem(
          (List<SapiStream>) in.readValue(SapiSourceItem.class.getClassLoader()));
    }

    @Override
    public AutoValue_SapiSourceItem[] newArray(int size) {
      return new AutoValue_SapiSourceItem[size];
    }
  };

  AutoValue_SapiSourceItem(List<SapiStream> streams) {
    super(streams);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(getStreams());
  }
}
