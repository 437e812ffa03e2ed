/*
 * RxJava Action whose run calls InsightsRepository.countStoredTopics on the repository it holds,
 * which runs that repository's dao count query.
 */
package com.yahoo.apps.yahooapp.injection2;

import io.reactivex.functions.Action;

public final class ClearInsightsAction implements Action {
  final InsightsRepository repository;

  @Override
  public final void run() {
    InsightsRepository.countStoredTopics(this.repository);
  }

  public ClearInsightsAction(InsightsRepository repository) {
    this.repository = repository;
  }
}
