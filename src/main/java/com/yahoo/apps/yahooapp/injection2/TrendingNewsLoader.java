/*
 * Turns a list of bookmarks into a trending news refresh. It collects the bookmark ids and
 * requests trending news with parameters from buildGeneralNewsParams, with the same auth handling,
 * retries and timeout order as fetchQuotes2. TrendingNewsSaver then writes the articles and yields
 * a Boolean.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public final class TrendingNewsLoader<T, R> implements Function<Object, Object> {
    final FinanceRepository repository;

    @Override
    public final Object apply(Object it) {
        // Input must be a list of BookmarkEntity; the ids are used only to mark bookmarked
        // articles and are not sent with the request.
        List bookmarks = (List) it;
        Collection ids = (Collection) new ArrayList(bookmarks.size());
        for (Object bookmark : bookmarks) {
            ids.add(((BookmarkEntity) bookmark).id);
        }
        List uuids = (List) ids;
        return repository.getFinanceNewsApiService()
                .getTrendingNews((Map) FinanceRepository.buildGeneralNewsParams
                (repository)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .doOnError((Consumer) new TrendingNewsErrorHandler(this))
                .retryWhen((Function) new RetryWithDelay(repository.getConfigInt(), repository
                        .getConfigTimeoutMillis())).timeout(repository.getConfigLong(), TimeUnit.SECONDS)
                .doOnError((Consumer) TrendingNewsError.a).map((Function) new TrendingNewsSaver(this, uuids));
    }

    public TrendingNewsLoader(FinanceRepository financeRepository) {
        this.repository = financeRepository;
    }
}
