package com.yahoo.apps.yahooapp.injection2;

/**
 * Passes each trending news request error to handleAuthError with the loader's repository.
 */
final class TrendingNewsErrorHandler<T> implements d.a.d.e_2 {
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
