/*
 * Holds one ad break as an immutable value of eleven properties, with equality, hashing and a text
 * form that use all of them. Instances are made through the nested Builder, whose build method
 * checks that every required property was set. It then constructs AutoValue_UplynkBreak with the
 * collected values. customInfo is the one reference property that may not be null; id, type,
 * breakItems and breakType may be. Lists and maps are kept as passed, without copying.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import java.util.List;
import java.util.Map;

abstract class $AutoValue_UplynkBreak extends UplynkBreak {

  private final String id;

  private final String type;

  /**
   * Compared in equals and hashed in hashCode by bit pattern through Float.floatToIntBits, as are
   * startTime and backToLiveDuration.
   */
  private final float startOffset;

  private final float startTime;

  private final float backToLiveDuration;

  /**
   * Held by reference, so a later change to the list passed in shows in getBreakItems, equals and
   * hashCode.
   */
  private final List<UplynkBreakItem> breakItems;

  private final boolean active;

  private final Map<String, String> customInfo;

  private final String breakType;

  private final int width;

  private final int height;

  /**
   * Only customInfo is checked here. The primitive parameters cannot be null, and the other
   * references are allowed to be.
   */
  $AutoValue_UplynkBreak(
      String id,
      String type,
      float startOffset,
      float startTime,
      float backToLiveDuration,
      List<UplynkBreakItem> breakItems,
      boolean active,
      Map<String, String> customInfo,
      String breakType,
      int width,
      int height) {
    this.id = id;
    this.type = type;
    this.startOffset = startOffset;
    this.startTime = startTime;
    this.backToLiveDuration = backToLiveDuration;
    this.breakItems = breakItems;
    this.active = active;
    if (customInfo == null) {
      throw new NullPointerException("Null customInfo");
    }
    this.customInfo = customInfo;
    this.breakType = breakType;
    this.width = width;
    this.height = height;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getType() {
    return type;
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
  public float getBackToLiveDuration() {
    return backToLiveDuration;
  }

  @Override
  public List<UplynkBreakItem> getBreakItems() {
    return breakItems;
  }

  @Override
  public boolean getActive() {
    return active;
  }

  @Override
  public Map<String, String> getCustomInfo() {
    return customInfo;
  }

  @Override
  public String getBreakType() {
    return breakType;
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
  public String toString() {
    // Lists every property in declaration order. A null reference prints as null, for example
    // id=null.
    return "UplynkBreak{"
         + "id=" + id + ", "
         + "type=" + type + ", "
         + "startOffset=" + startOffset + ", "
         + "startTime=" + startTime + ", "
         + "backToLiveDuration=" + backToLiveDuration + ", "
         + "breakItems=" + breakItems + ", "
         + "active=" + active + ", "
         + "customInfo=" + customInfo + ", "
         + "breakType=" + breakType + ", "
         + "width=" + width + ", "
         + "height=" + height
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // Any UplynkBreak can be equal, not just this class, since the other side is read through its
    // getters.
    if (o == this) {
      return true;
    }
    if (o instanceof UplynkBreak) {
      UplynkBreak that = (UplynkBreak) o;
      // Floats are compared as bit patterns, so NaN equals NaN while 0.0f and -0.0f differ.
      // Nullable fields are equal when both are null, and customInfo needs no null check because
      // construction rejects null.
      return (this.id == null ? that.getId() == null : this.id.equals(that.getId()))
           && (this.type == null ? that.getType() == null : this.type.equals(that.getType()))
           && (Float.floatToIntBits(this.startOffset) == Float.floatToIntBits(that.getStartOffset()))
           && (Float.floatToIntBits(this.startTime) == Float.floatToIntBits(that.getStartTime()))
           && (Float.floatToIntBits(this.backToLiveDuration) == Float.floatToIntBits(that.getBackToLiveDuration()))
           && (this.breakItems == null ? that.getBreakItems() == null : this.breakItems.equals(that.getBreakItems()))
           && (this.active == that.getActive())
           && (this.customInfo.equals(that.getCustomInfo()))
           && (this.breakType == null ? that.getBreakType() == null : this.breakType.equals(that.getBreakType()))
           && (this.width == that.getWidth())
           && (this.height == that.getHeight());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs
    // the field's hash, with null counting as 0. Equal values give equal hashes because this uses
    // the same fields and float bits as equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(startOffset);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(startTime);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(backToLiveDuration);
    h$ *= 1000003;
    h$ ^= (breakItems == null) ? 0 : breakItems.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h$ ^= active ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= customInfo.hashCode();
    h$ *= 1000003;
    h$ ^= (breakType == null) ? 0 : breakType.hashCode();
    h$ *= 1000003;
    h$ ^= width;
    h$ *= 1000003;
    h$ ^= height;
    return h$;
  }

  /**
   * Properties are held in boxed types, so null means never set and can be told apart from a set
   * zero or false.
   */
  static final class Builder extends UplynkBreak.Builder {
    private String id;
    private String type;
    private Float startOffset;
    private Float startTime;
    private Float backToLiveDuration;
    private List<UplynkBreakItem> breakItems;
    private Boolean active;
    private Map<String, String> customInfo;
    private String breakType;
    private Integer width;
    private Integer height;
    Builder() {
    }
    @Override
    public final UplynkBreak.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public final UplynkBreak.Builder type(String type) {
      this.type = type;
      return this;
    }
    @Override
    public final UplynkBreak.Builder startOffset(float startOffset) {
      this.startOffset = startOffset;
      return this;
    }
    @Override
    public final UplynkBreak.Builder startTime(float startTime) {
      this.startTime = startTime;
      return this;
    }
    @Override
    public final UplynkBreak.Builder backToLiveDuration(float backToLiveDuration) {
      this.backToLiveDuration = backToLiveDuration;
      return this;
    }
    @Override
    public final UplynkBreak.Builder breakItems(List<UplynkBreakItem> breakItems) {
      this.breakItems = breakItems;
      return this;
    }
    @Override
    public final UplynkBreak.Builder active(boolean active) {
      this.active = active;
      return this;
    }
    @Override
    public final UplynkBreak.Builder customInfo(Map<String, String> customInfo) {
      // Rejects null at once, so a null customInfo fails here with NullPointerException rather
      // than later in build.
      if (customInfo == null) {
        throw new NullPointerException("Null customInfo");
      }
      this.customInfo = customInfo;
      return this;
    }
    @Override
    public final UplynkBreak.Builder breakType(String breakType) {
      this.breakType = breakType;
      return this;
    }
    @Override
    public final UplynkBreak.Builder width(int width) {
      this.width = width;
      return this;
    }
    @Override
    public final UplynkBreak.Builder height(int height) {
      this.height = height;
      return this;
    }
    @Override
    public final UplynkBreak build() {
      // Names of every unset required property are gathered first, so one exception lists them
      // all. For example, with only startTime and customInfo unset the message reads "Missing
      // required properties: startTime customInfo". id, type, breakItems and breakType are not
      // checked and may stay null.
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
      if (this.active == null) {
        missing += " active";
      }
      if (this.customInfo == null) {
        missing += " customInfo";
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
      // The boxed values unbox here without error because the checks above have ruled out null for
      // each primitive property.
      return new AutoValue_UplynkBreak(
          this.id,
          this.type,
          this.startOffset,
          this.startTime,
          this.backToLiveDuration,
          this.breakItems,
          this.active,
          this.customInfo,
          this.breakType,
          this.width,
          this.height);
    }
  }

}
