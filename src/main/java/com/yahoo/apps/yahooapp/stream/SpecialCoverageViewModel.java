/*
 * View model for special coverage. The constructor binds the stored splcov_stream entries to
 * articles, and refresh asks the repository to fetch the special section into that stream key.
 */
package com.yahoo.apps.yahooapp.stream;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.Category;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class SpecialCoverageViewModel extends StreamViewModel2 {
    private final ContentRepository repository;
    public final MutableLiveData<Resource<List<NewsArticle>>> articles;

    public final void refresh() {
        // Section first and stream key second, matching the pair that SpecialCoverageStream
        // returns.
        bindFetchStatus(ContentRepository.fetchStream(repository, "special", "splcov_stream"));
    }

    public SpecialCoverageViewModel(ContentRepository repository) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.repository = repository;
        this.articles = new MutableLiveData<>();
        bindPagedSource(repository.getNewsEntities("splcov_stream"), articles);
    }

    @Override
    public final Category getCategory() {
        return Category.SPECIAL_COVERAGE;
    }
}
