package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchForYouTopicsResponse;

import java.util.Collection;
import java.util.List;
import io.reactivex.functions.Function;
import kotlin.collections.EmptyList;

/**
 * Returns the response topics. It returns EmptyList.INSTANCE when the response or its topics are null or
 * empty, so subscribers never receive null.
 */
final class TopicsListFunction<T, R> implements Function<T, R> {
    public static final TopicsListFunction INSTANCE = new TopicsListFunction();

    TopicsListFunction() {
    }

    @Override
    public final R apply(T value) {
        TechCrunchForYouTopicsResponse response = (TechCrunchForYouTopicsResponse) value;
        if (response != null) {
            Collection<TechCrunchForYouTopicsResponse.Topic> topics = (Collection) response.getTopics();
            if (topics != null && !topics.isEmpty()) {
                return (R) response.getTopics();
            }
        }
        return (R) (List) EmptyList.INSTANCE;
    }
}
