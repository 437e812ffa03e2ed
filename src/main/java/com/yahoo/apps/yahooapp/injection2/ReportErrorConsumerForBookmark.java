package com.yahoo.apps.yahooapp.injection2;

/**
 * Hands bookmark lookup errors from isBookmarkedArticle to AuthErrorHandler along with the owning
 * repository.
 */
final class ReportErrorConsumerForBookmark<T> implements d.a.d.e_2 {
    ReportErrorConsumerForBookmark(TechCrunchRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void accept(Object it) {
        Throwable throwable = (Throwable) it;
        TechCrunchRepository owner = this.repository;
        e.g.b.k_2.a(throwable, "it");
        AuthErrorHandler.handleAuthError(owner, throwable);
    }

    final TechCrunchRepository repository;
}
