/*
 * Holds the tracking data of one ad as an immutable value of eight properties: seven string lists
 * and the generic string. Values are made through the nested Builder, whose build passes what was
 * set straight to AutoValue_UplynkBreakEvent. Every property may be null and none is required, so
 * build never throws. equals, hashCode and toString all treat null as a valid value, and lists are
 * stored as passed, without copying.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import java.util.List;

abstract class $AutoValue_UplynkBreakEvent extends UplynkBreakEvent {

  /**
   * Each list field here is kept by reference, so changes the caller later makes to a list are
   * seen by the getters, equals and hashCode.
   */
  private final List<String> firstQuartiles;

  private final List<String> clickTrackings;

  private final String generic;

  private final List<String> midPoints;

  private final List<String> thirdQuartiles;

  private final List<String> impressions;

  private final List<String> completes;

  private final List<String> clickThroughs;

  /**
   * Assigns the values with no checks, so any mix of nulls is accepted.
   */
  $AutoValue_UplynkBreakEvent(
      List<String> firstQuartiles,
      List<String> clickTrackings,
      String generic,
      List<String> midPoints,
      List<String> thirdQuartiles,
      List<String> impressions,
      List<String> completes,
      List<String> clickThroughs) {
    this.firstQuartiles = firstQuartiles;
    this.clickTrackings = clickTrackings;
    this.generic = generic;
    this.midPoints = midPoints;
    this.thirdQuartiles = thirdQuartiles;
    this.impressions = impressions;
    this.completes = completes;
    this.clickThroughs = clickThroughs;
  }

  @Override
  public List<String> getFirstQuartiles() {
    return firstQuartiles;
  }

  @Override
  public List<String> getClickTrackings() {
    return clickTrackings;
  }

  @Override
  public String getGeneric() {
    return generic;
  }

  @Override
  public List<String> getMidPoints() {
    return midPoints;
  }

  @Override
  public List<String> getThirdQuartiles() {
    return thirdQuartiles;
  }

  @Override
  public List<String> getImpressions() {
    return impressions;
  }

  @Override
  public List<String> getCompletes() {
    return completes;
  }

  @Override
  public List<String> getClickThroughs() {
    return clickThroughs;
  }

  @Override
  public String toString() {
    // Null fields print as the word null, for example generic=null.
    return "UplynkBreakEvent{"
         + "firstQuartiles=" + firstQuartiles + ", "
         + "clickTrackings=" + clickTrackings + ", "
         + "generic=" + generic + ", "
         + "midPoints=" + midPoints + ", "
         + "thirdQuartiles=" + thirdQuartiles + ", "
         + "impressions=" + impressions + ", "
         + "completes=" + completes + ", "
         + "clickThroughs=" + clickThroughs
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality works against any UplynkBreakEvent through its getters and compares each field with
    // a null-safe equals. Two events whose fields are all null are therefore equal.
    if (o instanceof UplynkBreakEvent) {
      UplynkBreakEvent that = (UplynkBreakEvent) o;
      // For lists this means the same strings in the same order, as List.equals requires.
      return (this.firstQuartiles == null ? that.getFirstQuartiles() == null : this.firstQuartiles.equals(that.getFirstQuartiles()))
           && (this.clickTrackings == null ? that.getClickTrackings() == null : this.clickTrackings.equals(that.getClickTrackings()))
           && (this.generic == null ? that.getGeneric() == null : this.generic.equals(that.getGeneric()))
           && (this.midPoints == null ? that.getMidPoints() == null : this.midPoints.equals(that.getMidPoints()))
           && (this.thirdQuartiles == null ? that.getThirdQuartiles() == null : this.thirdQuartiles.equals(that.getThirdQuartiles()))
           && (this.impressions == null ? that.getImpressions() == null : this.impressions.equals(that.getImpressions()))
           && (this.completes == null ? that.getCompletes() == null : this.completes.equals(that.getCompletes()))
           && (this.clickThroughs == null ? that.getClickThroughs() == null : this.clickThroughs.equals(that.getClickThroughs()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs its hash, with null counting
    // as 0. With every field null, the result is 1 multiplied by 1000003 eight times, kept in int
    // range by overflow.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (firstQuartiles == null) ? 0 : firstQuartiles.hashCode();
    h$ *= 1000003;
    h$ ^= (clickTrackings == null) ? 0 : clickTrackings.hashCode();
    h$ *= 1000003;
    h$ ^= (generic == null) ? 0 : generic.hashCode();
    h$ *= 1000003;
    h$ ^= (midPoints == null) ? 0 : midPoints.hashCode();
    h$ *= 1000003;
    h$ ^= (thirdQuartiles == null) ? 0 : thirdQuartiles.hashCode();
    h$ *= 1000003;
    h$ ^= (impressions == null) ? 0 : impressions.hashCode();
    h$ *= 1000003;
    h$ ^= (completes == null) ? 0 : completes.hashCode();
    h$ *= 1000003;
    h$ ^= (clickThroughs == null) ? 0 : clickThroughs.hashCode();
    return h$;
  }

  /**
   * Starts with every property null. Each setter replaces one property and returns this builder
   * for chaining, and a property set twice keeps the last value.
   */
  static final class Builder extends UplynkBreakEvent.Builder {
    private List<String> firstQuartiles;
    private List<String> clickTrackings;
    private String generic;
    private List<String> midPoints;
    private List<String> thirdQuartiles;
    private List<String> impressions;
    private List<String> completes;
    private List<String> clickThroughs;
    Builder() {
    }
    @Override
    public final UplynkBreakEvent.Builder firstQuartiles(List<String> firstQuartiles) {
      this.firstQuartiles = firstQuartiles;
      return this;
    }
    @Override
    public final UplynkBreakEvent.Builder clickTrackings(List<String> clickTrackings) {
      this.clickTrackings = clickTrackings;
      return this;
    }
    @Override
    public final UplynkBreakEvent.Builder generic(String generic) {
      this.generic = generic;
      return this;
    }
    @Override
    public final UplynkBreakEvent.Builder midPoints(List<String> midPoints) {
      this.midPoints = midPoints;
      return this;
    }
    @Override
    public final UplynkBreakEvent.Builder thirdQuartiles(List<String> thirdQuartiles) {
      this.thirdQuartiles = thirdQuartiles;
      return this;
    }
    @Override
    public final UplynkBreakEvent.Builder impressions(List<String> impressions) {
      this.impressions = impressions;
      return this;
    }
    @Override
    public final UplynkBreakEvent.Builder completes(List<String> completes) {
      this.completes = completes;
      return this;
    }
    @Override
    public final UplynkBreakEvent.Builder clickThroughs(List<String> clickThroughs) {
      this.clickThroughs = clickThroughs;
      return this;
    }
    /**
     * No property is required, so an empty builder gives an event whose getters all return null.
     * Each call builds a new value from the current settings, so the builder can be used again.
     */
    @Override
    public final UplynkBreakEvent build() {
      return new AutoValue_UplynkBreakEvent(
          this.firstQuartiles,
          this.clickTrackings,
          this.generic,
          this.midPoints,
          this.thirdQuartiles,
          this.impressions,
          this.completes,
          this.clickThroughs);
    }
  }

}
