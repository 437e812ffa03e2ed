/*
 * Turns a SapiSource into Parcel data and back. The first four properties go through writeValue
 * and readValue. The LightrayData goes last, behind an int flag (0 for null, 1 for present),
 * followed by its server string and parameter map. CREATOR reads in the same order.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import java.util.List;
import java.util.Map;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of SapiSource.
 */
final class AutoValue_SapiSource extends $AutoValue_SapiSource {

  public static final Parcelable.Creator<AutoValue_SapiSource> CREATOR = new Parcelable.Creator<AutoValue_SapiSource>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_SapiSource createFromParcel(Parcel in) {
      // Java evaluates constructor arguments left to right, so readString runs before readHashMap,
      // which matches the server-then-map order of writeToParcel. The flag read decides whether
      // either of them is read at all.
      return new AutoValue_SapiSource(
          (String) in.readValue(SapiSource.class.getClassLoader()),
          (String) in.readValue(SapiSource.class.getClassLoader()),
          (String) in.readValue(SapiSource.class.getClassLoader()),
          (List<SapiSourceItem>) in.readValue(SapiSource.class.getClassLoader()),
          in.readInt() == 0 ? null : new LightrayData(in.readString(), (Map<String, String>) in.readHashMap(SapiSource.class.getClassLoader())));
    }

    @Override
    public AutoValue_SapiSource[] newArray(int size) {
      return new AutoValue_SapiSource[size];
    }
  };

  AutoValue_SapiSource(String streamingUrl,
      String contentType,
      String manifest,
      List<SapiSourceItem> sourceItemList,
      LightrayData lightrayData) {
    super(streamingUrl, contentType, manifest, sourceItemList, lightrayData);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(getStreamingUrl());
    dest.writeValue(getContentType());
    dest.writeValue(getManifest());
    dest.writeValue(getSourceItemList());
    // The alternative-protocol data is not Parcelable: its server and parameters go one by one.
    if (getLightrayData() == null) {
      // For a missing LightrayData only the flag is written, so the reader must not try to read a
      // server or a map.
      dest.writeInt(0);
    } else {
      dest.writeInt(1);
      dest.writeString(getLightrayData().getServer());
      dest.writeMap(getLightrayData().getParameters());
    }
  }
}
