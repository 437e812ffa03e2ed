/*
 * RxJava Function that turns an InsightsTopicsResponse into the Flowable returned by
 * InsightsRepository.syncTopicsFor, so applying it stores the response's topics and yields the
 * stored list. It calls through that static bridge because syncTopics is private.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.entity.InsightsTopicEntity;
import com.yahoo.apps.yahooapp.model.remote.model.insights.InsightsTopicsResponse;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public final class TopicsResponseMapper<T, R> implements Function<InsightsTopicsResponse, Flowable<List<InsightsTopicEntity>>> {
  final InsightsRepository repository;

  @Override
  public final Flowable<List<InsightsTopicEntity>> apply(final InsightsTopicsResponse response) {
    return InsightsRepository.syncTopicsFor(this.repository, response);
  }

  public TopicsResponseMapper(InsightsRepository repository) {
    this.repository = repository;
  }
}
