package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Receives the bookmark list and loads trending news for it. Bookmark ids are collected before the
 * request, so TrendingNewsSaver flags bookmarked articles against this snapshot.
 */
public final class TrendingNewsLoader<T, R> implements d.a.d.f_2<Object, Object> {
    final FinanceRepository repository;

    @Override
    public final Object apply(Object it) {
        List bookmarks = (List) it;
        Collection ids = (Collection) new ArrayList(bookmarks.size());
        for (Object bookmark : bookmarks) {
            ids.add(((BookmarkEntity) bookmark).id);
        }
        List uuids = (List) ids;
        // Errors are passed to handleAuthError. Retry count, delay and the time limit in seconds
        // come from repository config. Errors are also logged before TrendingNewsSaver maps the
        // response.
        return repository.getFinanceNewsApiService()
                .getTrendingNews((Map) FinanceRepository.buildGeneralNewsParams
                (repository)).b(d.a.j.a_2.b()).a(d.a.j.a_2.b())
                .b((d.a.d.e_2) new TrendingNewsErrorHandler(this))
                .d((d.a.d.f_2) new RetryWithDelay(repository.getConfigInt(), repository
                        .getConfigTimeoutMillis())).a(repository.getConfigLong(), TimeUnit.SECONDS)
                .b((d.a.d.e_2) TrendingNewsError.a).b((d.a.d.f_2) new TrendingNewsSaver(this, uuids));
    }

    public TrendingNewsLoader(FinanceRepository financeRepository) {
        this.repository = financeRepository;
    }
}
