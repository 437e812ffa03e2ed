/*
 * Second step of fetchPostFromUrl. It takes the first result of the URL lookup, counts the
 * bookmarks stored for that result's uuid, and maps the count together with the result into a
 * NewsEntity through PostFromUrlMapper.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl.Content;
import com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl.Items;
import com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl.PostFromUrlResponse;
import com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl.Result;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import kotlin.collections.CollectionsKt;

final class PostFromUrlFetcher<T, R> implements Function {
    final NewsRepository2 repo;

    @Override
    public final Object apply(Object obj) {
        PostFromUrlResponse postFromUrlResponse = (PostFromUrlResponse) obj;
        Items items = postFromUrlResponse.getItems();
        // Items, the result list, the first result, its content and its uuid must all be present;
        // if any one is missing, apply returns null instead of a request.
        if (items != null) {
            List<Result> results = items.getResult();
            if (results != null) {
                Result result = CollectionsKt.firstOrNull(results);
                if (result != null) {
                    Content content = result.getContent();
                    if (content != null) {
                        String uuid = content.getUuid();
                        if (uuid != null) {
                            // The same result object is given to both the error handler and the
                            // mapper, so the mapper builds the entity from exactly the result
                            // whose uuid was counted.
                            return repo.bookmarksDao.countById(uuid).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnError(new PostFromUrlErrorHandler(result, this)).map(new PostFromUrlMapper(result, this));
                        }
                    }
                }
            }
        }
        return null;
    }

    PostFromUrlFetcher(NewsRepository2 newsRepository2) {
        this.repo = newsRepository2;
    }
}
