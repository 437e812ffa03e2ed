/*
 * Turns a SapiMetaData into Parcel data and back. writeToParcel writes eighteen properties, and
 * CREATOR reads them in exactly that order into the package constructor, which hands them to the
 * generated superclass. Duration is a raw float and viewCount a raw long. Every other property
 * goes through writeValue and readValue, including the cue list, the five string lists and the
 * segment-title map, so nulls round-trip.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of SapiMetaData.
 */
final class AutoValue_SapiMetaData extends $AutoValue_SapiMetaData {

  public static final Parcelable.Creator<AutoValue_SapiMetaData> CREATOR = new Parcelable.Creator<AutoValue_SapiMetaData>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_SapiMetaData createFromParcel(Parcel in) {
      // Only the float and long reads differ in kind from their neighbours, so most ordering
      // mistakes go unnoticed. Swapping two String reads, or two of the five List<String> reads,
      // moves values between fields with no error. Keep each read lined up with its write.
      return new AutoValue_SapiMetaData(
          (String) in.readValue(SapiMetaData.class.getClassLoader()),
          (String) in.readValue(SapiMetaData.class.getClassLoader()),
          in.readFloat(),
          in.readLong(),
          (String) in.readValue(SapiMetaData.class.getClassLoader()),
          (String) in.readValue(SapiMetaData.class.getClassLoader()),
          (String) in.readValue(SapiMetaData.class.getClassLoader()),
          (String) in.readValue(SapiMetaData.class.getClassLoader()),
          (String) in.readValue(SapiMetaData.class.getClassLoader()),
          (List<Cue>) in.readValue(SapiMetaData.class.getClassLoader()),
          (String) in.readValue(SapiMetaData.class.getClassLoader()),
          (String) in.readValue(SapiMetaData.class.getClassLoader()),
          (List<String>) in.readValue(SapiMetaData.class.getClassLoader()),
          (List<String>) in.readValue(SapiMetaData.class.getClassLoader()),
          (List<String>) in.readValue(SapiMetaData.class.getClassLoader()),
          (List<String>) in.readValue(SapiMetaData.class.getClassLoader()),
          (List<String>) in.readValue(SapiMetaData.class.getClassLoader()),
          (Map<String, String>) in.readValue(SapiMetaData.class.getClassLoader()));
    }

    @Override
    public AutoValue_SapiMetaData[] newArray(int size) {
      return new AutoValue_SapiMetaData[size];
    }
  };

  AutoValue_SapiMetaData(String title,
      String description,
      float duration,
      long viewCount,
      String publishTime,
      String showName,
      String thumbnailUrl,
      String posterUrl,
      String articleUrl,
      List<Cue> cues,
      String providerName,
      String providerId,
      List<String> directorList,
      List<String> mainArtistList,
      List<String> featuredArtistList,
      List<String> labelList,
      List<String> videoTypes,
      Map<String, String> videoSegmentTitlesMap) {
    super(title, description, duration, viewCount, publishTime, showName, thumbnailUrl, posterUrl, articleUrl, cues, providerName, providerId, directorList, mainArtistList, featuredArtistList, labelList, videoTypes, videoSegmentTitlesMap);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(getTitle());
    dest.writeValue(getDescription());
    // Duration and viewCount are written raw, so they cannot be null. They must stay third and
    // fourth to match the readFloat and readLong in CREATOR.
    dest.writeFloat(getDuration());
    dest.writeLong(getViewCount());
    dest.writeValue(getPublishTime());
    dest.writeValue(getShowName());
    dest.writeValue(getThumbnailUrl());
    dest.writeValue(getPosterUrl());
    dest.writeValue(getArticleUrl());
    // writeValue needs every cue to be a kind that Parcel can flatten; otherwise it throws while
    // writing.
    dest.writeValue(getCues());
    dest.writeValue(getProviderName());
    dest.writeValue(getProviderId());
    dest.writeValue(getDirectorList());
    dest.writeValue(getMainArtistList());
    dest.writeValue(getFeaturedArtistList());
    dest.writeValue(getLabelList());
    dest.writeValue(getVideoTypes());
    dest.writeValue(getVideoSegmentTitlesMap());
  }
}
