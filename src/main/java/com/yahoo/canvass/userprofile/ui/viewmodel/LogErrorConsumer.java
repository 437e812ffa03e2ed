/*
 * Stateless singleton consumer that logs each throwable it is given; input that is not a Throwable
 * fails the cast in accept.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.utils.LoggingUtils;

import io.reactivex.functions.Consumer;

public final class LogErrorConsumer<T> implements Consumer<T> {
  public static final LogErrorConsumer INSTANCE = new LogErrorConsumer();

  @Override
  public final void accept(Object obj) {
    LoggingUtils.logException((Throwable) obj);
  }

  LogErrorConsumer() {
  }
}
