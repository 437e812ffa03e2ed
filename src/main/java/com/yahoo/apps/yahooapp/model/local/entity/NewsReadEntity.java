/*
 * Records that a news item was read: a non-null read id and a creation time, held immutably and
 * compared by both.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import kotlin.jvm.internal.Intrinsics;

public final class NewsReadEntity {

  public static final Companion companion = new Companion((byte) 0);

  /**
   * Part of equals, so the same readId stored at two creation times gives unequal records.
   */
  public final long createdAt;

  public final String readId;

  public static final class Companion {

    private Companion() {
    }

    public Companion(byte b) {
      this();
    }
  }

  public NewsReadEntity(String readId, long createdAt) {
    Intrinsics.checkParameterIsNotNull(readId, "readId");
    this.readId = readId;
    this.createdAt = createdAt;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (!(obj instanceof NewsReadEntity)) {
        return false;
      }
      NewsReadEntity newsReadEntity = (NewsReadEntity) obj;
      if (!Intrinsics.areEqual((Object) this.readId, (Object) newsReadEntity.readId) || this.createdAt != newsReadEntity.createdAt) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    String readId = this.readId;
    // readId hash times 31, plus createdAt folded to an int; a createdAt of 4294967296 (2^32)
    // contributes (2^32 ^ 1) cast to int, which is 1.
    return ((readId != null ? readId.hashCode() : 0) * 31) + ((int) (this.createdAt ^ (this.createdAt >>> 32)));
  }

  @Override
  public final String toString() {
    return "NewsReadEntity(readId=" + this.readId + ", createdAt=" + this.createdAt + ")";
  }
}
