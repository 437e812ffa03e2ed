/*
 * Makes the player state passable through an Android Parcel. writeToParcel writes the seven values
 * in constructor order and CREATOR reads them back in that same order, so the two must change
 * together.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

final class AutoValue_VDMSPlayerState extends $AutoValue_VDMSPlayerState {

  public static final Parcelable.Creator<AutoValue_VDMSPlayerState> CREATOR = new Parcelable.Creator<AutoValue_VDMSPlayerState>() {
    @Override
    public AutoValue_VDMSPlayerState createFromParcel(Parcel in) {
      return new AutoValue_VDMSPlayerState(
          in.readLong(),
          in.readLong(),
          in.readInt(),
          in.readInt() == 1,
          (TelemetryEventDecorator) in.readParcelable(VDMSPlayerState.class.getClassLoader()),
          in.readString(),
          (List<MediaItem>) in.readArrayList(VDMSPlayerState.class.getClassLoader()));
    }

    @Override
    public AutoValue_VDMSPlayerState[] newArray(int size) {
      return new AutoValue_VDMSPlayerState[size];
    }
  };

  AutoValue_VDMSPlayerState(
      long position,
      long duration,
      int windowIndex,
      boolean paused,
      TelemetryEventDecorator telemetryEventDecorator,
      String id,
      List<MediaItem> mediaItems) {
    super(position, duration, windowIndex, paused, telemetryEventDecorator, id, mediaItems);
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(getPosition());
      dest.writeLong(getDuration());
      dest.writeInt(getWindowIndex());
      dest.writeInt(isPaused() ? 1 : 0);
      // writeParcelable and writeList record a null marker for a null decorator or list, so
      // reading the Parcel back gives null again.
      dest.writeParcelable(getTelemetryEventDecorator(), flags);
      dest.writeString(getId());
      dest.writeList(getMediaItems());
  }

  @Override
  public final int describeContents() {
      // 0 means the parcel carries no special objects such as file descriptors.
      return 0;
  }
}
