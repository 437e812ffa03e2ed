/*
 * RxJava error consumer that passes each Throwable, together with the InsightsRepository it was
 * built with, to BaseRepository.handleAuthError before the caller's retry step.
 */
package com.yahoo.apps.yahooapp.injection2;

import io.reactivex.functions.Consumer;

public final class ErrorHandler<T> implements Consumer<Throwable> {
  final InsightsRepository repository;

  @Override
  public final void accept(Throwable it) {
    InsightsRepository insightsRepository = this.repository;
    BaseRepository.handleAuthError(insightsRepository, it);
  }

  public ErrorHandler(InsightsRepository repository) {
    this.repository = repository;
  }
}
