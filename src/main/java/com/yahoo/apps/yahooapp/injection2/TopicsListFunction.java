package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchForYouTopicsResponse;

import java.util.Collection;
import java.util.List;

/**
 * Returns the response topics. It returns e.a.x.a when the response or its topics are null or
 * empty, so subscribers never receive null.
 */
final class TopicsListFunction<T, R> implements d.a.d.f_2<T, R> {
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
        return (R) (List) e.a.x.a;
    }
}
