/*
 * Concrete immutable implementation of SapiMvidAdapter, with four final fields set once through a
 * private constructor that only the nested Builder calls. It gives value-based equals, hashCode
 * and toString. SapiMvidAdapter.builder() creates this Builder with duration preset to 0, so
 * build() only fails when duration is never set. equals reads the other side through its getters,
 * so it can match any SapiMvidAdapter holding the same values.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

final class AutoValue_SapiMvidAdapter extends SapiMvidAdapter {

  private final String id;
  private final int duration;
  private final String adBreaks;
  private final String adResponse;

  /**
   * Private, so instances come only from Builder.build(); null id, adBreaks and adResponse are
   * stored as given.
   */
  private AutoValue_SapiMvidAdapter(
      String id,
      int duration,
      String adBreaks,
      String adResponse) {
    this.id = id;
    this.duration = duration;
    this.adBreaks = adBreaks;
    this.adResponse = adResponse;
  }

  @Override
  final String getId() {
    return id;
  }

  @Override
  final int getDuration() {
    return duration;
  }

  @Override
  final String getAdBreaks() {
    return adBreaks;
  }

  @Override
  final String getAdResponse() {
    return adResponse;
  }

  @Override
  public final String toString() {
    return "SapiMvidAdapter{"
        + "id=" + id + ", "
        + "duration=" + duration + ", "
        + "adBreaks=" + adBreaks + ", "
        + "adResponse=" + adResponse
        + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SapiMvidAdapter subtype, comparing through getters rather than fields.
    if (o instanceof SapiMvidAdapter) {
      SapiMvidAdapter that = (SapiMvidAdapter) o;
      // Null-safe string comparison in which two nulls count as equal; duration is compared as a
      // primitive int.
      return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
           && (this.duration == that.getDuration())
           && ((this.adBreaks == null) ? (that.getAdBreaks() == null) : this.adBreaks.equals(that.getAdBreaks()))
           && ((this.adResponse == null) ? (that.getAdResponse() == null) : this.adResponse.equals(that.getAdResponse()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Multiplies by 1000003 before XOR-ing in each field, so field order matters and null strings
    // add 0. For example, all-null strings with duration 0 give 1 multiplied by 1000003 four
    // times, wrapping on int overflow.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : this.id.hashCode();
    h *= 1000003;
    h ^= this.duration;
    h *= 1000003;
    h ^= (adBreaks == null) ? 0 : this.adBreaks.hashCode();
    h *= 1000003;
    h ^= (adResponse == null) ? 0 : this.adResponse.hashCode();
    return h;
  }

  static final class Builder extends SapiMvidAdapter.Builder {
    private String id;
    /**
     * Boxed so an unset duration (null) can be told apart from an explicit 0; the string fields
     * may simply stay null.
     */
    private Integer duration;
    private String adBreaks;
    private String adResponse;
    Builder() {
    }
    @Override
    public final SapiMvidAdapter.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public final SapiMvidAdapter.Builder duration(int duration) {
      this.duration = duration;
      return this;
    }
    @Override
    public final SapiMvidAdapter.Builder adBreaks(String adBreaks) {
      this.adBreaks = adBreaks;
      return this;
    }
    @Override
    public final SapiMvidAdapter.Builder adResponse(String adResponse) {
      this.adResponse = adResponse;
      return this;
    }
    @Override
    public final SapiMvidAdapter build() {
      // Gathers the names of unset required properties. Duration is the only required one, so the
      // only possible message is "Missing required properties: duration".
      String missing = "";
      if (this.duration == null) {
        missing += " duration";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxes duration, which the check above has already ensured is non-null.
      return new AutoValue_SapiMvidAdapter(
          this.id,
          this.duration,
          this.adBreaks,
          this.adResponse);
    }
  }

}
