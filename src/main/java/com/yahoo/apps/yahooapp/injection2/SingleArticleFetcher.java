/*
 * Takes the bookmark count for one content id and requests that article using the content
 * parameter map. The count is passed to SingleArticleMapper, so the resulting entity's bookmarked
 * flag reflects it.
 */
package com.yahoo.apps.yahooapp.injection2;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

final class SingleArticleFetcher<T, R> implements Function {
    final NewsRepository2 repo;
    final String contentId;

    @Override
    public final Object apply(Object obj) {
        Integer count = (Integer) obj;
        return repo.getApi().fetchSingleNewsArticle(NewsRepository2.getContentParams(repo, contentId)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new SingleArticleMapper(count));
    }

    SingleArticleFetcher(NewsRepository2 newsRepository2, String str) {
        this.repo = newsRepository2;
        this.contentId = str;
    }
}
