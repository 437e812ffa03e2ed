/*
 * Holds one horoscope entry (sign, sign id, date range, label, link, body text and a timestamp) as
 * an immutable value. The constructor rejects null for all six Strings. equals, hashCode and
 * toString cover all seven fields in the same order, so two entries match only if every field, the
 * timestamp included, is equal.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import kotlin.jvm.internal.Intrinsics;

public final class HoroscopeEntity {

  /**
   * Holder instance; the nested class adds nothing beyond its constructors.
   */
  public static final Companion companion = new Companion((byte) 0);

  public final String body;

  public final String label;

  public final String link;

  public final String range;

  public final String sign;

  public final String signId;

  /**
   * Part of equality, so the same reading stored at two timestamps gives two distinct entries.
   */
  public final long timestamp;

  public static final class Companion {

    private Companion() {
    }

    public Companion(byte b) {
      this();
    }
  }

  public HoroscopeEntity(String sign, String signId, String range, String label, String link, String body, long timestamp) {
    // Each check throws with the parameter's name when the value is null, before any field is
    // assigned, so no partly built entry is returned.
    Intrinsics.checkParameterIsNotNull(sign, "sign");
    Intrinsics.checkParameterIsNotNull(signId, "signId");
    Intrinsics.checkParameterIsNotNull(range, "range");
    Intrinsics.checkParameterIsNotNull(label, "label");
    Intrinsics.checkParameterIsNotNull(link, "link");
    Intrinsics.checkParameterIsNotNull(body, "body");
    this.sign = sign;
    this.signId = signId;
    this.range = range;
    this.label = label;
    this.link = link;
    this.body = body;
    this.timestamp = timestamp;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (!(obj instanceof HoroscopeEntity)) {
        return false;
      }
      HoroscopeEntity horoscopeEntity = (HoroscopeEntity) obj;
      if (!Intrinsics.areEqual((Object) this.sign, (Object) horoscopeEntity.sign) || !Intrinsics.areEqual((Object) this.signId, (Object) horoscopeEntity.signId) || !Intrinsics.areEqual((Object) this.range, (Object) horoscopeEntity.range) || !Intrinsics.areEqual((Object) this.label, (Object) horoscopeEntity.label) || !Intrinsics.areEqual((Object) this.link, (Object) horoscopeEntity.link) || !Intrinsics.areEqual((Object) this.body, (Object) horoscopeEntity.body) || this.timestamp != horoscopeEntity.timestamp) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    String sign = this.sign;
    // Every String is non-null after construction, so the null branches here always take the
    // hashCode path; the timestamp is folded by XOR-ing its two 32-bit halves, so a timestamp of 7
    // contributes 7.
    int result = (sign != null ? sign.hashCode() : 0) * 31;
    String signId = this.signId;
    int result2 = (result + (signId != null ? signId.hashCode() : 0)) * 31;
    String range = this.range;
    int result3 = (result2 + (range != null ? range.hashCode() : 0)) * 31;
    String label = this.label;
    int result4 = (result3 + (label != null ? label.hashCode() : 0)) * 31;
    String link = this.link;
    int result5 = (result4 + (link != null ? link.hashCode() : 0)) * 31;
    String body = this.body;
    return ((result5 + (body != null ? body.hashCode() : 0)) * 31) + ((int) (this.timestamp ^ (this.timestamp >>> 32)));
  }

  @Override
  public final String toString() {
    return "HoroscopeEntity(sign=" + this.sign + ", signId=" + this.signId + ", range=" + this.range + ", label=" + this.label + ", link=" + this.link + ", body=" + this.body + ", timestamp=" + this.timestamp + ")";
  }
}
