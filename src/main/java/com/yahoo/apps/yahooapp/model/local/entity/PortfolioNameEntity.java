/*
 * Holds a portfolio's id, name and default flag as a mutable, serializable value with no explicit
 * constructor, so a new instance starts with a null id and name and defaultPf false.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class PortfolioNameEntity implements Serializable {

  public static final Companion companion = new Companion((byte) 0);

  public boolean defaultPf;

  public String pfId;

  public String pfName;

  public static final class Companion {

    private Companion() {
    }

    public Companion(byte b) {
      this();
    }
  }

  /**
   * equals and hashCode read the mutable fields, so changing a field while the object is held in a
   * hash set or used as a map key moves its hash, and it can no longer be found.
   */
  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (!(obj instanceof PortfolioNameEntity)) {
        return false;
      }
      PortfolioNameEntity portfolioNameEntity = (PortfolioNameEntity) obj;
      if (!Intrinsics.areEqual((Object) this.pfId, (Object) portfolioNameEntity.pfId) || !Intrinsics.areEqual((Object) this.pfName, (Object) portfolioNameEntity.pfName) || this.defaultPf != portfolioNameEntity.defaultPf) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    String pfId = this.pfId;
    int result = (pfId != null ? pfId.hashCode() : 0) * 31;
    String pfName = this.pfName;
    int result2 = (result + (pfName != null ? pfName.hashCode() : 0)) * 31;
    boolean defaultPf = this.defaultPf;
    int result2_1 = result2;
    if (defaultPf) {
      defaultPf = true;
    }
    // Adds 1 when defaultPf is true; a fresh instance hashes to 0.
    return result2_1 + (defaultPf ? 1 : 0);
  }

  @Override
  public final String toString() {
    return "PortfolioNameEntity(pfId=" + this.pfId + ", pfName=" + this.pfName + ", defaultPf=" + this.defaultPf + ")";
  }
}
