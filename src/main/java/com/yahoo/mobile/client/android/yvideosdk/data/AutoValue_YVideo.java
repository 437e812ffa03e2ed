/*
 * Implements Parcelable for the generated YVideo value class. The CREATOR reads values back and
 * passes them positionally to the constructor, which forwards them to the parent. The parcel
 * carries no field names. A property change must be made in step in three places: the constructor,
 * the CREATOR's argument list and writeToParcel. Otherwise a shift misreads every later value.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.yahoo.mobile.client.android.yvideosdk.data.autoparcel.JsonObjectTypeAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The parcelable YVideo that YVideo.Builder builds. Every property goes through the parcel in
 * constructor order, the JSON objects as their text (null stays null); cues are player events,
 * not parcelled: a video read back from a parcel has none.
 */
final class AutoValue_YVideo extends $AutoValue_YVideo {
  /**
   * Shared by the CREATOR and writeJsonObject, so both directions use the same encoding for the
   * two JSON properties.
   */
  private static final JsonObjectTypeAdapter JSON_OBJECT_TYPE_ADAPTER = new JsonObjectTypeAdapter();

  /**
   * The Android framework finds this public static CREATOR to rebuild videos from a parcel.
   */
  public static final Parcelable.Creator<AutoValue_YVideo> CREATOR = new Parcelable.Creator<AutoValue_YVideo>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_YVideo createFromParcel(Parcel in) {
      // Arguments are read strictly left to right, in writeToParcel's order. A boolean comes back
      // true only when its int is 1. The two JSON objects are read only when their flag is 0.
      // Lists and maps are read with this class's loader so their items, such as MarkerMetadata,
      // can be restored. Cues start as an immutable empty list.
      return new AutoValue_YVideo(
          in.readString(),
          (Map<String, String>) in.readHashMap(AutoValue_YVideo.class.getClassLoader()),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readInt(),
          in.readString(),
          in.readString(),
          in.readString(),
          (List<String>) in.readArrayList(AutoValue_YVideo.class.getClassLoader()),
          (List<String>) in.readArrayList(AutoValue_YVideo.class.getClassLoader()),
          (List<String>) in.readArrayList(AutoValue_YVideo.class.getClassLoader()),
          (List<String>) in.readArrayList(AutoValue_YVideo.class.getClassLoader()),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readInt(),
          in.readString(),
          (Long) in.readValue(Long.class.getClassLoader()),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readInt() == 0 ? JSON_OBJECT_TYPE_ADAPTER.jsonObjectFromParcel(in) : null,
          in.readInt() == 0 ? JSON_OBJECT_TYPE_ADAPTER.jsonObjectFromParcel(in) : null,
          in.readString(),
          (List<MarkerMetadata>) in.readArrayList(AutoValue_YVideo.class.getClassLoader()),
          in.readString(),
          (List<String>) in.readArrayList(AutoValue_YVideo.class.getClassLoader()),
          (Map<String, Double>) in.readHashMap(AutoValue_YVideo.class.getClassLoader()),
          in.readString(),
          in.readInt(),
          in.readInt(),
          in.readInt() == 1,
          in.readInt() == 1,
          in.readInt() == 1,
          in.readFloat(),
          in.readLong(),
          in.readInt() == 1,
          in.readLong(),
          in.readLong(),
          in.readString(),
          (Map<String, String>) in.readHashMap(AutoValue_YVideo.class.getClassLoader()),
          in.readInt() == 1,
          Collections.<Cue>emptyList());
    }

    @Override
    public AutoValue_YVideo[] newArray(int size) {
      return new AutoValue_YVideo[size];
    }
  };

  /**
   * Parameters come in the same order as the parcel, so the CREATOR can call this positionally.
   */
  AutoValue_YVideo(
      String statusCode,
      Map<String, String> networkHeaders,
      String statusMessage,
      String title,
      String description,
      String streamingUrl,
      String cdn,
      String thumbnailUrl,
      int duration,
      String id,
      String isrc,
      String mmActivityId,
      List<String> featuredArtistList,
      List<String> directorList,
      List<String> mainArtistList,
      List<String> labelList,
      String showName,
      String lmsId,
      String providerId,
      String providerName,
      int eventType,
      String publishTime,
      Long midrollAdoptDur,
      String spaceId,
      String videoSessionId,
      String playerSessionId,
      String yvapAdBreaks,
      String yvapAdResponse,
      String playlistId,
      JsonObject playlistInstrumentation,
      JsonObject vrm,
      String rcMode,
      List<MarkerMetadata> segments,
      String liveState,
      List<String> tags,
      Map<String, Double> financeTickers,
      String articleUrl,
      int width,
      int height,
      boolean isCastable,
      boolean nielsenBeacons,
      boolean isDrmProtected,
      float aspectRatio,
      long viewCount,
      boolean isLiveScrubbingAllowed,
      long eventStart,
      long eventEnd,
      String drmType,
      Map<String, String> videoSegmentTitlesMap,
      boolean wifiAllowed,
      List<Cue> cues) {
    // This class stores nothing itself; every value goes to the parent, whose getters
    // writeToParcel reads back.
    super(statusCode, networkHeaders, statusMessage, title, description, streamingUrl, cdn, thumbnailUrl, duration, id, isrc, mmActivityId, featuredArtistList, directorList, mainArtistList, labelList, showName, lmsId, providerId, providerName, eventType, publishTime, midrollAdoptDur, spaceId, videoSessionId, playerSessionId, yvapAdBreaks, yvapAdResponse, playlistId, playlistInstrumentation, vrm, rcMode, segments, liveState, tags, financeTickers, articleUrl, width, height, isCastable, nielsenBeacons, isDrmProtected, aspectRatio, viewCount, isLiveScrubbingAllowed, eventStart, eventEnd, drmType, videoSegmentTitlesMap, wifiAllowed, cues);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order is the CREATOR's read order. Adding or moving one line here without the same
    // change there corrupts every field after it.
    dest.writeString(getStatusCode());
    // writeMap and writeList record null distinctly, so a null map or list reads back as null, not
    // empty.
    dest.writeMap(getNetworkHeaders());
    dest.writeString(getStatusMessage());
    dest.writeString(getTitle());
    dest.writeString(getDescription());
    dest.writeString(getStreamingUrl());
    dest.writeString(getCdn());
    dest.writeString(getThumbnailUrl());
    dest.writeInt(getDuration());
    dest.writeString(getId());
    dest.writeString(getIsrc());
    dest.writeString(getMmActivityId());
    dest.writeList(getFeaturedArtistList());
    dest.writeList(getDirectorList());
    dest.writeList(getMainArtistList());
    dest.writeList(getLabelList());
    dest.writeString(getShowName());
    dest.writeString(getLmsId());
    dest.writeString(getProviderId());
    dest.writeString(getProviderName());
    dest.writeInt(getEventType());
    dest.writeString(getPublishTime());
    // writeValue tags the type, so a null midroll duration survives the round trip, unlike the int
    // and long fields.
    dest.writeValue(getMidrollAdoptDur());
    dest.writeString(getSpaceId());
    dest.writeString(getVideoSessionId());
    dest.writeString(getPlayerSessionId());
    dest.writeString(getYvapAdBreaks());
    dest.writeString(getYvapAdResponse());
    dest.writeString(getPlaylistId());
    // The two JSON objects go through writeJsonObject, which pairs with the flag checks in the
    // CREATOR.
    writeJsonObject(getPlaylistInstrumentation(), dest);
    writeJsonObject(getVrm(), dest);
    dest.writeString(getRcMode());
    dest.writeList(getSegments());
    dest.writeString(getLiveState());
    dest.writeList(getTags());
    dest.writeMap(getFinanceTickers());
    dest.writeString(getArticleUrl());
    dest.writeInt(getWidth());
    dest.writeInt(getHeight());
    // Booleans are written as ints, true as 1 and false as 0, matching the reader's == 1 test.
    dest.writeInt(getIsCastable() ? 1 : 0);
    dest.writeInt(getNielsenBeacons() ? 1 : 0);
    dest.writeInt(getIsDrmProtected() ? 1 : 0);
    dest.writeFloat(getAspectRatio());
    dest.writeLong(getViewCount());
    dest.writeInt(getIsLiveScrubbingAllowed() ? 1 : 0);
    dest.writeLong(getEventStart());
    dest.writeLong(getEventEnd());
    dest.writeString(getDrmType());
    dest.writeMap(getVideoSegmentTitlesMap());
    dest.writeInt(isWifiAllowed() ? 1 : 0);
  }

  /** A presence flag first, so a null object comes back null and not empty. */
  private static void writeJsonObject(JsonObject value, Parcel dest) {
    // The flag is 1 for null and 0 for present, the reverse of the boolean fields. A null vrm
    // writes only 1, and the reader then returns null without reading any JSON.
    dest.writeInt(value == null ? 1 : 0);
    if (value != null) {
      JSON_OBJECT_TYPE_ADAPTER.toParcel(value, dest);
    }
  }

  @Override
  public int describeContents() {
    // None of the fields holds a file descriptor, so no content flags are reported.
    return 0;
  }
}
