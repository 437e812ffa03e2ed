/*
 * Holds a start and count pair as two required ints, with value equality, hashing and toString
 * over both. Values are made through the nested Builder, which refuses to build until both have
 * been set.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;

/**
 * Value holder behind SapiRecommendationsConfig: its fields, equals, hashCode, toString and builder.
 */
abstract class $AutoValue_SapiRecommendationsConfig extends SapiRecommendationsConfig {

  private final int start;

  private final int count;

  $AutoValue_SapiRecommendationsConfig(int start,
      int count) {
    this.start = start;
    this.count = count;
  }

  @Override
  public int getStart() {
    return start;
  }

  @Override
  public int getCount() {
    return count;
  }

  @Override
  public String toString() {
    return "SapiRecommendationsConfig{"
        + "start=" + start + ", "
        + "count=" + count
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiRecommendationsConfig) {
      SapiRecommendationsConfig that = (SapiRecommendationsConfig) o;
      // Compares against any SapiRecommendationsConfig through its getters, using plain int
      // equality on both fields.
      return this.start == that.getStart()
          && this.count == that.getCount();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before XORing in start and then count, with overflow wrapping
    // silently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= start;
    h$ *= 1000003;
    h$ ^= count;
    return h$;
  }

  static final class Builder extends SapiRecommendationsConfig.Builder {
    /**
     * Boxed so that null means unset. There is no range check, so zero or negative values pass;
     * after only start(0), build throws with "Missing required properties: count".
     */
    private Integer start;
    private Integer count;
    Builder() {
    }
    @Override
    public SapiRecommendationsConfig.Builder start(int start) {
      this.start = start;
      return this;
    }
    @Override
    public SapiRecommendationsConfig.Builder count(int count) {
      this.count = count;
      return this;
    }
    @Override
    public SapiRecommendationsConfig build() {
      String missing = "";
      if (this.start == null) {
        missing += " start";
      }
      if (this.count == null) {
        missing += " count";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SapiRecommendationsConfig(
          this.start,
          this.count);
    }
  }
}
