/*
 * Holds one immutable video record and a builder that assembles it. Callers chain setters on
 * Builder and then call autoBuild, which checks that every primitive property, plus networkHeaders
 * and cues, has been set, and then passes all values to the AutoValue_YVideo constructor. The
 * record's equals, hashCode and toString cover every property in the same declaration order. Only
 * networkHeaders and cues are rejected when null. Every other reference property may be null, and
 * comparison and hashing treat null as a value of its own.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.List;
import java.util.Map;

/**
 * Abstract base that keeps every YVideo property in a final field and implements the getters,
 * value equality, hashing and text form over them. Instances are created through the
 * AutoValue_YVideo constructor, which autoBuild below calls.
 */
abstract class $AutoValue_YVideo extends YVideo {

  /**
   * May be null: the constructor and the builder's setter accept null, and equals and hashCode
   * guard it.
   */
  private final String statusCode;

  /**
   * Never null once constructed, because the constructor throws on null. equals and hashCode
   * depend on this and call it without a guard.
   */
  private final Map<String, String> networkHeaders;

  private final String statusMessage;

  private final String title;

  private final String description;

  private final String streamingUrl;

  private final String cdn;

  private final String thumbnailUrl;

  /**
   * Primitive, so it cannot be unset here. The builder holds it boxed and autoBuild refuses to
   * build until it has been given a value.
   */
  private final int duration;

  private final String id;

  private final String isrc;

  private final String mmActivityId;

  private final List<String> featuredArtistList;

  private final List<String> directorList;

  private final List<String> mainArtistList;

  private final List<String> labelList;

  private final String showName;

  private final String lmsId;

  private final String providerId;

  private final String providerName;

  private final int eventType;

  private final String publishTime;

  /**
   * Boxed, unlike the other numeric properties, so null is a legal value. autoBuild does not
   * require it.
   */
  private final Long midrollAdoptDur;

  private final String spaceId;

  private final String videoSessionId;

  private final String playerSessionId;

  private final String yvapAdBreaks;

  private final String yvapAdResponse;

  private final String playlistId;

  private final JsonObject playlistInstrumentation;

  private final JsonObject vrm;

  private final String rcMode;

  private final List<MarkerMetadata> segments;

  private final String liveState;

  private final List<String> tags;

  private final Map<String, Double> financeTickers;

  private final String articleUrl;

  private final int width;

  private final int height;

  private final boolean isCastable;

  private final boolean nielsenBeacons;

  private final boolean isDrmProtected;

  /**
   * equals and hashCode both use its raw bits through Float.floatToIntBits, so NaN matches NaN
   * while 0.0f and -0.0f count as different values.
   */
  private final float aspectRatio;

  /**
   * Folded into 32 bits for hashing by XOR of its high and low halves, as are eventStart and
   * eventEnd.
   */
  private final long viewCount;

  private final boolean isLiveScrubbingAllowed;

  private final long eventStart;

  private final long eventEnd;

  private final String drmType;

  private final Map<String, String> videoSegmentTitlesMap;

  private final boolean wifiAllowed;

  /**
   * Never null once constructed, and checked exactly like networkHeaders.
   */
  private final List<Cue> cues;

  /**
   * Stores each argument as given, without copying lists, maps or JSON objects. A caller that
   * later changes a list it passed in therefore also changes what this record returns, how it
   * compares and how it hashes.
   */
  $AutoValue_YVideo(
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
    this.statusCode = statusCode;
    // This check keeps the non-null invariant that equals and hashCode rely on, since both
    // dereference networkHeaders without a null test. A null argument aborts construction with
    // NullPointerException.
    if (networkHeaders == null) {
      throw new NullPointerException("Null networkHeaders");
    }
    this.networkHeaders = networkHeaders;
    this.statusMessage = statusMessage;
    this.title = title;
    this.description = description;
    this.streamingUrl = streamingUrl;
    this.cdn = cdn;
    this.thumbnailUrl = thumbnailUrl;
    this.duration = duration;
    this.id = id;
    this.isrc = isrc;
    this.mmActivityId = mmActivityId;
    this.featuredArtistList = featuredArtistList;
    this.directorList = directorList;
    this.mainArtistList = mainArtistList;
    this.labelList = labelList;
    this.showName = showName;
    this.lmsId = lmsId;
    this.providerId = providerId;
    this.providerName = providerName;
    this.eventType = eventType;
    this.publishTime = publishTime;
    this.midrollAdoptDur = midrollAdoptDur;
    this.spaceId = spaceId;
    this.videoSessionId = videoSessionId;
    this.playerSessionId = playerSessionId;
    this.yvapAdBreaks = yvapAdBreaks;
    this.yvapAdResponse = yvapAdResponse;
    this.playlistId = playlistId;
    this.playlistInstrumentation = playlistInstrumentation;
    this.vrm = vrm;
    this.rcMode = rcMode;
    this.segments = segments;
    this.liveState = liveState;
    this.tags = tags;
    this.financeTickers = financeTickers;
    this.articleUrl = articleUrl;
    this.width = width;
    this.height = height;
    this.isCastable = isCastable;
    this.nielsenBeacons = nielsenBeacons;
    this.isDrmProtected = isDrmProtected;
    this.aspectRatio = aspectRatio;
    this.viewCount = viewCount;
    this.isLiveScrubbingAllowed = isLiveScrubbingAllowed;
    this.eventStart = eventStart;
    this.eventEnd = eventEnd;
    this.drmType = drmType;
    this.videoSegmentTitlesMap = videoSegmentTitlesMap;
    this.wifiAllowed = wifiAllowed;
    // Runs after every other field is assigned, but the exception still aborts construction, so no
    // instance with null cues is ever returned.
    if (cues == null) {
      throw new NullPointerException("Null cues");
    }
    this.cues = cues;
  }

  @Override
  public String getStatusCode() {
    return statusCode;
  }

  @Override
  public Map<String, String> getNetworkHeaders() {
    return networkHeaders;
  }

  @Override
  public String getStatusMessage() {
    return statusMessage;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getStreamingUrl() {
    return streamingUrl;
  }

  @Override
  public String getCdn() {
    return cdn;
  }

  @Override
  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  @Override
  public int getDuration() {
    // Any int value is accepted. Neither the constructor nor the builder checks its sign or range.
    return duration;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getIsrc() {
    return isrc;
  }

  @Override
  public String getMmActivityId() {
    return mmActivityId;
  }

  @Override
  public List<String> getFeaturedArtistList() {
    return featuredArtistList;
  }

  @Override
  public List<String> getDirectorList() {
    return directorList;
  }

  @Override
  public List<String> getMainArtistList() {
    return mainArtistList;
  }

  @Override
  public List<String> getLabelList() {
    return labelList;
  }

  @Override
  public String getShowName() {
    return showName;
  }

  @Override
  public String getLmsId() {
    return lmsId;
  }

  @Override
  public String getProviderId() {
    return providerId;
  }

  @Override
  public String getProviderName() {
    return providerName;
  }

  @Override
  public int getEventType() {
    // Returns whatever int the builder was given. No set of allowed values is enforced here.
    return eventType;
  }

  @Override
  public String getPublishTime() {
    return publishTime;
  }

  @Override
  public Long getMidrollAdoptDur() {
    // May return null, unlike the primitive-backed getters, because this property is a boxed Long
    // and is optional in autoBuild.
    return midrollAdoptDur;
  }

  @Override
  public String getSpaceId() {
    return spaceId;
  }

  @Override
  public String getVideoSessionId() {
    return videoSessionId;
  }

  @Override
  public String getPlayerSessionId() {
    return playerSessionId;
  }

  @Override
  public String getYvapAdBreaks() {
    return yvapAdBreaks;
  }

  @Override
  public String getYvapAdResponse() {
    return yvapAdResponse;
  }

  @Override
  public String getPlaylistId() {
    return playlistId;
  }

  @Override
  public JsonObject getPlaylistInstrumentation() {
    return playlistInstrumentation;
  }

  @Override
  public JsonObject getVrm() {
    return vrm;
  }

  @Override
  public String getRcMode() {
    return rcMode;
  }

  @Override
  public List<MarkerMetadata> getSegments() {
    // May return null. equals and hashCode then treat it as equal only to another null list.
    return segments;
  }

  @Override
  public String getLiveState() {
    return liveState;
  }

  @Override
  public List<String> getTags() {
    return tags;
  }

  @Override
  public Map<String, Double> getFinanceTickers() {
    return financeTickers;
  }

  @Override
  public String getArticleUrl() {
    return articleUrl;
  }

  @Override
  public int getWidth() {
    // Paired with getHeight and getAspectRatio, but nothing here derives one from the others or
    // checks that they agree.
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public boolean getIsCastable() {
    return isCastable;
  }

  @Override
  public boolean getNielsenBeacons() {
    return nielsenBeacons;
  }

  @Override
  public boolean getIsDrmProtected() {
    return isDrmProtected;
  }

  @Override
  public float getAspectRatio() {
    // Returned exactly as stored. No check against width and height is made.
    return aspectRatio;
  }

  @Override
  public long getViewCount() {
    return viewCount;
  }

  @Override
  public boolean getIsLiveScrubbingAllowed() {
    return isLiveScrubbingAllowed;
  }

  @Override
  public long getEventStart() {
    return eventStart;
  }

  @Override
  public long getEventEnd() {
    return eventEnd;
  }

  @Override
  public String getDrmType() {
    return drmType;
  }

  @Override
  public Map<String, String> getVideoSegmentTitlesMap() {
    return videoSegmentTitlesMap;
  }

  @Override
  public boolean isWifiAllowed() {
    // Uses the is-prefix instead of get. equals calls this same name on the other YVideo.
    return wifiAllowed;
  }

  @Override
  public List<Cue> getCues() {
    // Never returns null, because of the constructor check.
    return cues;
  }

  /**
   * Builds name=value pairs for every property in declaration order. String concatenation prints
   * null references as null, and lists, maps and JSON objects appear through their own toString,
   * so the output grows with their contents.
   */
  @Override
  public String toString() {
    return "YVideo{"
        + "statusCode=" + statusCode + ", "
        + "networkHeaders=" + networkHeaders + ", "
        + "statusMessage=" + statusMessage + ", "
        + "title=" + title + ", "
        + "description=" + description + ", "
        + "streamingUrl=" + streamingUrl + ", "
        + "cdn=" + cdn + ", "
        + "thumbnailUrl=" + thumbnailUrl + ", "
        + "duration=" + duration + ", "
        + "id=" + id + ", "
        + "isrc=" + isrc + ", "
        + "mmActivityId=" + mmActivityId + ", "
        + "featuredArtistList=" + featuredArtistList + ", "
        + "directorList=" + directorList + ", "
        + "mainArtistList=" + mainArtistList + ", "
        + "labelList=" + labelList + ", "
        + "showName=" + showName + ", "
        + "lmsId=" + lmsId + ", "
        + "providerId=" + providerId + ", "
        + "providerName=" + providerName + ", "
        + "eventType=" + eventType + ", "
        + "publishTime=" + publishTime + ", "
        + "midrollAdoptDur=" + midrollAdoptDur + ", "
        + "spaceId=" + spaceId + ", "
        + "videoSessionId=" + videoSessionId + ", "
        + "playerSessionId=" + playerSessionId + ", "
        + "yvapAdBreaks=" + yvapAdBreaks + ", "
        + "yvapAdResponse=" + yvapAdResponse + ", "
        + "playlistId=" + playlistId + ", "
        + "playlistInstrumentation=" + playlistInstrumentation + ", "
        + "vrm=" + vrm + ", "
        + "rcMode=" + rcMode + ", "
        + "segments=" + segments + ", "
        + "liveState=" + liveState + ", "
        + "tags=" + tags + ", "
        + "financeTickers=" + financeTickers + ", "
        + "articleUrl=" + articleUrl + ", "
        + "width=" + width + ", "
        + "height=" + height + ", "
        + "isCastable=" + isCastable + ", "
        + "nielsenBeacons=" + nielsenBeacons + ", "
        + "isDrmProtected=" + isDrmProtected + ", "
        + "aspectRatio=" + aspectRatio + ", "
        + "viewCount=" + viewCount + ", "
        + "isLiveScrubbingAllowed=" + isLiveScrubbingAllowed + ", "
        + "eventStart=" + eventStart + ", "
        + "eventEnd=" + eventEnd + ", "
        + "drmType=" + drmType + ", "
        + "videoSegmentTitlesMap=" + videoSegmentTitlesMap + ", "
        + "wifiAllowed=" + wifiAllowed + ", "
        + "cues=" + cues
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // The identity check is a shortcut that returns true without comparing any fields.
    if (o == this) {
      return true;
    }
    // Accepts any YVideo, not only this class, and reads the other side only through its getters.
    // The comparison is therefore by values, not by runtime class.
    if (o instanceof YVideo) {
      YVideo that = (YVideo) o;
      // Nullable references use the pattern a == null ? b == null : a.equals(b). networkHeaders
      // and cues skip it, because the constructor forbids null on this side. Primitives compare
      // with ==, except aspectRatio, which compares floatToIntBits so that the result agrees with
      // hashCode for NaN and signed zero. The && chain stops at the first mismatch.
      return ((this.statusCode == null) ? (that.getStatusCode() == null) : this.statusCode.equals(that.getStatusCode()))
          && (this.networkHeaders.equals(that.getNetworkHeaders()))
          && ((this.statusMessage == null) ? (that.getStatusMessage() == null) : this.statusMessage.equals(that.getStatusMessage()))
          && ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
          && ((this.description == null) ? (that.getDescription() == null) : this.description.equals(that.getDescription()))
          && ((this.streamingUrl == null) ? (that.getStreamingUrl() == null) : this.streamingUrl.equals(that.getStreamingUrl()))
          && ((this.cdn == null) ? (that.getCdn() == null) : this.cdn.equals(that.getCdn()))
          && ((this.thumbnailUrl == null) ? (that.getThumbnailUrl() == null) : this.thumbnailUrl.equals(that.getThumbnailUrl()))
          && (this.duration == that.getDuration())
          && ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
          && ((this.isrc == null) ? (that.getIsrc() == null) : this.isrc.equals(that.getIsrc()))
          && ((this.mmActivityId == null) ? (that.getMmActivityId() == null) : this.mmActivityId.equals(that.getMmActivityId()))
          && ((this.featuredArtistList == null) ? (that.getFeaturedArtistList() == null) : this.featuredArtistList.equals(that.getFeaturedArtistList()))
          && ((this.directorList == null) ? (that.getDirectorList() == null) : this.directorList.equals(that.getDirectorList()))
          && ((this.mainArtistList == null) ? (that.getMainArtistList() == null) : this.mainArtistList.equals(that.getMainArtistList()))
          && ((this.labelList == null) ? (that.getLabelList() == null) : this.labelList.equals(that.getLabelList()))
          && ((this.showName == null) ? (that.getShowName() == null) : this.showName.equals(that.getShowName()))
          && ((this.lmsId == null) ? (that.getLmsId() == null) : this.lmsId.equals(that.getLmsId()))
          && ((this.providerId == null) ? (that.getProviderId() == null) : this.providerId.equals(that.getProviderId()))
          && ((this.providerName == null) ? (that.getProviderName() == null) : this.providerName.equals(that.getProviderName()))
          && (this.eventType == that.getEventType())
          && ((this.publishTime == null) ? (that.getPublishTime() == null) : this.publishTime.equals(that.getPublishTime()))
          && ((this.midrollAdoptDur == null) ? (that.getMidrollAdoptDur() == null) : this.midrollAdoptDur.equals(that.getMidrollAdoptDur()))
          && ((this.spaceId == null) ? (that.getSpaceId() == null) : this.spaceId.equals(that.getSpaceId()))
          && ((this.videoSessionId == null) ? (that.getVideoSessionId() == null) : this.videoSessionId.equals(that.getVideoSessionId()))
          && ((this.playerSessionId == null) ? (that.getPlayerSessionId() == null) : this.playerSessionId.equals(that.getPlayerSessionId()))
          && ((this.yvapAdBreaks == null) ? (that.getYvapAdBreaks() == null) : this.yvapAdBreaks.equals(that.getYvapAdBreaks()))
          && ((this.yvapAdResponse == null) ? (that.getYvapAdResponse() == null) : this.yvapAdResponse.equals(that.getYvapAdResponse()))
          && ((this.playlistId == null) ? (that.getPlaylistId() == null) : this.playlistId.equals(that.getPlaylistId()))
          && ((this.playlistInstrumentation == null) ? (that.getPlaylistInstrumentation() == null) : this.playlistInstrumentation.equals(that.getPlaylistInstrumentation()))
          && ((this.vrm == null) ? (that.getVrm() == null) : this.vrm.equals(that.getVrm()))
          && ((this.rcMode == null) ? (that.getRcMode() == null) : this.rcMode.equals(that.getRcMode()))
          && ((this.segments == null) ? (that.getSegments() == null) : this.segments.equals(that.getSegments()))
          && ((this.liveState == null) ? (that.getLiveState() == null) : this.liveState.equals(that.getLiveState()))
          && ((this.tags == null) ? (that.getTags() == null) : this.tags.equals(that.getTags()))
          && ((this.financeTickers == null) ? (that.getFinanceTickers() == null) : this.financeTickers.equals(that.getFinanceTickers()))
          && ((this.articleUrl == null) ? (that.getArticleUrl() == null) : this.articleUrl.equals(that.getArticleUrl()))
          && (this.width == that.getWidth())
          && (this.height == that.getHeight())
          && (this.isCastable == that.getIsCastable())
          && (this.nielsenBeacons == that.getNielsenBeacons())
          && (this.isDrmProtected == that.getIsDrmProtected())
          && (Float.floatToIntBits(this.aspectRatio) == Float.floatToIntBits(that.getAspectRatio()))
          && (this.viewCount == that.getViewCount())
          && (this.isLiveScrubbingAllowed == that.getIsLiveScrubbingAllowed())
          && (this.eventStart == that.getEventStart())
          && (this.eventEnd == that.getEventEnd())
          && ((this.drmType == null) ? (that.getDrmType() == null) : this.drmType.equals(that.getDrmType()))
          && ((this.videoSegmentTitlesMap == null) ? (that.getVideoSegmentTitlesMap() == null) : this.videoSegmentTitlesMap.equals(that.getVideoSegmentTitlesMap()))
          && (this.wifiAllowed == that.isWifiAllowed())
          && (this.cues.equals(that.getCues()));
    }
    // Anything that is not a YVideo, including null, is unequal, since instanceof is false for
    // null.
    return false;
  }

  @Override
  public int hashCode() {
    // For each property, in the same order equals uses, the hash is multiplied by 1000003 and then
    // XORed with that property's hash, starting from 1. int overflow simply wraps around. For
    // example, the first step with a null statusCode gives 1 * 1000003 ^ 0 = 1000003. Reordering
    // these steps changes every hash value.
    int h$ = 1;
    h$ *= 1000003;
    // A null reference contributes 0, which matches equals treating two nulls as equal.
    h$ ^= (statusCode == null) ? 0 : this.statusCode.hashCode();
    h$ *= 1000003;
    // No null guard here, because the constructor guarantees networkHeaders is non-null.
    h$ ^= networkHeaders.hashCode();
    h$ *= 1000003;
    h$ ^= (statusMessage == null) ? 0 : this.statusMessage.hashCode();
    h$ *= 1000003;
    h$ ^= (title == null) ? 0 : this.title.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : this.description.hashCode();
    h$ *= 1000003;
    h$ ^= (streamingUrl == null) ? 0 : this.streamingUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (cdn == null) ? 0 : this.cdn.hashCode();
    h$ *= 1000003;
    h$ ^= (thumbnailUrl == null) ? 0 : this.thumbnailUrl.hashCode();
    h$ *= 1000003;
    // An int property is XORed in as its own value. The same holds for eventType, width and
    // height.
    h$ ^= duration;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : this.id.hashCode();
    h$ *= 1000003;
    h$ ^= (isrc == null) ? 0 : this.isrc.hashCode();
    h$ *= 1000003;
    h$ ^= (mmActivityId == null) ? 0 : this.mmActivityId.hashCode();
    h$ *= 1000003;
    h$ ^= (featuredArtistList == null) ? 0 : this.featuredArtistList.hashCode();
    h$ *= 1000003;
    h$ ^= (directorList == null) ? 0 : this.directorList.hashCode();
    h$ *= 1000003;
    h$ ^= (mainArtistList == null) ? 0 : this.mainArtistList.hashCode();
    h$ *= 1000003;
    h$ ^= (labelList == null) ? 0 : this.labelList.hashCode();
    h$ *= 1000003;
    h$ ^= (showName == null) ? 0 : this.showName.hashCode();
    h$ *= 1000003;
    h$ ^= (lmsId == null) ? 0 : this.lmsId.hashCode();
    h$ *= 1000003;
    h$ ^= (providerId == null) ? 0 : this.providerId.hashCode();
    h$ *= 1000003;
    h$ ^= (providerName == null) ? 0 : this.providerName.hashCode();
    h$ *= 1000003;
    h$ ^= eventType;
    h$ *= 1000003;
    h$ ^= (publishTime == null) ? 0 : this.publishTime.hashCode();
    h$ *= 1000003;
    // Uses Long.hashCode through the boxed value when present, and 0 when null.
    h$ ^= (midrollAdoptDur == null) ? 0 : this.midrollAdoptDur.hashCode();
    h$ *= 1000003;
    h$ ^= (spaceId == null) ? 0 : this.spaceId.hashCode();
    h$ *= 1000003;
    h$ ^= (videoSessionId == null) ? 0 : this.videoSessionId.hashCode();
    h$ *= 1000003;
    h$ ^= (playerSessionId == null) ? 0 : this.playerSessionId.hashCode();
    h$ *= 1000003;
    h$ ^= (yvapAdBreaks == null) ? 0 : this.yvapAdBreaks.hashCode();
    h$ *= 1000003;
    h$ ^= (yvapAdResponse == null) ? 0 : this.yvapAdResponse.hashCode();
    h$ *= 1000003;
    h$ ^= (playlistId == null) ? 0 : this.playlistId.hashCode();
    h$ *= 1000003;
    h$ ^= (playlistInstrumentation == null) ? 0 : this.playlistInstrumentation.hashCode();
    h$ *= 1000003;
    h$ ^= (vrm == null) ? 0 : this.vrm.hashCode();
    h$ *= 1000003;
    h$ ^= (rcMode == null) ? 0 : this.rcMode.hashCode();
    h$ *= 1000003;
    h$ ^= (segments == null) ? 0 : this.segments.hashCode();
    h$ *= 1000003;
    h$ ^= (liveState == null) ? 0 : this.liveState.hashCode();
    h$ *= 1000003;
    h$ ^= (tags == null) ? 0 : this.tags.hashCode();
    h$ *= 1000003;
    h$ ^= (financeTickers == null) ? 0 : this.financeTickers.hashCode();
    h$ *= 1000003;
    h$ ^= (articleUrl == null) ? 0 : this.articleUrl.hashCode();
    h$ *= 1000003;
    h$ ^= width;
    h$ *= 1000003;
    h$ ^= height;
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses,
    // so the two states hash differently.
    h$ ^= isCastable ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= nielsenBeacons ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= isDrmProtected ? 1231 : 1237;
    h$ *= 1000003;
    // Uses the same bit pattern equals compares, so records that are equal in aspectRatio also
    // hash alike.
    h$ ^= Float.floatToIntBits(this.aspectRatio);
    h$ *= 1000003;
    // Folds the 64-bit value by XOR of its upper and lower halves, as Long.hashCode does. For
    // example, 0x1_0000_0002 shifted right by 32 is 1, and 1 ^ 0x1_0000_0002 is 0x1_0000_0003,
    // which casts to the int 3.
    h$ ^= (int) ((this.viewCount >>> 32) ^ this.viewCount);
    h$ *= 1000003;
    h$ ^= isLiveScrubbingAllowed ? 1231 : 1237;
    h$ *= 1000003;
    // Same folding as viewCount. A value that fits in 32 bits, such as 5000, hashes to itself.
    h$ ^= (int) ((this.eventStart >>> 32) ^ this.eventStart);
    h$ *= 1000003;
    h$ ^= (int) ((this.eventEnd >>> 32) ^ this.eventEnd);
    h$ *= 1000003;
    h$ ^= (drmType == null) ? 0 : this.drmType.hashCode();
    h$ *= 1000003;
    h$ ^= (videoSegmentTitlesMap == null) ? 0 : this.videoSegmentTitlesMap.hashCode();
    h$ *= 1000003;
    h$ ^= wifiAllowed ? 1231 : 1237;
    h$ *= 1000003;
    // No null guard, because cues is non-null by construction.
    h$ ^= cues.hashCode();
    return h$;
  }

  /**
   * Mutable collector for YVideo values. Properties that are primitive in the record are held
   * boxed here, so null means never set and autoBuild can tell an unset width from a width of 0.
   * Each setter stores its argument and returns this same builder for chaining. Calling a setter
   * again overwrites the earlier value.
   */
  static final class Builder extends YVideo.Builder {
    private String statusCode;
    private Map<String, String> networkHeaders;
    private String statusMessage;
    private String title;
    private String description;
    private String streamingUrl;
    private String cdn;
    private String thumbnailUrl;
    /**
     * null until duration(int) is called. Autoboxing stores any int, including 0, as non-null.
     */
    private Integer duration;
    private String id;
    private String isrc;
    private String mmActivityId;
    private List<String> featuredArtistList;
    private List<String> directorList;
    private List<String> mainArtistList;
    private List<String> labelList;
    private String showName;
    private String lmsId;
    private String providerId;
    private String providerName;
    private Integer eventType;
    private String publishTime;
    /**
     * Stays null unless set, and autoBuild does not require it.
     */
    private Long midrollAdoptDur;
    private String spaceId;
    private String videoSessionId;
    private String playerSessionId;
    private String yvapAdBreaks;
    private String yvapAdResponse;
    private String playlistId;
    private JsonObject playlistInstrumentation;
    private JsonObject vrm;
    private String rcMode;
    private List<MarkerMetadata> segments;
    private String liveState;
    private List<String> tags;
    private Map<String, Double> financeTickers;
    private String articleUrl;
    private Integer width;
    private Integer height;
    private Boolean isCastable;
    private Boolean nielsenBeacons;
    private Boolean isDrmProtected;
    private Float aspectRatio;
    private Long viewCount;
    private Boolean isLiveScrubbingAllowed;
    private Long eventStart;
    private Long eventEnd;
    private String drmType;
    private Map<String, String> videoSegmentTitlesMap;
    private Boolean wifiAllowed;
    /**
     * Setting this to null is impossible through cues(List), so it is null only if the setter was
     * never called.
     */
    private List<Cue> cues;
    /**
     * Accepts null, as do all reference setters here except networkHeaders and cues.
     */
    @Override
    public final YVideo.Builder statusCode(String statusCode) {
      this.statusCode = statusCode;
      return this;
    }
    @Override
    public final YVideo.Builder networkHeaders(Map<String, String> networkHeaders) {
      // Rejects null at the call instead of at autoBuild, so the failure's stack trace points at
      // the caller that passed it.
      if (networkHeaders == null) {
        throw new NullPointerException("Null networkHeaders");
      }
      this.networkHeaders = networkHeaders;
      return this;
    }
    @Override
    public final YVideo.Builder statusMessage(String statusMessage) {
      this.statusMessage = statusMessage;
      return this;
    }
    @Override
    public final YVideo.Builder title(String title) {
      this.title = title;
      return this;
    }
    /**
     * Returns the value set so far, or null if it was never set. Only title, description, isrc,
     * mmActivityId and eventType have getters on this builder.
     */
    @Override
    public final String getTitle() {
      return this.title;
    }
    @Override
    public final YVideo.Builder description(String description) {
      this.description = description;
      return this;
    }
    @Override
    public final String getDescription() {
      return this.description;
    }
    @Override
    public final YVideo.Builder streamingUrl(String streamingUrl) {
      this.streamingUrl = streamingUrl;
      return this;
    }
    @Override
    public final YVideo.Builder cdn(String cdn) {
      this.cdn = cdn;
      return this;
    }
    @Override
    public final YVideo.Builder thumbnailUrl(String thumbnailUrl) {
      this.thumbnailUrl = thumbnailUrl;
      return this;
    }
    /**
     * Autoboxes the int, so after this call autoBuild no longer reports duration as missing.
     */
    @Override
    public final YVideo.Builder duration(int duration) {
      this.duration = duration;
      return this;
    }
    @Override
    public final YVideo.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public final YVideo.Builder isrc(String isrc) {
      this.isrc = isrc;
      return this;
    }
    @Override
    public final String getIsrc() {
      return this.isrc;
    }
    @Override
    public final YVideo.Builder mmActivityId(String mmActivityId) {
      this.mmActivityId = mmActivityId;
      return this;
    }
    @Override
    public final String getMmActivityId() {
      return this.mmActivityId;
    }
    @Override
    public final YVideo.Builder featuredArtistList(List<String> featuredArtistList) {
      this.featuredArtistList = featuredArtistList;
      return this;
    }
    @Override
    public final YVideo.Builder directorList(List<String> directorList) {
      this.directorList = directorList;
      return this;
    }
    @Override
    public final YVideo.Builder mainArtistList(List<String> mainArtistList) {
      this.mainArtistList = mainArtistList;
      return this;
    }
    @Override
    public final YVideo.Builder labelList(List<String> labelList) {
      this.labelList = labelList;
      return this;
    }
    @Override
    public final YVideo.Builder showName(String showName) {
      this.showName = showName;
      return this;
    }
    @Override
    public final YVideo.Builder lmsId(String lmsId) {
      this.lmsId = lmsId;
      return this;
    }
    @Override
    public final YVideo.Builder providerId(String providerId) {
      this.providerId = providerId;
      return this;
    }
    @Override
    public final YVideo.Builder providerName(String providerName) {
      this.providerName = providerName;
      return this;
    }
    @Override
    public final YVideo.Builder eventType(int eventType) {
      // Overwrites any earlier eventType, which makes the property count as set for both
      // getEventType and autoBuild.
      this.eventType = eventType;
      return this;
    }
    /**
     * The record stores eventType as an int, which cannot represent unset, so reading it before
     * eventType(int) has been called throws IllegalStateException instead of returning 0.
     */
    @Override
    public final int getEventType() {
      if (eventType == null) {
        throw new IllegalStateException("Property \"eventType\" has not been set");
      }
      return eventType;
    }
    @Override
    public final YVideo.Builder publishTime(String publishTime) {
      this.publishTime = publishTime;
      return this;
    }
    @Override
    public final YVideo.Builder midrollAdoptDur(Long midrollAdoptDur) {
      this.midrollAdoptDur = midrollAdoptDur;
      return this;
    }
    @Override
    public final YVideo.Builder spaceId(String spaceId) {
      this.spaceId = spaceId;
      return this;
    }
    @Override
    public final YVideo.Builder videoSessionId(String videoSessionId) {
      this.videoSessionId = videoSessionId;
      return this;
    }
    @Override
    public final YVideo.Builder playerSessionId(String playerSessionId) {
      this.playerSessionId = playerSessionId;
      return this;
    }
    @Override
    public final YVideo.Builder yvapAdBreaks(String yvapAdBreaks) {
      this.yvapAdBreaks = yvapAdBreaks;
      return this;
    }
    @Override
    public final YVideo.Builder yvapAdResponse(String yvapAdResponse) {
      this.yvapAdResponse = yvapAdResponse;
      return this;
    }
    @Override
    public final YVideo.Builder playlistId(String playlistId) {
      this.playlistId = playlistId;
      return this;
    }
    @Override
    public final YVideo.Builder playlistInstrumentation(JsonObject playlistInstrumentation) {
      this.playlistInstrumentation = playlistInstrumentation;
      return this;
    }
    @Override
    public final YVideo.Builder vrm(JsonObject vrm) {
      this.vrm = vrm;
      return this;
    }
    @Override
    public final YVideo.Builder rcMode(String rcMode) {
      this.rcMode = rcMode;
      return this;
    }
    @Override
    public final YVideo.Builder segments(List<MarkerMetadata> segments) {
      this.segments = segments;
      return this;
    }
    @Override
    public final YVideo.Builder liveState(String liveState) {
      this.liveState = liveState;
      return this;
    }
    @Override
    public final YVideo.Builder tags(List<String> tags) {
      this.tags = tags;
      return this;
    }
    @Override
    public final YVideo.Builder financeTickers(Map<String, Double> financeTickers) {
      this.financeTickers = financeTickers;
      return this;
    }
    @Override
    public final YVideo.Builder articleUrl(String articleUrl) {
      this.articleUrl = articleUrl;
      return this;
    }
    @Override
    public final YVideo.Builder width(int width) {
      this.width = width;
      return this;
    }
    @Override
    public final YVideo.Builder height(int height) {
      this.height = height;
      return this;
    }
    @Override
    public final YVideo.Builder isCastable(boolean isCastable) {
      this.isCastable = isCastable;
      return this;
    }
    @Override
    public final YVideo.Builder nielsenBeacons(boolean nielsenBeacons) {
      this.nielsenBeacons = nielsenBeacons;
      return this;
    }
    @Override
    public final YVideo.Builder isDrmProtected(boolean isDrmProtected) {
      this.isDrmProtected = isDrmProtected;
      return this;
    }
    @Override
    public final YVideo.Builder aspectRatio(float aspectRatio) {
      this.aspectRatio = aspectRatio;
      return this;
    }
    @Override
    public final YVideo.Builder viewCount(long viewCount) {
      this.viewCount = viewCount;
      return this;
    }
    @Override
    public final YVideo.Builder isLiveScrubbingAllowed(boolean isLiveScrubbingAllowed) {
      this.isLiveScrubbingAllowed = isLiveScrubbingAllowed;
      return this;
    }
    @Override
    public final YVideo.Builder eventStart(long eventStart) {
      this.eventStart = eventStart;
      return this;
    }
    @Override
    public final YVideo.Builder eventEnd(long eventEnd) {
      this.eventEnd = eventEnd;
      return this;
    }
    @Override
    public final YVideo.Builder drmType(String drmType) {
      this.drmType = drmType;
      return this;
    }
    @Override
    public final YVideo.Builder videoSegmentTitlesMap(Map<String, String> videoSegmentTitlesMap) {
      this.videoSegmentTitlesMap = videoSegmentTitlesMap;
      return this;
    }
    @Override
    public final YVideo.Builder wifiAllowed(boolean wifiAllowed) {
      this.wifiAllowed = wifiAllowed;
      return this;
    }
    @Override
    public final YVideo.Builder cues(List<Cue> cues) {
      if (cues == null) {
        throw new NullPointerException("Null cues");
      }
      this.cues = cues;
      return this;
    }
    @Override
    public final YVideo autoBuild() {
      String missing = "";
      // Can be null here only if networkHeaders(Map) was never called, because that setter rejects
      // null.
      if (this.networkHeaders == null) {
        missing += " networkHeaders";
      }
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.eventType == null) {
        missing += " eventType";
      }
      if (this.width == null) {
        missing += " width";
      }
      if (this.height == null) {
        missing += " height";
      }
      if (this.isCastable == null) {
        missing += " isCastable";
      }
      if (this.nielsenBeacons == null) {
        missing += " nielsenBeacons";
      }
      if (this.isDrmProtected == null) {
        missing += " isDrmProtected";
      }
      if (this.aspectRatio == null) {
        missing += " aspectRatio";
      }
      if (this.viewCount == null) {
        missing += " viewCount";
      }
      if (this.isLiveScrubbingAllowed == null) {
        missing += " isLiveScrubbingAllowed";
      }
      if (this.eventStart == null) {
        missing += " eventStart";
      }
      if (this.eventEnd == null) {
        missing += " eventEnd";
      }
      if (this.wifiAllowed == null) {
        missing += " wifiAllowed";
      }
      if (this.cues == null) {
        missing += " cues";
      }
      // An empty string means every required check passed.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Boxed Integer, Boolean, Float and Long fields are unboxed as arguments. The checks above
      // ensure none of them is null at that point, while midrollAdoptDur stays a Long that may be
      // null. The builder keeps its references, so building twice yields records that share the
      // same lists, maps and JSON objects.
      return new AutoValue_YVideo(
          this.statusCode,
          this.networkHeaders,
          this.statusMessage,
          this.title,
          this.description,
          this.streamingUrl,
          this.cdn,
          this.thumbnailUrl,
          this.duration,
          this.id,
          this.isrc,
          this.mmActivityId,
          this.featuredArtistList,
          this.directorList,
          this.mainArtistList,
          this.labelList,
          this.showName,
          this.lmsId,
          this.providerId,
          this.providerName,
          this.eventType,
          this.publishTime,
          this.midrollAdoptDur,
          this.spaceId,
          this.videoSessionId,
          this.playerSessionId,
          this.yvapAdBreaks,
          this.yvapAdResponse,
          this.playlistId,
          this.playlistInstrumentation,
          this.vrm,
          this.rcMode,
          this.segments,
          this.liveState,
          this.tags,
          this.financeTickers,
          this.articleUrl,
          this.width,
          this.height,
          this.isCastable,
          this.nielsenBeacons,
          this.isDrmProtected,
          this.aspectRatio,
          this.viewCount,
          this.isLiveScrubbingAllowed,
          this.eventStart,
          this.eventEnd,
          this.drmType,
          this.videoSegmentTitlesMap,
          this.wifiAllowed,
          this.cues);
    }
  }

}
