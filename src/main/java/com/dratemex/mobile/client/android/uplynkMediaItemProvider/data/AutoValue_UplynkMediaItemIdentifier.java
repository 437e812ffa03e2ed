/*
 * Gives the media item identifier value type Parcel support: six nullable strings and three
 * booleans are written and read in one fixed order. Strings use a presence flag, where 0 is
 * followed by the value and 1 means null. Booleans use the opposite sense, written as 1 for true
 * and 0 for false, with a 1 read back as true. writeToParcel and createFromParcel must change
 * together, because the order is the only thing that tells fields apart.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_UplynkMediaItemIdentifier extends $AutoValue_UplynkMediaItemIdentifier {

  public static final Parcelable.Creator<AutoValue_UplynkMediaItemIdentifier> CREATOR = new Parcelable.Creator<AutoValue_UplynkMediaItemIdentifier>() {
    @Override
    public AutoValue_UplynkMediaItemIdentifier createFromParcel(Parcel in) {
      return new AutoValue_UplynkMediaItemIdentifier(
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 1 ? true : false,
          in.readInt() == 1 ? true : false,
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 1 ? true : false
      );
    }

    @Override
    public AutoValue_UplynkMediaItemIdentifier[] newArray(int size) {
      return new AutoValue_UplynkMediaItemIdentifier[size];
    }
  };

  AutoValue_UplynkMediaItemIdentifier(
      String id,
      String userId,
      String externalId,
      boolean isProtected,
      boolean usePreplay,
      String sourceType,
      String baseUrl,
      String queryString,
      boolean usePing) {
    super(id, userId, externalId, isProtected, usePreplay, sourceType, baseUrl, queryString, usePing);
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
    }            if (getUserId() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(getUserId());
    }            if (getExternalId() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(getExternalId());
    }            dest.writeInt(getIsProtected() ? 1 : 0);
            dest.writeInt(getUsePreplay() ? 1 : 0);            if (getSourceType() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(getSourceType());
    }            if (getBaseUrl() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(getBaseUrl());
    }            if (getQueryString() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(getQueryString());
    }            dest.writeInt(getUsePing() ? 1 : 0);
  }
}
