/*
 * Turns a SapiMediaItemIdentifier into Parcel data and back. All seven properties are strings or a
 * string list, so each goes through writeValue and readValue, which keeps nulls as nulls. The
 * order in writeToParcel (id, baseUrl, channelId, channelName, uuidList,
 * recommendedMediaItemsBaseUrl, adDebug) is the order CREATOR reads and the order the constructor
 * takes.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import java.util.List;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of SapiMediaItemIdentifier.
 */
final class AutoValue_SapiMediaItemIdentifier extends $AutoValue_SapiMediaItemIdentifier {

  public static final Parcelable.Creator<AutoValue_SapiMediaItemIdentifier> CREATOR = new Parcelable.Creator<AutoValue_SapiMediaItemIdentifier>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_SapiMediaItemIdentifier createFromParcel(Parcel in) {
      // Six reads yield String and one yields List<String>. Swapping two of the String reads would
      // not fail but would quietly move one field's value into another, so this order must match
      // writeToParcel.
      return new AutoValue_SapiMediaItemIdentifier(
          (String) in.readValue(SapiMediaItemIdentifier.class.getClassLoader()),
          (String) in.readValue(SapiMediaItemIdentifier.class.getClassLoader()),
          (String) in.readValue(SapiMediaItemIdentifier.class.getClassLoader()),
          (String) in.readValue(SapiMediaItemIdentifier.class.getClassLoader()),
          (List<String>) in.readValue(SapiMediaItemIdentifier.class.getClassLoader()),
          (String) in.readValue(SapiMediaItemIdentifier.class.getClassLoader()),
          (String) in.readValue(SapiMediaItemIdentifier.class.getClassLoader()));
    }

    @Override
    public AutoValue_SapiMediaItemIdentifier[] newArray(int size) {
      return new AutoValue_SapiMediaItemIdentifier[size];
    }
  };

  AutoValue_SapiMediaItemIdentifier(String id,
      String baseUrl,
      String channelId,
      String channelName,
      List<String> uuidList,
      String recommendedMediaItemsBaseUrl,
      String adDebug) {
    super(id, baseUrl, channelId, channelName, uuidList, recommendedMediaItemsBaseUrl, adDebug);
  }

  @Override
  public final int describeContents() {
    // Nothing written here is a file descriptor, so no content flags are reported.
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(getId());
    dest.writeValue(getBaseUrl());
    dest.writeValue(getChannelId());
    dest.writeValue(getChannelName());
    dest.writeValue(getUuidList());
    dest.writeValue(getRecommendedMediaItemsBaseUrl());
    dest.writeValue(getAdDebug());
  }
}
