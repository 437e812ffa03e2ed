/*
 * Holds the full set of options for a video request as one immutable value and gives a builder to
 * assemble or change it. The constructor stores each argument once and rejects null for five
 * reference fields: networkHeaders, experienceName, experienceType, lightboxVideosMode and
 * customOptions. The getters hand back those stored references as they are. equals and hashCode
 * read the same 25 properties, so two option sets that match field by field are interchangeable as
 * map keys. The nested Builder collects values through chained setters and checks that every
 * required property was set before it creates the object; toBuilder seeds a Builder from an
 * existing instance so a copy can be changed.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.location.Location;
import android.widget.ImageView.ScaleType;

import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;

import java.util.List;
import java.util.Map;

/**
 * Abstract, so instances come only from concrete subclasses, such as the one autoBuild creates; it
 * fixes all the state, accessors, equality and hashing for those subclasses.
 */
abstract class $AutoValue_InputOptions extends InputOptions {

  /**
   * Every field is final and set only in the constructor, so an instance never changes after
   * construction. The maps and lists are kept as the caller passed them, so later changes to those
   * collections are seen through the getters.
   */
  private final Map<String, String> networkHeaders;
  private final ScaleType videoScaleType;
  private final ScaleType imageScaleType;
  private final int rawVideoScaleType;
  private final int rawImageScaleType;
  private final String videoUUid;
  private final String experienceName;
  private final String experienceType;
  private final String videoUrl;
  private final String posterUrl;
  private final Location location;
  private final int mimeType;
  private final String channelId;
  private final String channelAlias;
  private final List<String> videoUUidList;
  private final List<YVideoMetadata> videoMetadataList;
  private final String lightboxVideosMode;
  private final boolean repeatMode;
  private final Map<String, String> videoSegmentTitlesMap;
  private final boolean isVertical;
  private final boolean continuousPlayEnabled;
  private final String adDebug;
  private final float aspectRatio;
  private final Map<String, String> customOptions;
  private final InstrumentationParams instrumentationParamOptions;

  /**
   * The arguments follow the field order, and autoBuild relies on that order. Null is allowed for
   * every reference argument except the five checked below; the primitive arguments cannot be
   * null.
   */
  $AutoValue_InputOptions(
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
    // Failing here keeps equals and hashCode safe, since both call networkHeaders methods directly
    // with no null guard.
    if (networkHeaders == null) {
      throw new NullPointerException("Null networkHeaders");
    }
    this.networkHeaders = networkHeaders;
    this.videoScaleType = videoScaleType;
    this.imageScaleType = imageScaleType;
    this.rawVideoScaleType = rawVideoScaleType;
    this.rawImageScaleType = rawImageScaleType;
    this.videoUUid = videoUUid;
    // experienceName and experienceType are rejected on null for the same reason: equals and
    // hashCode dereference them without a null check.
    if (experienceName == null) {
      throw new NullPointerException("Null experienceName");
    }
    this.experienceName = experienceName;
    if (experienceType == null) {
      throw new NullPointerException("Null experienceType");
    }
    this.experienceType = experienceType;
    this.videoUrl = videoUrl;
    this.posterUrl = posterUrl;
    this.location = location;
    this.mimeType = mimeType;
    this.channelId = channelId;
    this.channelAlias = channelAlias;
    this.videoUUidList = videoUUidList;
    this.videoMetadataList = videoMetadataList;
    // lightboxVideosMode is required non-null, matching the direct equals call and hashCode use
    // further down.
    if (lightboxVideosMode == null) {
      throw new NullPointerException("Null lightboxVideosMode");
    }
    this.lightboxVideosMode = lightboxVideosMode;
    this.repeatMode = repeatMode;
    this.videoSegmentTitlesMap = videoSegmentTitlesMap;
    this.isVertical = isVertical;
    this.continuousPlayEnabled = continuousPlayEnabled;
    this.adDebug = adDebug;
    this.aspectRatio = aspectRatio;
    // customOptions is the last required reference; an empty map passes, and only null is refused.
    if (customOptions == null) {
      throw new NullPointerException("Null customOptions");
    }
    this.customOptions = customOptions;
    this.instrumentationParamOptions = instrumentationParamOptions;
  }

  /**
   * Each accessor returns its field directly, with no copying or defaulting, so a nullable field
   * such as videoUrl reads back as null when it was never set.
   */
  @Override
  public Map<String, String> getNetworkHeaders() {
    return networkHeaders;
  }

  @Override
  public ScaleType getVideoScaleType() {
    return videoScaleType;
  }

  @Override
  public ScaleType getImageScaleType() {
    return imageScaleType;
  }

  @Override
  public int getRawVideoScaleType() {
    return rawVideoScaleType;
  }

  @Override
  public int getRawImageScaleType() {
    return rawImageScaleType;
  }

  @Override
  public String getVideoUUid() {
    return videoUUid;
  }

  @Override
  public String getExperienceName() {
    return experienceName;
  }

  @Override
  public String getExperienceType() {
    return experienceType;
  }

  @Override
  public String getVideoUrl() {
    return videoUrl;
  }

  @Override
  public String getPosterUrl() {
    return posterUrl;
  }

  @Override
  public Location getLocation() {
    return location;
  }

  @Override
  public int getMimeType() {
    return mimeType;
  }

  @Override
  public String getChannelId() {
    return channelId;
  }

  @Override
  public String getChannelAlias() {
    return channelAlias;
  }

  @Override
  public List<String> getVideoUUidList() {
    return videoUUidList;
  }

  @Override
  public List<YVideoMetadata> getVideoMetadataList() {
    return videoMetadataList;
  }

  @Override
  public String getLightboxVideosMode() {
    return lightboxVideosMode;
  }

  @Override
  public boolean getRepeatMode() {
    return repeatMode;
  }

  @Override
  public Map<String, String> getVideoSegmentTitlesMap() {
    return videoSegmentTitlesMap;
  }

  @Override
  public boolean getIsVertical() {
    return isVertical;
  }

  @Override
  public boolean isContinuousPlayEnabled() {
    return continuousPlayEnabled;
  }

  @Override
  public String getAdDebug() {
    return adDebug;
  }

  @Override
  public float getAspectRatio() {
    return aspectRatio;
  }

  @Override
  public Map<String, String> getCustomOptions() {
    return customOptions;
  }

  @Override
  public InstrumentationParams getInstrumentationParamOptions() {
    return instrumentationParamOptions;
  }

  /**
   * Accepts any InputOptions, not only this class, and reads the other object through its getters,
   * so a different subclass with the same values compares equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InputOptions) {
      InputOptions that = (InputOptions) o;
      // Required fields are compared with a direct equals, and nullable ones treat two nulls as
      // equal. Primitives use ==, except aspectRatio, which compares float bit patterns: NaN then
      // equals NaN, but 0.0f and -0.0f differ, which keeps equals in line with hashCode.
      return (this.networkHeaders.equals(that.getNetworkHeaders()))
           && ((this.videoScaleType == null) ? (that.getVideoScaleType() == null) : this.videoScaleType.equals(that.getVideoScaleType()))
           && ((this.imageScaleType == null) ? (that.getImageScaleType() == null) : this.imageScaleType.equals(that.getImageScaleType()))
           && (this.rawVideoScaleType == that.getRawVideoScaleType())
           && (this.rawImageScaleType == that.getRawImageScaleType())
           && ((this.videoUUid == null) ? (that.getVideoUUid() == null) : this.videoUUid.equals(that.getVideoUUid()))
           && (this.experienceName.equals(that.getExperienceName()))
           && (this.experienceType.equals(that.getExperienceType()))
           && ((this.videoUrl == null) ? (that.getVideoUrl() == null) : this.videoUrl.equals(that.getVideoUrl()))
           && ((this.posterUrl == null) ? (that.getPosterUrl() == null) : this.posterUrl.equals(that.getPosterUrl()))
           && ((this.location == null) ? (that.getLocation() == null) : this.location.equals(that.getLocation()))
           && (this.mimeType == that.getMimeType())
           && ((this.channelId == null) ? (that.getChannelId() == null) : this.channelId.equals(that.getChannelId()))
           && ((this.channelAlias == null) ? (that.getChannelAlias() == null) : this.channelAlias.equals(that.getChannelAlias()))
           && ((this.videoUUidList == null) ? (that.getVideoUUidList() == null) : this.videoUUidList.equals(that.getVideoUUidList()))
           && ((this.videoMetadataList == null) ? (that.getVideoMetadataList() == null) : this.videoMetadataList.equals(that.getVideoMetadataList()))
           && (this.lightboxVideosMode.equals(that.getLightboxVideosMode()))
           && (this.repeatMode == that.getRepeatMode())
           && ((this.videoSegmentTitlesMap == null) ? (that.getVideoSegmentTitlesMap() == null) : this.videoSegmentTitlesMap.equals(that.getVideoSegmentTitlesMap()))
           && (this.isVertical == that.getIsVertical())
           && (this.continuousPlayEnabled == that.isContinuousPlayEnabled())
           && ((this.adDebug == null) ? (that.getAdDebug() == null) : this.adDebug.equals(that.getAdDebug()))
           && (Float.floatToIntBits(this.aspectRatio) == Float.floatToIntBits(that.getAspectRatio()))
           && (this.customOptions.equals(that.getCustomOptions()))
           && ((this.instrumentationParamOptions == null) ? (that.getInstrumentationParamOptions() == null) : this.instrumentationParamOptions.equals(that.getInstrumentationParamOptions()));
    }
    return false;
  }

  /**
   * Mixes the fields in the same order equals checks them, by multiplying the running value by
   * 1000003 and then XOR-ing in the next field's hash. Equal objects therefore always produce
   * equal hashes.
   */
  @Override
  public int hashCode() {
    int h = 1;
    // Starting at h = 1, this step makes h = 1000003 before the networkHeaders hash is XOR-ed in.
    // A null nullable field adds 0, while int fields add their own value.
    h *= 1000003;
    h ^= networkHeaders.hashCode();
    h *= 1000003;
    h ^= (videoScaleType == null) ? 0 : videoScaleType.hashCode();
    h *= 1000003;
    h ^= (imageScaleType == null) ? 0 : imageScaleType.hashCode();
    h *= 1000003;
    h ^= rawVideoScaleType;
    h *= 1000003;
    h ^= rawImageScaleType;
    h *= 1000003;
    h ^= (videoUUid == null) ? 0 : videoUUid.hashCode();
    h *= 1000003;
    h ^= experienceName.hashCode();
    h *= 1000003;
    h ^= experienceType.hashCode();
    h *= 1000003;
    h ^= (videoUrl == null) ? 0 : videoUrl.hashCode();
    h *= 1000003;
    h ^= (posterUrl == null) ? 0 : posterUrl.hashCode();
    h *= 1000003;
    h ^= (location == null) ? 0 : location.hashCode();
    h *= 1000003;
    h ^= mimeType;
    h *= 1000003;
    h ^= (channelId == null) ? 0 : channelId.hashCode();
    h *= 1000003;
    h ^= (channelAlias == null) ? 0 : channelAlias.hashCode();
    h *= 1000003;
    h ^= (videoUUidList == null) ? 0 : videoUUidList.hashCode();
    h *= 1000003;
    h ^= (videoMetadataList == null) ? 0 : videoMetadataList.hashCode();
    h *= 1000003;
    h ^= lightboxVideosMode.hashCode();
    h *= 1000003;
    // A boolean adds 1231 for true and 1237 for false, the same values Boolean.hashCode uses, so
    // true and false do not hash alike.
    h ^= repeatMode ? 1231 : 1237;
    h *= 1000003;
    h ^= (videoSegmentTitlesMap == null) ? 0 : videoSegmentTitlesMap.hashCode();
    h *= 1000003;
    h ^= isVertical ? 1231 : 1237;
    h *= 1000003;
    h ^= continuousPlayEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= (adDebug == null) ? 0 : adDebug.hashCode();
    h *= 1000003;
    // Hashing the bit pattern matches the floatToIntBits test in equals, so values such as 0.0f
    // and -0.0f, which equals treats as different, also feed different bits into the hash.
    h ^= Float.floatToIntBits(aspectRatio);
    h *= 1000003;
    h ^= customOptions.hashCode();
    h *= 1000003;
    h ^= (instrumentationParamOptions == null) ? 0 : instrumentationParamOptions.hashCode();
    return h;
  }

  /**
   * Returns a Builder already filled with this instance's values, so a caller can change a few
   * fields and build a new instance while this one stays unchanged.
   */
  @Override
  public InputOptions.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Mutable and not thread-safe; each setter stores a value and returns this so calls can be
   * chained, and autoBuild validates the result.
   */
  static final class Builder extends InputOptions.Builder {
    private Map<String, String> networkHeaders;
    private ScaleType videoScaleType;
    private ScaleType imageScaleType;
    /**
     * The primitive properties are held as boxed Integer, Boolean and Float so that null can mean
     * "never set"; autoBuild uses that null to report the property as missing.
     */
    private Integer rawVideoScaleType;
    private Integer rawImageScaleType;
    private String videoUUid;
    private String experienceName;
    private String experienceType;
    private String videoUrl;
    private String posterUrl;
    private Location location;
    private Integer mimeType;
    private String channelId;
    private String channelAlias;
    private List<String> videoUUidList;
    private List<YVideoMetadata> videoMetadataList;
    private String lightboxVideosMode;
    private Boolean repeatMode;
    private Map<String, String> videoSegmentTitlesMap;
    private Boolean isVertical;
    private Boolean continuousPlayEnabled;
    private String adDebug;
    private Float aspectRatio;
    private Map<String, String> customOptions;
    private InstrumentationParams instrumentationParamOptions;
    /**
     * Starts with every field null, so all twelve required properties must be set before autoBuild
     * succeeds.
     */
    Builder() {
    }
    /**
     * Copies every property from source, boxing the primitives, so a builder made this way passes
     * autoBuild's checks without further calls. Collections are shared with the source, not
     * copied.
     */
    private Builder(InputOptions source) {
      this.networkHeaders = source.getNetworkHeaders();
      this.videoScaleType = source.getVideoScaleType();
      this.imageScaleType = source.getImageScaleType();
      // Autoboxing turns the int into a non-null Integer, which marks rawVideoScaleType as set for
      // autoBuild.
      this.rawVideoScaleType = source.getRawVideoScaleType();
      this.rawImageScaleType = source.getRawImageScaleType();
      this.videoUUid = source.getVideoUUid();
      this.experienceName = source.getExperienceName();
      this.experienceType = source.getExperienceType();
      this.videoUrl = source.getVideoUrl();
      this.posterUrl = source.getPosterUrl();
      this.location = source.getLocation();
      this.mimeType = source.getMimeType();
      this.channelId = source.getChannelId();
      this.channelAlias = source.getChannelAlias();
      this.videoUUidList = source.getVideoUUidList();
      this.videoMetadataList = source.getVideoMetadataList();
      this.lightboxVideosMode = source.getLightboxVideosMode();
      this.repeatMode = source.getRepeatMode();
      this.videoSegmentTitlesMap = source.getVideoSegmentTitlesMap();
      this.isVertical = source.getIsVertical();
      this.continuousPlayEnabled = source.isContinuousPlayEnabled();
      this.adDebug = source.getAdDebug();
      this.aspectRatio = source.getAspectRatio();
      this.customOptions = source.getCustomOptions();
      this.instrumentationParamOptions = source.getInstrumentationParamOptions();
    }
    /**
     * Required reference properties fail fast on null at the setter, so the error shows where the
     * bad value entered, not later at build time.
     */
    @Override
    public final InputOptions.Builder networkHeaders(Map<String, String> networkHeaders) {
      if (networkHeaders == null) {
        throw new NullPointerException("Null networkHeaders");
      }
      this.networkHeaders = networkHeaders;
      return this;
    }
    @Override
    public final InputOptions.Builder videoScaleType(ScaleType videoScaleType) {
      this.videoScaleType = videoScaleType;
      return this;
    }
    @Override
    public final InputOptions.Builder imageScaleType(ScaleType imageScaleType) {
      this.imageScaleType = imageScaleType;
      return this;
    }
    /**
     * Primitive setters cannot receive null, so one call is enough to clear this property's
     * "missing" state for good.
     */
    @Override
    public final InputOptions.Builder rawVideoScaleType(int rawVideoScaleType) {
      this.rawVideoScaleType = rawVideoScaleType;
      return this;
    }
    @Override
    public final InputOptions.Builder rawImageScaleType(int rawImageScaleType) {
      this.rawImageScaleType = rawImageScaleType;
      return this;
    }
    @Override
    public final InputOptions.Builder videoUUid(String videoUUid) {
      this.videoUUid = videoUUid;
      return this;
    }
    @Override
    public final InputOptions.Builder experienceName(String experienceName) {
      if (experienceName == null) {
        throw new NullPointerException("Null experienceName");
      }
      this.experienceName = experienceName;
      return this;
    }
    @Override
    public final InputOptions.Builder experienceType(String experienceType) {
      if (experienceType == null) {
        throw new NullPointerException("Null experienceType");
      }
      this.experienceType = experienceType;
      return this;
    }
    @Override
    public final InputOptions.Builder videoUrl(String videoUrl) {
      this.videoUrl = videoUrl;
      return this;
    }
    @Override
    public final InputOptions.Builder posterUrl(String posterUrl) {
      this.posterUrl = posterUrl;
      return this;
    }
    @Override
    public final InputOptions.Builder location(Location location) {
      this.location = location;
      return this;
    }
    @Override
    public final InputOptions.Builder mimeType(int mimeType) {
      this.mimeType = mimeType;
      return this;
    }
    @Override
    public final InputOptions.Builder channelId(String channelId) {
      this.channelId = channelId;
      return this;
    }
    @Override
    public final InputOptions.Builder channelAlias(String channelAlias) {
      this.channelAlias = channelAlias;
      return this;
    }
    @Override
    public final InputOptions.Builder videoUUidList(List<String> videoUUidList) {
      this.videoUUidList = videoUUidList;
      return this;
    }
    @Override
    public final InputOptions.Builder videoMetadataList(List<YVideoMetadata> videoMetadataList) {
      this.videoMetadataList = videoMetadataList;
      return this;
    }
    @Override
    public final InputOptions.Builder lightboxVideosMode(String lightboxVideosMode) {
      if (lightboxVideosMode == null) {
        throw new NullPointerException("Null lightboxVideosMode");
      }
      this.lightboxVideosMode = lightboxVideosMode;
      return this;
    }
    @Override
    public final InputOptions.Builder repeatMode(boolean repeatMode) {
      this.repeatMode = repeatMode;
      return this;
    }
    @Override
    public final InputOptions.Builder videoSegmentTitlesMap(Map<String, String> videoSegmentTitlesMap) {
      this.videoSegmentTitlesMap = videoSegmentTitlesMap;
      return this;
    }
    @Override
    public final InputOptions.Builder isVertical(boolean isVertical) {
      this.isVertical = isVertical;
      return this;
    }
    @Override
    public final InputOptions.Builder continuousPlayEnabled(boolean continuousPlayEnabled) {
      this.continuousPlayEnabled = continuousPlayEnabled;
      return this;
    }
    @Override
    public final InputOptions.Builder adDebug(String adDebug) {
      this.adDebug = adDebug;
      return this;
    }
    @Override
    public final InputOptions.Builder aspectRatio(float aspectRatio) {
      this.aspectRatio = aspectRatio;
      return this;
    }
    @Override
    public final InputOptions.Builder customOptions(Map<String, String> customOptions) {
      if (customOptions == null) {
        throw new NullPointerException("Null customOptions");
      }
      this.customOptions = customOptions;
      return this;
    }
    @Override
    public final InputOptions.Builder instrumentationParamOptions(InstrumentationParams instrumentationParamOptions) {
      this.instrumentationParamOptions = instrumentationParamOptions;
      return this;
    }
    /**
     * Lists every unset required property in one message and does not stop at the first one found,
     * then creates the concrete instance only when none is missing.
     */
    @Override
    final InputOptions autoBuild() {
      // Each missing name is appended with a leading space. If only experienceName and mimeType
      // were never set, missing becomes " experienceName mimeType" and the message reads "Missing
      // required properties: experienceName mimeType".
      String missing = "";
      if (this.networkHeaders == null) {
        missing += " networkHeaders";
      }
      if (this.rawVideoScaleType == null) {
        missing += " rawVideoScaleType";
      }
      if (this.rawImageScaleType == null) {
        missing += " rawImageScaleType";
      }
      if (this.experienceName == null) {
        missing += " experienceName";
      }
      if (this.experienceType == null) {
        missing += " experienceType";
      }
      if (this.mimeType == null) {
        missing += " mimeType";
      }
      if (this.lightboxVideosMode == null) {
        missing += " lightboxVideosMode";
      }
      if (this.repeatMode == null) {
        missing += " repeatMode";
      }
      if (this.isVertical == null) {
        missing += " isVertical";
      }
      if (this.continuousPlayEnabled == null) {
        missing += " continuousPlayEnabled";
      }
      if (this.aspectRatio == null) {
        missing += " aspectRatio";
      }
      if (this.customOptions == null) {
        missing += " customOptions";
      }
      // An empty string here means all twelve checks passed, so every boxed primitive passed on
      // below is non-null.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the fields in the constructor's declared order; since several neighbours share a
      // type, such as the three Map and many String fields, swapping two of them would still
      // compile but would assign values to the wrong properties.
      return new AutoValue_InputOptions(
          this.networkHeaders,
          this.videoScaleType,
          this.imageScaleType,
          this.rawVideoScaleType,
          this.rawImageScaleType,
          this.videoUUid,
          this.experienceName,
          this.experienceType,
          this.videoUrl,
          this.posterUrl,
          this.location,
          this.mimeType,
          this.channelId,
          this.channelAlias,
          this.videoUUidList,
          this.videoMetadataList,
          this.lightboxVideosMode,
          this.repeatMode,
          this.videoSegmentTitlesMap,
          this.isVertical,
          this.continuousPlayEnabled,
          this.adDebug,
          this.aspectRatio,
          this.customOptions,
          this.instrumentationParamOptions);
    }
  }

}
