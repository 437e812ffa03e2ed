/*
 * Turns a list of bookmarks into a portfolio news refresh. The bookmark ids are collected, and the
 * personalized news request runs with auth handling, retries and a timeout. PortfolioNewsMapper
 * then fetches quotes for the tickers named in the articles and joins them in, and
 * PortfolioNewsSaver writes the result, flagging articles whose uuid is a bookmark id and emitting
 * its Boolean.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public final class PersonalizedNewsLoader<T, R> implements Function<Object, Object> {
    final FinanceRepository repository;
    final String namespace;

    @Override
    public final Object apply(Object it) {
        // Input must be a list of BookmarkEntity; any other element type fails the cast.
        List bookmarks = (List) it;
        Collection ids = (Collection) new ArrayList(bookmarks.size());
        for (Object bookmark : bookmarks) {
            ids.add(((BookmarkEntity) bookmark).id);
        }
        List uuids = (List) ids;
        return repository.getPersonalizedNewsApi()
                .fetchPersonalizedNews(FinanceRepository.buildPersonalizedNewsParams
                (repository, namespace)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .doOnError((Consumer) new PortfolioNewsErrorHandler(this))
                .retryWhen((Function) new RetryWithDelay(repository.getConfigInt(), repository
                        .getConfigTimeoutMillis()))
                .timeout(repository.getConfigLong(), TimeUnit.SECONDS).doOnError((Consumer) PortfolioNewsError.a)
                .flatMap((Function) new PortfolioNewsMapper(this))
                .map((Function) new PortfolioNewsSaver(this, uuids))
                .doOnError((Consumer) PersonalizedNewsError.a);
    }

    /**
     * Both fields are fixed per instance; the namespace becomes the ns request parameter.
     */
    public PersonalizedNewsLoader(FinanceRepository financeRepository, String namespace) {
        this.repository = financeRepository;
        this.namespace = namespace;
    }
}
