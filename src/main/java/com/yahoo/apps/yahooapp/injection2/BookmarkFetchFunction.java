/*
 * The flat-map step of isBookmarkedArticle. It takes the bookmark count for a uuid, requests that
 * article by uuid on the io scheduler, and maps the response through BookmarkArticleFunction,
 * which reads this object's newsType.
 */
package com.yahoo.apps.yahooapp.injection2;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

final class BookmarkFetchFunction<T, R> implements Function {
    BookmarkFetchFunction(TechCrunchRepository repository, String uuid, String newsType) {
        this.repository = repository;
        this.uuid = uuid;
        this.newsType = newsType;
    }

    @Override
    public final Object apply(Object value) {
        Integer count = (Integer) value;
        // A null count throws here, before any network request is built.
        Intrinsics.checkParameterIsNotNull(count, "count");
        return this.repository.getApi().fetchContentByUUIDOrUrl(TechCrunchRepository.uuidParamsOf(this.repository, this.uuid))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map((Function) (new BookmarkArticleFunction(this, count)));
    }

    final TechCrunchRepository repository;
    final String uuid;
    final String newsType;
}
