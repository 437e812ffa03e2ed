/*
 * Singleton error handler for vote requests that logs the throwable passed in; accept casts its
 * input, so it must be a Throwable.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.utils.LoggingUtils;

import io.reactivex.functions.Consumer;

final class VoteErrorConsumer<T> implements Consumer<T> {
  public static final VoteErrorConsumer INSTANCE = new VoteErrorConsumer();

  @Override
  public final void accept(Object obj) {
    LoggingUtils.logException((Throwable) obj);
  }

  VoteErrorConsumer() {
  }
}
