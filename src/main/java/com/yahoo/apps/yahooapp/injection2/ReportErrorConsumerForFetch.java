/*
 * fetchSavedArticles places it before the timeout and adds no retry, so one failed request reaches
 * handleAuthError once. The error then continues downstream past the save map to
 * LogErrorConsumerForArticle.
 */
package com.yahoo.apps.yahooapp.injection2;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

/**
 * Hands saved-article fetch errors from fetchSavedArticles to BaseRepository.handleAuthError along with the
 * owning repository.
 */
final class ReportErrorConsumerForFetch<T> implements Consumer {
    ReportErrorConsumerForFetch(TechCrunchRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void accept(Object it) {
        Throwable throwable = (Throwable) it;
        TechCrunchRepository owner = this.repository;
        // A null error throws here before handleAuthError is called.
        Intrinsics.checkExpressionValueIsNotNull(throwable, "it");
        BaseRepository.handleAuthError(owner, throwable);
    }

    final TechCrunchRepository repository;
}
