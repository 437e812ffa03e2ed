/*
 * Parcels the full set of InputOptions values. writeToParcel writes the twenty-five properties in
 * constructor order, and CREATOR reads them back in the same order into a new instance. The
 * constructor only hands its arguments to $AutoValue_InputOptions, which holds them for the
 * getters.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView.ScaleType;

import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;

import java.util.List;
import java.util.Map;

/**
 * The parcelable InputOptions that InputOptions.Builder builds; every property goes through the
 * parcel in constructor order, so options saved with a player's state come back whole.
 */
final class AutoValue_InputOptions extends $AutoValue_InputOptions {

  /**
   * A Parcel carries no field names, so reading in exactly the order writeToParcel writes is the
   * only link between a value and its property.
   */
  public static final Parcelable.Creator<AutoValue_InputOptions> CREATOR = new Parcelable.Creator<AutoValue_InputOptions>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_InputOptions createFromParcel(Parcel in) {
      // Booleans come back as in.readInt() == 1, and maps and lists come back as HashMap and
      // ArrayList. For example, an emptyMap default from builder() returns as an empty HashMap.
      return new AutoValue_InputOptions(
          (Map<String, String>) in.readHashMap(AutoValue_InputOptions.class.getClassLoader()),
          (ScaleType) in.readSerializable(),
          (ScaleType) in.readSerializable(),
          in.readInt(),
          in.readInt(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          (Location) in.readParcelable(Location.class.getClassLoader()),
          in.readInt(),
          in.readString(),
          in.readString(),
          (List<String>) in.readArrayList(AutoValue_InputOptions.class.getClassLoader()),
          (List<YVideoMetadata>) in.readArrayList(AutoValue_InputOptions.class.getClassLoader()),
          in.readString(),
          in.readInt() == 1,
          (Map<String, String>) in.readHashMap(AutoValue_InputOptions.class.getClassLoader()),
          in.readInt() == 1,
          in.readInt() == 1,
          in.readString(),
          in.readFloat(),
          (Map<String, String>) in.readHashMap(AutoValue_InputOptions.class.getClassLoader()),
          (InstrumentationParams) in.readParcelable(InstrumentationParams.class.getClassLoader()));
    }

    // Required by Parcelable.Creator; returns an array of nulls of the asked size.
    @Override
    public AutoValue_InputOptions[] newArray(int size) {
      return new AutoValue_InputOptions[size];
    }
  };

  /**
   * Argument order must match both the reads in createFromParcel and the writes below; moving one
   * property shifts every value after it.
   */
  AutoValue_InputOptions(
      Map<String, String> networkHeaders,
      ScaleType videoScaleType,
      ScaleType imageScaleType,
      int rawVideoScaleType,
      int rawImageScaleType,
      String videoUUid,
      String experienceName,
      String experienceType,
      String videoUrl,
      String posterUrl,
      Location location,
      int mimeType,
      String channelId,
      String channelAlias,
      List<String> videoUUidList,
      List<YVideoMetadata> videoMetadataList,
      String lightboxVideosMode,
      boolean repeatMode,
      Map<String, String> videoSegmentTitlesMap,
      boolean isVertical,
      boolean continuousPlayEnabled,
      String adDebug,
      float aspectRatio,
      Map<String, String> customOptions,
      InstrumentationParams instrumentationParamOptions) {
    super(networkHeaders, videoScaleType, imageScaleType, rawVideoScaleType, rawImageScaleType, videoUUid, experienceName, experienceType, videoUrl, posterUrl, location, mimeType, channelId, channelAlias, videoUUidList, videoMetadataList, lightboxVideosMode, repeatMode, videoSegmentTitlesMap, isVertical, continuousPlayEnabled, adDebug, aspectRatio, customOptions, instrumentationParamOptions);
  }

  /**
   * Adding a property needs a write here, a read at the same position in createFromParcel and a
   * constructor argument in the same place.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeMap(getNetworkHeaders());
    dest.writeSerializable(getVideoScaleType());
    dest.writeSerializable(getImageScaleType());
    dest.writeInt(getRawVideoScaleType());
    dest.writeInt(getRawImageScaleType());
    dest.writeString(getVideoUUid());
    dest.writeString(getExperienceName());
    dest.writeString(getExperienceType());
    dest.writeString(getVideoUrl());
    dest.writeString(getPosterUrl());
    // Location and InstrumentationParams use writeParcelable, so each is rebuilt by its own
    // Creator; InstrumentationParams writes its two strings in turn.
    dest.writeParcelable(getLocation(), flags);
    dest.writeInt(getMimeType());
    dest.writeString(getChannelId());
    dest.writeString(getChannelAlias());
    dest.writeList(getVideoUUidList());
    dest.writeList(getVideoMetadataList());
    dest.writeString(getLightboxVideosMode());
    // Booleans travel as 1 or 0. For example, repeatMode true writes 1, and the reader's 1 == 1
    // turns it back into true.
    dest.writeInt(getRepeatMode() ? 1 : 0);
    dest.writeMap(getVideoSegmentTitlesMap());
    dest.writeInt(getIsVertical() ? 1 : 0);
    dest.writeInt(isContinuousPlayEnabled() ? 1 : 0);
    dest.writeString(getAdDebug());
    // The aspect ratio keeps its float value, so the default 0f returns as 0f.
    dest.writeFloat(getAspectRatio());
    dest.writeMap(getCustomOptions());
    dest.writeParcelable(getInstrumentationParamOptions(), flags);
  }

  /**
   * 0 declares no file descriptors among the parcelled contents.
   */
  @Override
  public int describeContents() {
    return 0;
  }
}
