/*
 * Shared error handler for the author id change stream that logs the throwable it receives; any
 * input that is not a Throwable fails the cast.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.utils.LoggingUtils;

import io.reactivex.functions.Consumer;

final class AuthorIdErrorConsumer<T> implements
    Consumer<T> {
  public static final AuthorIdErrorConsumer INSTANCE = new AuthorIdErrorConsumer();

  @Override
  public final void accept(Object obj) {
    LoggingUtils.logException((Throwable) obj);
  }

  AuthorIdErrorConsumer() {
  }
}
