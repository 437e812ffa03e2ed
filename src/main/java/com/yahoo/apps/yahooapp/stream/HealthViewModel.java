/*
 * View model for the health feed. On construction it binds the locally stored health_stream
 * entries to articles, and refresh asks the repository to fetch the health section into that same
 * stream key.
 */
package com.yahoo.apps.yahooapp.stream;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.Category;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class HealthViewModel extends StreamViewModel2 {
    private final ContentRepository repository;
    public final MutableLiveData<Resource<List<NewsArticle>>> articles;

    public final void refresh() {
        // Section comes first and stream key second; both match the strings in HealthStream.
        bindFetchStatus(ContentRepository.fetchStream(repository, "health", "health_stream"));
    }

    public HealthViewModel(ContentRepository repository) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.repository = repository;
        this.articles = new MutableLiveData<>();
        bindPagedSource(repository.getNewsEntities("health_stream"), articles);
    }

    @Override
    public final Category getCategory() {
        return Category.HEALTH;
    }
}
