/*
 * Converts a single-article response into a NewsEntity in the news_single_article stream, or into
 * null when the response has no post result. The bookmark count supplied by SingleArticleFetcher
 * decides the bookmarked flag.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsContent;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsItems;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsResult;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

final class SingleArticleMapper<T, R> implements Function<T, R> {
    /**
     * Number of bookmarks stored for the article; it must be non-null, since it is compared to
     * zero with compareTo.
     */
    final Integer count;

    @Override
    public final Object apply(Object obj) {
        NewsResponse response = (NewsResponse) obj;
        NewsItems items = response.getItems();
        NewsEntity entity = null;
        // A missing items block or result list leaves entity null, and so does a response whose
        // results are all of other types.
        if (items != null) {
            List<NewsResult> result = items.getResult();
            if (result != null) {
                Iterable<NewsResult> resultIterable = result;
                Collection mappedResults = new ArrayList(CollectionsKt.collectionSizeOrDefault(resultIterable, 10));
                for (NewsResult it : resultIterable) {
                    String type = it.getType();
                    // 3446944 is the hash code of "post"; the last post of the response wins
                    if (type != null && type.hashCode() == 3446944 && type.equals("post")) {
                        boolean bookmarked = false;
                        NewsContent content = it.getContent();
                        String contextType = it.getContextType();
                        Integer num = this.count;
                        // Any positive count means bookmarked; for example a count of 1 gives true
                        // and a count of 0 gives false.
                        if (num.compareTo(0) > 0) {
                            bookmarked = true;
                        }
                        entity = NewsEntity.Factory.fromNewsContent(content, "news_single_article", contextType, bookmarked);
                    }
                    mappedResults.add(Unit.INSTANCE);
                }
            }
        }
        return entity;
    }

    SingleArticleMapper(Integer num) {
        this.count = num;
    }
}
