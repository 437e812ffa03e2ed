/*
 * Error callback shared through its single instance. It casts the value to Throwable and logs only
 * the message, under the EntertainmentSubStreamViewModel tag. A non-Throwable value raises
 * ClassCastException.
 */
package com.yahoo.apps.yahooapp.entertainment;

import com.yahoo.mobile.client.share.logging.Log;
import io.reactivex.functions.Consumer;


// Logs the message of each received error.
public final class ErrorLoggingConsumer<T> implements Consumer
{
  public static final ErrorLoggingConsumer instance = new ErrorLoggingConsumer();

  @Override
  public final void accept(Object obj)
  {
    Log.error("EntertainmentSubStreamViewModel", ((Throwable)obj).getMessage());
  }

  ErrorLoggingConsumer() {}
}
