/*
 * Implements the value behaviour of an UplynkRecommendationsConfig, a pair of ints named start and
 * count, with getters, equals, hashCode and toString. Its Builder's build() requires both values
 * to be set.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

/**
 * Value holder behind UplynkRecommendationsConfig: its fields, equals, hashCode, toString and builder.
 */
abstract class $AutoValue_UplynkRecommendationsConfig extends UplynkRecommendationsConfig {

  private final int start;

  private final int count;

  $AutoValue_UplynkRecommendationsConfig(
      int start,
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
    return "UplynkRecommendationsConfig{"
         + "start=" + start + ", "
         + "count=" + count
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UplynkRecommendationsConfig) {
      UplynkRecommendationsConfig that = (UplynkRecommendationsConfig) o;
      return (this.start == that.getStart())
           && (this.count == that.getCount());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each int is XORed in after a multiply by 1000003, so swapping start and count normally
    // changes the hash.
    int h = 1;
    h *= 1000003;
    h ^= start;
    h *= 1000003;
    h ^= count;
    return h;
  }

  static final class Builder extends UplynkRecommendationsConfig.Builder {
    /**
     * Boxed so that start(0) counts as set, while an untouched field stays null.
     */
    private Integer start;
    private Integer count;
    Builder() {
    }
    @Override
    public UplynkRecommendationsConfig.Builder start(int start) {
      this.start = start;
      return this;
    }
    @Override
    public UplynkRecommendationsConfig.Builder count(int count) {
      this.count = count;
      return this;
    }
    @Override
    public UplynkRecommendationsConfig build() {
      // With neither value set, the message is "Missing required properties: start count".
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
      // There is no range check, so a negative start or count still passes build().
      return new AutoValue_UplynkRecommendationsConfig(
          this.start,
          this.count);
    }
  }
}
