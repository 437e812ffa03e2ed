/*
 * Stores the eleven properties of an ad break, unchangeable after construction, with value
 * equality over all of them, so breaks built from the same data compare and hash alike. The
 * builder keeps the primitive properties boxed, so an unset one stays null. build() rejects a
 * break missing any of those primitives and passes everything else, nulls included, to the
 * AutoValue_SapiBreak constructor.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Value holder behind SapiBreak: its fields, equals, hashCode, toString and builder.
 */
abstract class $AutoValue_SapiBreak extends SapiBreak {

  private final String id;

  private final float startOffset;

  private final float startTime;

  /**
   * The map and the list are kept as the references passed in. Later changes by their owner show
   * through the getters and change equals and hashCode.
   */
  private final Map<String, String> customInfo;

  private final float backToLiveDuration;

  private final List<SapiBreakItem> breakItems;

  private final int width;

  private final int height;

  private final String type;

  private final boolean active;

  private final String breakType;

  /**
   * The reference-typed properties may be null here. The primitive ones were guaranteed by the
   * builder's checks before unboxing.
   */
  $AutoValue_SapiBreak(String id,
      float startOffset,
      float startTime,
      Map<String, String> customInfo,
      float backToLiveDuration,
      List<SapiBreakItem> breakItems,
      int width,
      int height,
      String type,
      boolean active,
      String breakType) {
    this.id = id;
    this.startOffset = startOffset;
    this.startTime = startTime;
    this.customInfo = customInfo;
    this.backToLiveDuration = backToLiveDuration;
    this.breakItems = breakItems;
    this.width = width;
    this.height = height;
    this.type = type;
    this.active = active;
    this.breakType = breakType;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public float getStartOffset() {
    return startOffset;
  }

  @Override
  public float getStartTime() {
    return startTime;
  }

  @Override
  public Map<String, String> getCustomInfo() {
    return customInfo;
  }

  @Override
  public float getBackToLiveDuration() {
    return backToLiveDuration;
  }

  @Override
  public List<SapiBreakItem> getBreakItems() {
    return breakItems;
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
  public String getType() {
    return type;
  }

  @Override
  public boolean getActive() {
    return active;
  }

  @Override
  public String getBreakType() {
    return breakType;
  }

  @Override
  public String toString() {
    // Prints every property; nested lists and maps print through their own toString, and null ones
    // as "null".
    return "SapiBreak{"
        + "id=" + id + ", "
        + "startOffset=" + startOffset + ", "
        + "startTime=" + startTime + ", "
        + "customInfo=" + customInfo + ", "
        + "backToLiveDuration=" + backToLiveDuration + ", "
        + "breakItems=" + breakItems + ", "
        + "width=" + width + ", "
        + "height=" + height + ", "
        + "type=" + type + ", "
        + "active=" + active + ", "
        + "breakType=" + breakType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiBreak) {
      SapiBreak that = (SapiBreak) o;
      // Compares through the other object's getters, so any SapiBreak with equal properties counts
      // as equal. Nullable properties match when both are null or equals holds. Floats compare by
      // bit pattern, so NaN equals NaN while 0.0f and -0.0f differ, which keeps equals consistent
      // with hashCode.
      return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
          && Float.floatToIntBits(this.startOffset) == Float.floatToIntBits(that.getStartOffset())
          && Float.floatToIntBits(this.startTime) == Float.floatToIntBits(that.getStartTime())
          && ((this.customInfo == null) ? (that.getCustomInfo() == null) : this.customInfo.equals(that.getCustomInfo()))
          && Float.floatToIntBits(this.backToLiveDuration) == Float.floatToIntBits(that.getBackToLiveDuration())
          && ((this.breakItems == null) ? (that.getBreakItems() == null) : this.breakItems.equals(that.getBreakItems()))
          && this.width == that.getWidth()
          && this.height == that.getHeight()
          && ((this.type == null) ? (that.getType() == null) : this.type.equals(that.getType()))
          && this.active == that.getActive()
          && ((this.breakType == null) ? (that.getBreakType() == null) : this.breakType.equals(that.getBreakType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each step multiplies the running hash by the prime 1000003 and XORs in the next property's
    // hash, with null counting as 0. Every property and its position therefore affect the result,
    // and int overflow simply wraps.
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(startOffset);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(startTime);
    h$ *= 1000003;
    h$ ^= (customInfo == null) ? 0 : customInfo.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(backToLiveDuration);
    h$ *= 1000003;
    h$ ^= (breakItems == null) ? 0 : breakItems.hashCode();
    h$ *= 1000003;
    h$ ^= width;
    h$ *= 1000003;
    h$ ^= height;
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h$ ^= active ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (breakType == null) ? 0 : breakType.hashCode();
    return h$;
  }

  static final class Builder extends SapiBreak.Builder {
    private String id;
    /**
     * Primitive properties are held boxed, so null can mark one as never set; the reference
     * properties get no such check.
     */
    private Float startOffset;
    private Float startTime;
    private Map<String, String> customInfo;
    private Float backToLiveDuration;
    private List<SapiBreakItem> breakItems;
    private Integer width;
    private Integer height;
    private String type;
    private Boolean active;
    private String breakType;
    Builder() {
    }
    @Override
    public SapiBreak.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public SapiBreak.Builder startOffset(float startOffset) {
      // The float is boxed here; calling a setter again overwrites the earlier value.
      this.startOffset = startOffset;
      return this;
    }
    @Override
    public SapiBreak.Builder startTime(float startTime) {
      this.startTime = startTime;
      return this;
    }
    @Override
    public SapiBreak.Builder customInfo(Map<String, String> customInfo) {
      this.customInfo = customInfo;
      return this;
    }
    @Override
    public SapiBreak.Builder backToLiveDuration(float backToLiveDuration) {
      this.backToLiveDuration = backToLiveDuration;
      return this;
    }
    @Override
    public SapiBreak.Builder breakItems(List<SapiBreakItem> breakItems) {
      this.breakItems = breakItems;
      return this;
    }
    @Override
    public SapiBreak.Builder width(int width) {
      this.width = width;
      return this;
    }
    @Override
    public SapiBreak.Builder height(int height) {
      this.height = height;
      return this;
    }
    @Override
    public SapiBreak.Builder type(String type) {
      this.type = type;
      return this;
    }
    @Override
    public SapiBreak.Builder active(boolean active) {
      this.active = active;
      return this;
    }
    @Override
    public SapiBreak.Builder breakType(String breakType) {
      this.breakType = breakType;
      return this;
    }
    @Override
    public SapiBreak build() {
      // Collects the names of every unset required property, so one exception lists them all. A
      // builder given only id and startTime fails with "Missing required properties: startOffset
      // backToLiveDuration width height active".
      String missing = "";
      if (this.startOffset == null) {
        missing += " startOffset";
      }
      if (this.startTime == null) {
        missing += " startTime";
      }
      if (this.backToLiveDuration == null) {
        missing += " backToLiveDuration";
      }
      if (this.width == null) {
        missing += " width";
      }
      if (this.height == null) {
        missing += " height";
      }
      if (this.active == null) {
        missing += " active";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed values unbox here and cannot throw after the checks above. id, customInfo,
      // breakItems, type and breakType may still be null.
      return new AutoValue_SapiBreak(
          this.id,
          this.startOffset,
          this.startTime,
          this.customInfo,
          this.backToLiveDuration,
          this.breakItems,
          this.width,
          this.height,
          this.type,
          this.active,
          this.breakType);
    }
  }
}
