/*
 * Shared RxJava error callback: it casts each value to Throwable and writes its message to the
 * Android error log under a fixed tag.
 */
package com.yahoo.apps.yahooapp.feed.vendor;

import android.util.Log;
import io.reactivex.functions.Consumer;


public final class AolErrorLogConsumer<T> implements Consumer {
  public static final AolErrorLogConsumer INSTANCE = new AolErrorLogConsumer();

  @Override
  public final void accept(Object value) {
    Log.e("AolSubStreamViewModel", ((Throwable)value).getMessage());
  }

  AolErrorLogConsumer() {
  }
}
