/*
 * Stores the six properties of one item within an ad break, unchangeable after construction, with
 * value equality over all of them. Only duration is a primitive, so the builder keeps it boxed and
 * build() fails unless it was set. id, source, type, config and customInfo may stay null. equals
 * and hashCode read the same properties in the same order, so equal items hash alike.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import java.util.HashMap;
import java.util.Map;

/**
 * Value holder behind SapiBreakItem: its fields, equals, hashCode, toString and builder.
 */
abstract class $AutoValue_SapiBreakItem extends SapiBreakItem {

  private final String id;

  private final Source source;

  private final String type;

  private final float duration;

  private final InteractionConfig config;

  /**
   * The map is kept as the reference passed in. Later changes by its owner show up in the getter
   * and in equals and hashCode.
   */
  private final Map<String, String> customInfo;

  $AutoValue_SapiBreakItem(String id,
      Source source,
      String type,
      float duration,
      InteractionConfig config,
      Map<String, String> customInfo) {
    this.id = id;
    this.source = source;
    this.type = type;
    this.duration = duration;
    this.config = config;
    this.customInfo = customInfo;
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
  public String toString() {
    return "SapiBreakItem{"
        + "id=" + id + ", "
        + "source=" + source + ", "
        + "type=" + type + ", "
        + "duration=" + duration + ", "
        + "config=" + config + ", "
        + "customInfo=" + customInfo
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiBreakItem) {
      SapiBreakItem that = (SapiBreakItem) o;
      // Compares through the other object's getters, so any SapiBreakItem with equal properties is
      // equal. Reference properties match when both are null or equals holds. duration compares by
      // bit pattern: two NaN durations are equal, while 0.0f and -0.0f are not.
      return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
          && ((this.source == null) ? (that.getSource() == null) : this.source.equals(that.getSource()))
          && ((this.type == null) ? (that.getType() == null) : this.type.equals(that.getType()))
          && Float.floatToIntBits(this.duration) == Float.floatToIntBits(that.getDuration())
          && ((this.config == null) ? (that.getConfig() == null) : this.config.equals(that.getConfig()))
          && ((this.customInfo == null) ? (that.getCustomInfo() == null) : this.customInfo.equals(that.getCustomInfo()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Uses the same scheme as SapiBreak: multiply by 1000003, then XOR in the next property's
    // hash, with null counting as 0.
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (source == null) ? 0 : source.hashCode();
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(duration);
    h$ *= 1000003;
    h$ ^= (config == null) ? 0 : config.hashCode();
    h$ *= 1000003;
    h$ ^= (customInfo == null) ? 0 : customInfo.hashCode();
    return h$;
  }

  static final class Builder extends SapiBreakItem.Builder {
    private String id;
    private Source source;
    private String type;
    /**
     * Boxed so that build() can tell an unset duration from 0.
     */
    private Float duration;
    private InteractionConfig config;
    private Map<String, String> customInfo;
    Builder() {
    }
    @Override
    public SapiBreakItem.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public SapiBreakItem.Builder source(Source source) {
      this.source = source;
      return this;
    }
    @Override
    public SapiBreakItem.Builder type(String type) {
      this.type = type;
      return this;
    }
    @Override
    public SapiBreakItem.Builder duration(float duration) {
      this.duration = duration;
      return this;
    }
    @Override
    public SapiBreakItem.Builder config(InteractionConfig config) {
      this.config = config;
      return this;
    }
    @Override
    public SapiBreakItem.Builder customInfo(Map<String, String> customInfo) {
      this.customInfo = customInfo;
      return this;
    }
    @Override
    public SapiBreakItem build() {
      // With duration unset, the exception reads "Missing required properties: duration".
      String missing = "";
      if (this.duration == null) {
        missing += " duration";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // duration unboxes here; the other values pass through unchecked.
      return new AutoValue_SapiBreakItem(
          this.id,
          this.source,
          this.type,
          this.duration,
          this.config,
          this.customInfo);
    }
  }
}
