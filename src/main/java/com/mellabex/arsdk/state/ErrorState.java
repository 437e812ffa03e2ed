/*
 * Holds two error queues, fatal and minor, in an immutable holder whose copy picks each queue from
 * a source or from the argument by bitmask; the queues themselves are mutable and are shared, not
 * duplicated, when copy keeps them.
 */
package com.mellabex.arsdk.state;

import java.util.Objects;

public final class ErrorState {

  public final ErrorQueue fatalErrors;
  public final ErrorQueue minorErrors;

  public ErrorState() {
    this(new ErrorQueue(), new ErrorQueue());
  }

  private ErrorState(final ErrorQueue fatalErrors, final ErrorQueue minorErrors) {

    this.fatalErrors = fatalErrors;
    this.minorErrors = minorErrors;
  }

  public static ErrorState copy(
      final ErrorState src,
      ErrorQueue fatalErrors,
      ErrorQueue minorErrors,
      final int flags) {

    // Bit 0x1 keeps the source fatal queue and 0x2 the minor one.
    if ((flags & 0x1) != 0) {
      fatalErrors = src.fatalErrors;
    }

    if ((flags & 0x2) != 0) {
      minorErrors = src.minorErrors;
    }

    return new ErrorState(
        fatalErrors,
        minorErrors
    );
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof ErrorState)) {
      return false;
    }

    final ErrorState other = (ErrorState) o;
    // PriorityQueue keeps Object's equals, so two states match only when they hold the very same
    // queue instances.
    return Objects.equals(fatalErrors, other.fatalErrors)
        && Objects.equals(minorErrors, other.minorErrors);
  }

  @Override
  public int hashCode() {
    int result = Objects.hashCode(fatalErrors);
    result = result * 31 + Objects.hashCode(minorErrors);
    return result;
  }

  @Override
  public String toString() {
    return "ErrorState(fatalErrors=" + fatalErrors + ", minorErrors=" + minorErrors + ")";
  }
}
