package com.yahoo.apps.yahooapp.nfl;

/**
 * Result that holds a failure; the error must be non-null.
 */
public final class ErrorResult extends NflResult
{
  private final Throwable error;
  
  public ErrorResult(Throwable error) {
    super((byte) 0);
    e.g.b.k_2.b(error, "error");
    this.error = error;
  }

}
