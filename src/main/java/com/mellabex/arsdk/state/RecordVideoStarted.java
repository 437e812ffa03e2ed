/*
 * Event announcing that video recording started, carrying the clip length and its time unit.
 * Equality, hashing and the string form cover both values.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

public final class RecordVideoStarted implements Describable {
  public final long movieLength;
  public final TimeUnit movieLengthTimeUnit;

  public RecordVideoStarted(TimeUnit movieLengthTimeUnit) {
    Intrinsics.checkParameterIsNotNull(movieLengthTimeUnit, "movieLengthTimeUnit");
    // The length is fixed at 10 and only the unit comes from the caller. For example, passing
    // SECONDS describes a 10-second clip.
    this.movieLength = 10L;
    this.movieLengthTimeUnit = movieLengthTimeUnit;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof RecordVideoStarted) {
        RecordVideoStarted started = (RecordVideoStarted)other;
        // The ternary converts the length comparison to 1 or 0 and tests it against 0, which is
        // the same as comparing the longs directly.
        if ((this.movieLength == started.movieLength ? 1 : 0) != 0 && Intrinsics.areEqual(this.movieLengthTimeUnit, started.movieLengthTimeUnit)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    // Hash is the length's hash times 31 plus the unit's hash.
    int result = Long.hashCode(this.movieLength) * 31;
    TimeUnit timeUnit = this.movieLengthTimeUnit;
    return result + (timeUnit != null ? timeUnit.hashCode() : 0);
  }

  @Override
  public String toString() {
    // The label printed is OnRecordVideoStarted rather than the class name.
    return "OnRecordVideoStarted(movieLength=" + this.movieLength + ", movieLengthTimeUnit=" + this.movieLengthTimeUnit + ")";
  }
}
