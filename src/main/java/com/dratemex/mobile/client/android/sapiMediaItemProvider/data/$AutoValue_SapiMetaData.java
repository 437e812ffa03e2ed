/*
 * Holds the eighteen media metadata properties of a SapiMetaData as final fields and returns them
 * through the getters. It also defines value equality, hashing and a readable toString over all of
 * those properties. Instances come from the nested Builder, either started empty or seeded from an
 * existing value through toBuilder. The build call checks that duration and view count were set,
 * then passes every property to the AutoValue_SapiMetaData constructor. Object properties may be
 * null throughout, and lists and the map are held by reference, so a value stays fixed only as
 * long as the collections passed in are not changed.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Value holder behind SapiMetaData: its fields, equals, hashCode, toString and builder.
 */
abstract class $AutoValue_SapiMetaData extends SapiMetaData {

  private final String title;

  private final String description;

  /**
   * Primitive, so a built value always has a number here; the builder is what ensures it was set
   * explicitly rather than defaulting to 0.
   */
  private final float duration;

  private final long viewCount;

  private final String publishTime;

  private final String showName;

  private final String thumbnailUrl;

  private final String posterUrl;

  private final String articleUrl;

  /**
   * Kept by reference like every other list and the map below, so adding to the list after
   * building changes what getCues, equals and hashCode see.
   */
  private final List<Cue> cues;

  private final String providerName;

  private final String providerId;

  private final List<String> directorList;

  private final List<String> mainArtistList;

  private final List<String> featuredArtistList;

  private final List<String> labelList;

  private final List<String> videoTypes;

  private final Map<String, String> videoSegmentTitlesMap;

  /**
   * Stores each argument unchanged, with no null checks and no defensive copies; the only path
   * shown into it is Builder.build, which has already rejected a missing duration or view count.
   */
  $AutoValue_SapiMetaData(String title,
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
    this.title = title;
    this.description = description;
    this.duration = duration;
    this.viewCount = viewCount;
    this.publishTime = publishTime;
    this.showName = showName;
    this.thumbnailUrl = thumbnailUrl;
    this.posterUrl = posterUrl;
    this.articleUrl = articleUrl;
    this.cues = cues;
    this.providerName = providerName;
    this.providerId = providerId;
    this.directorList = directorList;
    this.mainArtistList = mainArtistList;
    this.featuredArtistList = featuredArtistList;
    this.labelList = labelList;
    this.videoTypes = videoTypes;
    this.videoSegmentTitlesMap = videoSegmentTitlesMap;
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
  public float getDuration() {
    return duration;
  }

  @Override
  public long getViewCount() {
    return viewCount;
  }

  @Override
  public String getPublishTime() {
    return publishTime;
  }

  @Override
  public String getShowName() {
    return showName;
  }

  @Override
  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  @Override
  public String getPosterUrl() {
    return posterUrl;
  }

  @Override
  public String getArticleUrl() {
    return articleUrl;
  }

  @Override
  public List<Cue> getCues() {
    return cues;
  }

  @Override
  public String getProviderName() {
    return providerName;
  }

  @Override
  public String getProviderId() {
    return providerId;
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
  public List<String> getFeaturedArtistList() {
    return featuredArtistList;
  }

  @Override
  public List<String> getLabelList() {
    return labelList;
  }

  @Override
  public List<String> getVideoTypes() {
    return videoTypes;
  }

  @Override
  public Map<String, String> getVideoSegmentTitlesMap() {
    return videoSegmentTitlesMap;
  }

  @Override
  public String toString() {
    // Prints every property in declaration order, and string concatenation turns null properties
    // into the text null, so an unset title shows as title=null.
    return "SapiMetaData{"
        + "title=" + title + ", "
        + "description=" + description + ", "
        + "duration=" + duration + ", "
        + "viewCount=" + viewCount + ", "
        + "publishTime=" + publishTime + ", "
        + "showName=" + showName + ", "
        + "thumbnailUrl=" + thumbnailUrl + ", "
        + "posterUrl=" + posterUrl + ", "
        + "articleUrl=" + articleUrl + ", "
        + "cues=" + cues + ", "
        + "providerName=" + providerName + ", "
        + "providerId=" + providerId + ", "
        + "directorList=" + directorList + ", "
        + "mainArtistList=" + mainArtistList + ", "
        + "featuredArtistList=" + featuredArtistList + ", "
        + "labelList=" + labelList + ", "
        + "videoTypes=" + videoTypes + ", "
        + "videoSegmentTitlesMap=" + videoSegmentTitlesMap
        + "}";
  }

  /**
   * Accepts any SapiMetaData, not only this class, and reads the other side through its getters.
   * Each object property is compared null-safely: two nulls match, and null never matches a
   * non-null value.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiMetaData) {
      SapiMetaData that = (SapiMetaData) o;
      // Duration is compared by bit pattern, so NaN equals NaN while 0.0f and -0.0f are unequal;
      // view count uses plain ==. The && chain stops at the first property that differs.
      return ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
          && ((this.description == null) ? (that.getDescription() == null) : this.description.equals(that.getDescription()))
          && Float.floatToIntBits(this.duration) == Float.floatToIntBits(that.getDuration())
          && this.viewCount == that.getViewCount()
          && ((this.publishTime == null) ? (that.getPublishTime() == null) : this.publishTime.equals(that.getPublishTime()))
          && ((this.showName == null) ? (that.getShowName() == null) : this.showName.equals(that.getShowName()))
          && ((this.thumbnailUrl == null) ? (that.getThumbnailUrl() == null) : this.thumbnailUrl.equals(that.getThumbnailUrl()))
          && ((this.posterUrl == null) ? (that.getPosterUrl() == null) : this.posterUrl.equals(that.getPosterUrl()))
          && ((this.articleUrl == null) ? (that.getArticleUrl() == null) : this.articleUrl.equals(that.getArticleUrl()))
          && ((this.cues == null) ? (that.getCues() == null) : this.cues.equals(that.getCues()))
          && ((this.providerName == null) ? (that.getProviderName() == null) : this.providerName.equals(that.getProviderName()))
          && ((this.providerId == null) ? (that.getProviderId() == null) : this.providerId.equals(that.getProviderId()))
          && ((this.directorList == null) ? (that.getDirectorList() == null) : this.directorList.equals(that.getDirectorList()))
          && ((this.mainArtistList == null) ? (that.getMainArtistList() == null) : this.mainArtistList.equals(that.getMainArtistList()))
          && ((this.featuredArtistList == null) ? (that.getFeaturedArtistList() == null) : this.featuredArtistList.equals(that.getFeaturedArtistList()))
          && ((this.labelList == null) ? (that.getLabelList() == null) : this.labelList.equals(that.getLabelList()))
          && ((this.videoTypes == null) ? (that.getVideoTypes() == null) : this.videoTypes.equals(that.getVideoTypes()))
          && ((this.videoSegmentTitlesMap == null) ? (that.getVideoSegmentTitlesMap() == null) : this.videoSegmentTitlesMap.equals(that.getVideoSegmentTitlesMap()));
    }
    // Reached for any argument that is not a SapiMetaData, including null, because instanceof is
    // false for null.
    return false;
  }

  /**
   * Folds in the properties in the same order as equals: before each one the running value is
   * multiplied by 1000003 and that property's hash is XORed in, with int overflow wrapping
   * silently. A null property adds 0, and every property that equals compares is included, so
   * equal values give equal hashes.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (title == null) ? 0 : title.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    // Uses the same bit pattern as equals, so two NaN durations hash alike, matching their
    // equality.
    h$ ^= Float.floatToIntBits(duration);
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XORing its high half into its low half; for a
    // viewCount of 5 the high half is 0 and the result is 5.
    h$ ^= (int) ((viewCount >>> 32) ^ viewCount);
    h$ *= 1000003;
    h$ ^= (publishTime == null) ? 0 : publishTime.hashCode();
    h$ *= 1000003;
    h$ ^= (showName == null) ? 0 : showName.hashCode();
    h$ *= 1000003;
    h$ ^= (thumbnailUrl == null) ? 0 : thumbnailUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (posterUrl == null) ? 0 : posterUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (articleUrl == null) ? 0 : articleUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (cues == null) ? 0 : cues.hashCode();
    h$ *= 1000003;
    h$ ^= (providerName == null) ? 0 : providerName.hashCode();
    h$ *= 1000003;
    h$ ^= (providerId == null) ? 0 : providerId.hashCode();
    h$ *= 1000003;
    h$ ^= (directorList == null) ? 0 : directorList.hashCode();
    h$ *= 1000003;
    h$ ^= (mainArtistList == null) ? 0 : mainArtistList.hashCode();
    h$ *= 1000003;
    h$ ^= (featuredArtistList == null) ? 0 : featuredArtistList.hashCode();
    h$ *= 1000003;
    h$ ^= (labelList == null) ? 0 : labelList.hashCode();
    h$ *= 1000003;
    h$ ^= (videoTypes == null) ? 0 : videoTypes.hashCode();
    h$ *= 1000003;
    h$ ^= (videoSegmentTitlesMap == null) ? 0 : videoSegmentTitlesMap.hashCode();
    return h$;
  }

  /**
   * The new builder starts with this value's properties. Its setters cannot change this instance
   * because the fields are final, but the builder shares the same list and map objects with it.
   */
  @Override
  public SapiMetaData.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Mutable and reusable: build may be called several times, and each call makes a new value from
   * the current settings, sharing the same collections.
   */
  static final class Builder extends SapiMetaData.Builder {
    private String title;
    private String description;
    /**
     * Boxed so that null means never set; build rejects null here and in viewCount. Because the
     * setters take primitives, these two cannot be cleared once set.
     */
    private Float duration;
    private Long viewCount;
    private String publishTime;
    private String showName;
    private String thumbnailUrl;
    private String posterUrl;
    private String articleUrl;
    private List<Cue> cues;
    private String providerName;
    private String providerId;
    private List<String> directorList;
    private List<String> mainArtistList;
    private List<String> featuredArtistList;
    private List<String> labelList;
    private List<String> videoTypes;
    private Map<String, String> videoSegmentTitlesMap;
    Builder() {
    }
    /**
     * Reads every property through the getters; the primitive duration and view count are boxed on
     * assignment, so a builder made by toBuilder already passes the checks in build.
     */
    private Builder(SapiMetaData source) {
      this.title = source.getTitle();
      this.description = source.getDescription();
      this.duration = source.getDuration();
      this.viewCount = source.getViewCount();
      this.publishTime = source.getPublishTime();
      this.showName = source.getShowName();
      this.thumbnailUrl = source.getThumbnailUrl();
      this.posterUrl = source.getPosterUrl();
      this.articleUrl = source.getArticleUrl();
      this.cues = source.getCues();
      this.providerName = source.getProviderName();
      this.providerId = source.getProviderId();
      this.directorList = source.getDirectorList();
      this.mainArtistList = source.getMainArtistList();
      this.featuredArtistList = source.getFeaturedArtistList();
      this.labelList = source.getLabelList();
      this.videoTypes = source.getVideoTypes();
      this.videoSegmentTitlesMap = source.getVideoSegmentTitlesMap();
    }
    @Override
    public SapiMetaData.Builder title(String title) {
      this.title = title;
      return this;
    }
    @Override
    public SapiMetaData.Builder description(String description) {
      this.description = description;
      return this;
    }
    @Override
    public SapiMetaData.Builder duration(float duration) {
      this.duration = duration;
      return this;
    }
    @Override
    public SapiMetaData.Builder viewCount(long viewCount) {
      this.viewCount = viewCount;
      return this;
    }
    @Override
    public SapiMetaData.Builder publishTime(String publishTime) {
      this.publishTime = publishTime;
      return this;
    }
    @Override
    public SapiMetaData.Builder showName(String showName) {
      this.showName = showName;
      return this;
    }
    @Override
    public SapiMetaData.Builder thumbnailUrl(String thumbnailUrl) {
      this.thumbnailUrl = thumbnailUrl;
      return this;
    }
    @Override
    public SapiMetaData.Builder posterUrl(String posterUrl) {
      this.posterUrl = posterUrl;
      return this;
    }
    @Override
    public SapiMetaData.Builder articleUrl(String articleUrl) {
      this.articleUrl = articleUrl;
      return this;
    }
    @Override
    public SapiMetaData.Builder cues(List<Cue> cues) {
      this.cues = cues;
      return this;
    }
    @Override
    public SapiMetaData.Builder providerName(String providerName) {
      this.providerName = providerName;
      return this;
    }
    @Override
    public SapiMetaData.Builder providerId(String providerId) {
      this.providerId = providerId;
      return this;
    }
    @Override
    public SapiMetaData.Builder directorList(List<String> directorList) {
      this.directorList = directorList;
      return this;
    }
    @Override
    public SapiMetaData.Builder mainArtistList(List<String> mainArtistList) {
      this.mainArtistList = mainArtistList;
      return this;
    }
    @Override
    public SapiMetaData.Builder featuredArtistList(List<String> featuredArtistList) {
      this.featuredArtistList = featuredArtistList;
      return this;
    }
    @Override
    public SapiMetaData.Builder labelList(List<String> labelList) {
      this.labelList = labelList;
      return this;
    }
    @Override
    public SapiMetaData.Builder videoTypes(List<String> videoTypes) {
      this.videoTypes = videoTypes;
      return this;
    }
    @Override
    public SapiMetaData.Builder videoSegmentTitlesMap(Map<String, String> videoSegmentTitlesMap) {
      this.videoSegmentTitlesMap = videoSegmentTitlesMap;
      return this;
    }
    @Override
    public SapiMetaData build() {
      // Collects the name of each missing required property, each preceded by a space; with
      // neither set, the message reads "Missing required properties: duration viewCount".
      String missing = "";
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.viewCount == null) {
        missing += " viewCount";
      }
      // Only duration and viewCount are checked, so every other property may reach the constructor
      // as null.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxes duration and viewCount for the primitive constructor parameters, and the checks
      // above ensure this cannot meet a null.
      return new AutoValue_SapiMetaData(
          this.title,
          this.description,
          this.duration,
          this.viewCount,
          this.publishTime,
          this.showName,
          this.thumbnailUrl,
          this.posterUrl,
          this.articleUrl,
          this.cues,
          this.providerName,
          this.providerId,
          this.directorList,
          this.mainArtistList,
          this.featuredArtistList,
          this.labelList,
          this.videoTypes,
          this.videoSegmentTitlesMap);
    }
  }
}
