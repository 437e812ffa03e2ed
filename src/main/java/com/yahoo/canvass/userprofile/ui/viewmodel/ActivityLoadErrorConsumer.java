/*
 * Shared error handler for the activity page request that logs the received throwable; accept
 * casts its input, so it must only be given Throwables.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.utils.LoggingUtils;

import io.reactivex.functions.Consumer;

final class ActivityLoadErrorConsumer<T> implements
    Consumer<T> {
  public static final ActivityLoadErrorConsumer INSTANCE = new ActivityLoadErrorConsumer();

  @Override
  public final void accept(Object obj) {
    LoggingUtils.logException((Throwable) obj);
  }

  ActivityLoadErrorConsumer() {
  }
}
