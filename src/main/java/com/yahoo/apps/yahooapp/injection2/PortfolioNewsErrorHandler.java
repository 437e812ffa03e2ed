package com.yahoo.apps.yahooapp.injection2;

/**
 * Passes each personalized news request error to handleAuthError with the loader's repository.
 */
final class PortfolioNewsErrorHandler<T> implements d.a.d.e_2 {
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
