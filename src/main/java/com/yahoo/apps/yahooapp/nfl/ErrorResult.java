/*
 * Wraps a non-null Throwable as a result subtype, and a null error throws at construction.
 */
package com.yahoo.apps.yahooapp.nfl;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorResult extends NflResult
{
  private final Throwable error;
  
  public ErrorResult(Throwable error) {
    super((byte) 0);
    Intrinsics.checkParameterIsNotNull(error, "error");
    this.error = error;
  }

}
