package com.yahoo.apps.yahooapp.nfl;

/**
 * Result that holds an error message; the message must be non-null.
 */
public final class ErrorMessageResult extends NflResult
{
  private final String error;

  public ErrorMessageResult(String error) {
    super((byte) 0);
    e.g.b.k_2.b(error, "error");
    this.error = error;
  }

}
