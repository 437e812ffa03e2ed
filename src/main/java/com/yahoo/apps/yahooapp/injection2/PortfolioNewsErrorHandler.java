/*
 * Passes each failed personalized news attempt to BaseRepository.handleAuthError with the loader's
 * repository; it sits before retryWhen, so it runs once per attempt.
 */
package com.yahoo.apps.yahooapp.injection2;
import io.reactivex.functions.Consumer;

final class PortfolioNewsErrorHandler<T> implements Consumer {
    final PersonalizedNewsLoader loader;

    PortfolioNewsErrorHandler(PersonalizedNewsLoader personalizedNewsLoader) {
        this.loader = personalizedNewsLoader;
    }

    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        BaseRepository.handleAuthError(this.loader.repository, it);
    }
}
