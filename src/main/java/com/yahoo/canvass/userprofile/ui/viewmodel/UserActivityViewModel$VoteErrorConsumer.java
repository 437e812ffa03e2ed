package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.utils.LoggingUtils;

import io.reactivex.functions.Consumer;

/**
 * Logs a failed vote. Each value must be a Throwable.
 */
final class UserActivityViewModel$VoteErrorConsumer<T> implements Consumer<T> {
  public static final UserActivityViewModel$VoteErrorConsumer INSTANCE = new UserActivityViewModel$VoteErrorConsumer();

  @Override
  public final void accept(Object obj) {
    LoggingUtils.logException((Throwable) obj);
  }

  UserActivityViewModel$VoteErrorConsumer() {
  }
}
