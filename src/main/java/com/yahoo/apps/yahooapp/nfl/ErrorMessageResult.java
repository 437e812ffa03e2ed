/*
 * Wraps a non-null error message as a result subtype, and a null message throws at construction.
 */
package com.yahoo.apps.yahooapp.nfl;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorMessageResult extends NflResult
{
  private final String error;

  public ErrorMessageResult(String error) {
    super((byte) 0);
    Intrinsics.checkParameterIsNotNull(error, "error");
    this.error = error;
  }

}
