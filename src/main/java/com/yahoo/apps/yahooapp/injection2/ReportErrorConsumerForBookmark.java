/*
 * It sits after retryWhen in isBookmarkedArticle, so it only sees the error left once retries are
 * used up. Being a doOnError step, it does not stop that error, which still reaches the
 * subscriber.
 */
package com.yahoo.apps.yahooapp.injection2;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

/**
 * Hands bookmark lookup errors from isBookmarkedArticle to BaseRepository.handleAuthError along with the owning
 * repository.
 */
final class ReportErrorConsumerForBookmark<T> implements Consumer {
    ReportErrorConsumerForBookmark(TechCrunchRepository repository) {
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
