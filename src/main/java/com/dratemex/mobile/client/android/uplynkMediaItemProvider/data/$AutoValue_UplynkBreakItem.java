/*
 * Implements the value behaviour of an UplynkBreakItem. Twelve final fields are filled once by the
 * constructor, and getters return them. equals, hashCode and toString cover all twelve fields.
 * Builder collects values in mutable fields, and its build() passes them to
 * AutoValue_UplynkBreakItem, which extends this class. Only duration, width and height are
 * required; the nine reference properties may stay null.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import java.util.Map;

/**
 * Value holder behind UplynkBreakItem: its fields, equals, hashCode, toString and builder.
 */
abstract class $AutoValue_UplynkBreakItem extends UplynkBreakItem {

  private final String id;

  private final Source source;

  private final String type;

  /**
   * Compared and hashed by its bit pattern rather than with ==.
   */
  private final float duration;

  private final InteractionConfig config;

  /**
   * Stored as the same map object the builder received, so later changes to that map show through
   * getCustomInfo, equals and hashCode.
   */
  private final Map<String, String> customInfo;

  private final String mimeType;

  private final String apiFramework;

  private final String creative;

  private final int width;

  private final int height;

  private final UplynkBreakEvent breakEvent;

  /**
   * Stores each argument as given, with no null checks; required values are enforced only in
   * Builder.build().
   */
  $AutoValue_UplynkBreakItem(
      String id,
      Source source,
      String type,
      float duration,
      InteractionConfig config,
      Map<String, String> customInfo,
      String mimeType,
      String apiFramework,
      String creative,
      int width,
      int height,
      UplynkBreakEvent breakEvent) {
    this.id = id;
    this.source = source;
    this.type = type;
    this.duration = duration;
    this.config = config;
    this.customInfo = customInfo;
    this.mimeType = mimeType;
    this.apiFramework = apiFramework;
    this.creative = creative;
    this.width = width;
    this.height = height;
    this.breakEvent = breakEvent;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public Source getSource() {
    return source;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public float getDuration() {
    return duration;
  }

  @Override
  public InteractionConfig getConfig() {
    return config;
  }

  @Override
  public Map<String, String> getCustomInfo() {
    return customInfo;
  }

  @Override
  public String getMimeType() {
    return mimeType;
  }

  @Override
  public String getApiFramework() {
    return apiFramework;
  }

  @Override
  public String getCreative() {
    return creative;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public UplynkBreakEvent getBreakEvent() {
    return breakEvent;
  }

  @Override
  public String toString() {
    // Prints every field, with nulls written as "null"; the map and break event appear through
    // their own toString.
    return "UplynkBreakItem{"
         + "id=" + id + ", "
         + "source=" + source + ", "
         + "type=" + type + ", "
         + "duration=" + duration + ", "
         + "config=" + config + ", "
         + "customInfo=" + customInfo + ", "
         + "mimeType=" + mimeType + ", "
         + "apiFramework=" + apiFramework + ", "
         + "creative=" + creative + ", "
         + "width=" + width + ", "
         + "height=" + height + ", "
         + "breakEvent=" + breakEvent
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any UplynkBreakItem, not only this class, and reads the other side through its
    // getters, so two implementations holding equal values compare equal.
    if (o instanceof UplynkBreakItem) {
      UplynkBreakItem that = (UplynkBreakItem) o;
      // Each reference field is compared null-safely: two nulls match, and null against non-null
      // fails. Duration goes through Float.floatToIntBits, so NaN equals NaN here, while 0.0f and
      // -0.0f differ.
      return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
           && ((this.source == null) ? (that.getSource() == null) : this.source.equals(that.getSource()))
           && ((this.type == null) ? (that.getType() == null) : this.type.equals(that.getType()))
           && (Float.floatToIntBits(this.duration) == Float.floatToIntBits(that.getDuration()))
           && ((this.config == null) ? (that.getConfig() == null) : this.config.equals(that.getConfig()))
           && ((this.customInfo == null) ? (that.getCustomInfo() == null) : this.customInfo.equals(that.getCustomInfo()))
           && ((this.mimeType == null) ? (that.getMimeType() == null) : this.mimeType.equals(that.getMimeType()))
           && ((this.apiFramework == null) ? (that.getApiFramework() == null) : this.apiFramework.equals(that.getApiFramework()))
           && ((this.creative == null) ? (that.getCreative() == null) : this.creative.equals(that.getCreative()))
           && (this.width == that.getWidth())
           && (this.height == that.getHeight())
           && ((this.breakEvent == null) ? (that.getBreakEvent() == null) : this.breakEvent.equals(that.getBreakEvent()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and then XORs in each field in declaration order, so the field order
    // shapes the result. A null field adds 0, ints are XORed directly, and overflow simply wraps
    // in int arithmetic.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (source == null) ? 0 : source.hashCode();
    h *= 1000003;
    h ^= (type == null) ? 0 : type.hashCode();
    h *= 1000003;
    // Uses the same bit pattern as equals, so equal items always hash alike.
    h ^= Float.floatToIntBits(duration);
    h *= 1000003;
    h ^= (config == null) ? 0 : config.hashCode();
    h *= 1000003;
    h ^= (customInfo == null) ? 0 : customInfo.hashCode();
    h *= 1000003;
    h ^= (mimeType == null) ? 0 : mimeType.hashCode();
    h *= 1000003;
    h ^= (apiFramework == null) ? 0 : apiFramework.hashCode();
    h *= 1000003;
    h ^= (creative == null) ? 0 : creative.hashCode();
    h *= 1000003;
    h ^= width;
    h *= 1000003;
    h ^= height;
    h *= 1000003;
    h ^= (breakEvent == null) ? 0 : breakEvent.hashCode();
    return h;
  }

  /**
   * Holds boxed Float and Integer values, so an unset primitive stays null and build() can report
   * it.
   */
  static final class Builder extends UplynkBreakItem.Builder {
    private String id;
    private Source source;
    private String type;
    private Float duration;
    private InteractionConfig config;
    private Map<String, String> customInfo;
    private String mimeType;
    private String apiFramework;
    private String creative;
    private Integer width;
    private Integer height;
    private UplynkBreakEvent breakEvent;
    /**
     * Starts with every property unset.
     */
    Builder() {
    }
    @Override
    public UplynkBreakItem.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public UplynkBreakItem.Builder source(Source source) {
      this.source = source;
      return this;
    }
    @Override
    public UplynkBreakItem.Builder type(String type) {
      this.type = type;
      return this;
    }
    @Override
    public UplynkBreakItem.Builder duration(float duration) {
      // Autoboxes the float; a second call overwrites the earlier value.
      this.duration = duration;
      return this;
    }
    @Override
    public UplynkBreakItem.Builder config(InteractionConfig config) {
      this.config = config;
      return this;
    }
    @Override
    public UplynkBreakItem.Builder customInfo(Map<String, String> customInfo) {
      this.customInfo = customInfo;
      return this;
    }
    @Override
    public UplynkBreakItem.Builder mimeType(String mimeType) {
      this.mimeType = mimeType;
      return this;
    }
    @Override
    public UplynkBreakItem.Builder apiFramework(String apiFramework) {
      this.apiFramework = apiFramework;
      return this;
    }
    @Override
    public UplynkBreakItem.Builder creative(String creative) {
      this.creative = creative;
      return this;
    }
    @Override
    public UplynkBreakItem.Builder width(int width) {
      this.width = width;
      return this;
    }
    @Override
    public UplynkBreakItem.Builder height(int height) {
      this.height = height;
      return this;
    }
    @Override
    public UplynkBreakItem.Builder breakEvent(UplynkBreakEvent breakEvent) {
      this.breakEvent = breakEvent;
      return this;
    }
    /**
     * Does not clear its fields, so the builder can build again or be changed and reused. Items
     * built earlier are unaffected, except through shared references such as the customInfo map.
     */
    @Override
    public UplynkBreakItem build() {
      // Collects the names of unset required properties in a fixed order. For example, with
      // duration and height unset, the message reads "Missing required properties: duration
      // height".
      String missing = "";
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.width == null) {
        missing += " width";
      }
      if (this.height == null) {
        missing += " height";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing duration, width and height is safe here, since the check above proved them
      // non-null.
      return new AutoValue_UplynkBreakItem(
          this.id,
          this.source,
          this.type,
          this.duration,
          this.config,
          this.customInfo,
          this.mimeType,
          this.apiFramework,
          this.creative,
          this.width,
          this.height,
          this.breakEvent);
    }
  }
}
