/*
 * Records a search term and when it was made as an immutable value, compared by both term and
 * timestamp.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import kotlin.jvm.internal.Intrinsics;

public final class SearchHistory {

  public static final Companion companion = new Companion((byte) 0);

  public final String term;

  public final long timestamp;

  public static final class Companion {

    private Companion() {
    }

    public Companion(byte b) {
      this();
    }
  }

  public SearchHistory(String term, long timestamp) {
    // A null term is rejected; the timestamp is taken as given.
    Intrinsics.checkParameterIsNotNull(term, "term");
    this.term = term;
    this.timestamp = timestamp;
  }

  /**
   * Stamps the current wall-clock time in milliseconds since the epoch, so saving the same term
   * twice yields two unequal entries unless both saves fall in the same millisecond.
   */
  public SearchHistory(String term) {
    this(term, System.currentTimeMillis());
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (!(obj instanceof SearchHistory)) {
        return false;
      }
      SearchHistory searchHistoryEntity = (SearchHistory) obj;
      if (!Intrinsics.areEqual((Object) this.term, (Object) searchHistoryEntity.term) || this.timestamp != searchHistoryEntity.timestamp) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    String term = this.term;
    return ((term != null ? term.hashCode() : 0) * 31) + ((int) (this.timestamp ^ (this.timestamp >>> 32)));
  }

  @Override
  public final String toString() {
    return "SearchHistory(term=" + this.term + ", timestamp=" + this.timestamp + ")";
  }
}
