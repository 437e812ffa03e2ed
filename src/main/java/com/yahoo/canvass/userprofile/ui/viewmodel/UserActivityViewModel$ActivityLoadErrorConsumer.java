package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.utils.LoggingUtils;

import io.reactivex.functions.Consumer;

/**
 * Logs a failed page load. The list is left unchanged by this handler.
 */
final class UserActivityViewModel$ActivityLoadErrorConsumer<T> implements
    Consumer<T> {
  public static final UserActivityViewModel$ActivityLoadErrorConsumer INSTANCE = new UserActivityViewModel$ActivityLoadErrorConsumer();

  @Override
  public final void accept(Object obj) {
    LoggingUtils.logException((Throwable) obj);
  }

  UserActivityViewModel$ActivityLoadErrorConsumer() {
  }
}
