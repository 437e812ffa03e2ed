/*
 * Makes the UplynkSource value parcelable, and it is the class that the builder's build() creates.
 * Three nullable strings carry a 0/1 presence flag, and the source item list sits between manifest
 * and content type. The list is written with writeList and read back as an ArrayList using
 * UplynkSource's class loader.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;

import java.util.List;

final class AutoValue_UplynkSource extends $AutoValue_UplynkSource {

  public static final Parcelable.Creator<AutoValue_UplynkSource> CREATOR = new Parcelable.Creator<AutoValue_UplynkSource>() {
    @Override
    public AutoValue_UplynkSource createFromParcel(Parcel in) {
      // The reads run in writeToParcel order, and a flag of 1 produces null without reading a
      // string.
      return new AutoValue_UplynkSource(
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readArrayList(UplynkSource.class.getClassLoader()),
          in.readInt() == 0 ? in.readString() : null 
      );
    }

    @Override
    public AutoValue_UplynkSource[] newArray(int size) {
      return new AutoValue_UplynkSource[size];
    }
  };

  AutoValue_UplynkSource(
      String streamingUrl,
      String manifest,
      List<SourceItem> sourceItemList,
      String contentType) {
    super(streamingUrl, manifest, sourceItemList, contentType);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
            if (getStreamingUrl() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(getStreamingUrl());
    }            if (getManifest() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(getManifest());
    }                dest.writeList(getSourceItemList());          if (getContentType() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(getContentType());
    }
  }
}
