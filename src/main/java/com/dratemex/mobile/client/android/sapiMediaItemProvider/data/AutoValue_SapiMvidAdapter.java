/*
 * Holds the id, ad-break text and ad response of a SapiMvidAdapter as plain fields, with
 * value-based equals, hashCode and toString. A Builder collects the three strings before build
 * creates the instance, and nothing here is parcelled. The builder makes no checks, so any field
 * may be null, and equals and hashCode treat null as a value of its own.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.util.Log;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Value holder behind SapiMvidAdapter: its fields, equals, hashCode, toString and builder.
 */
final class AutoValue_SapiMvidAdapter extends SapiMvidAdapter {

  private final String id;

  private final String adBreaks;

  private final String adResponse;

  AutoValue_SapiMvidAdapter(String id,
      String adBreaks,
      String adResponse) {
    this.id = id;
    this.adBreaks = adBreaks;
    this.adResponse = adResponse;
  }

  @Override
  String getId() {
    return id;
  }

  @Override
  String getAdBreaks() {
    return adBreaks;
  }

  @Override
  String getAdResponse() {
    return adResponse;
  }

  @Override
  public String toString() {
    return "SapiMvidAdapter{"
        + "id=" + id + ", "
        + "adBreaks=" + adBreaks + ", "
        + "adResponse=" + adResponse
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SapiMvidAdapter, not just this class, and compares through the getters, so
    // another implementation holding equal strings counts as equal.
    if (o instanceof SapiMvidAdapter) {
      SapiMvidAdapter that = (SapiMvidAdapter) o;
      return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
          && ((this.adBreaks == null) ? (that.getAdBreaks() == null) : this.adBreaks.equals(that.getAdBreaks()))
          && ((this.adResponse == null) ? (that.getAdResponse() == null) : this.adResponse.equals(that.getAdResponse()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and XOR-ing its hash, with null counting as
    // 0. With all three fields null, the result is just 1000003 cubed, wrapped to 32 bits.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (adBreaks == null) ? 0 : adBreaks.hashCode();
    h$ *= 1000003;
    h$ ^= (adResponse == null) ? 0 : adResponse.hashCode();
    return h$;
  }

  static final class Builder extends SapiMvidAdapter.Builder {
    private String id;
    private String adBreaks;
    private String adResponse;
    Builder() {
    }
    @Override
    public SapiMvidAdapter.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder adBreaks(String adBreaks) {
      this.adBreaks = adBreaks;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder adResponse(String adResponse) {
      this.adResponse = adResponse;
      return this;
    }
    /**
     * Fields that were never set stay null and are passed through unchanged.
     */
    @Override
    public SapiMvidAdapter build() {
      return new AutoValue_SapiMvidAdapter(
          this.id,
          this.adBreaks,
          this.adResponse);
    }
  }
}
