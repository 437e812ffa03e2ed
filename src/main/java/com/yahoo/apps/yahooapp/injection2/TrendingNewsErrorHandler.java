/*
 * Passes each failed trending news attempt to BaseRepository.handleAuthError with the loader's
 * repository; placed before retryWhen, it runs once per attempt, not once per refresh.
 */
package com.yahoo.apps.yahooapp.injection2;
import io.reactivex.functions.Consumer;

final class TrendingNewsErrorHandler<T> implements Consumer {
    final TrendingNewsLoader loader;

    TrendingNewsErrorHandler(TrendingNewsLoader trendingNewsLoader) {
        this.loader = trendingNewsLoader;
    }

    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        BaseRepository.handleAuthError(this.loader.repository, it);
    }
}
