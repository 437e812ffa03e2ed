/*
 * Maps a topic news response to TopicNewsData: a list of NewsArticle views built from the response
 * items, plus the category the response reports. Each item with content and a uuid becomes a
 * NewsEntity with an empty stream name, flagged bookmarked when its uuid is among the bookmark
 * ids. A null response, result or item list yields an empty article list. The category is null
 * whenever the response or its result is null.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.local.view.TopicNewsData;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsContent;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsItem;
import com.yahoo.apps.yahooapp.model.remote.model.news.TopicNewsResponse;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class TopicNewsMapper<T, R> implements Function<T, R> {
    /**
     * Bookmark ids from TopicNewsFetcher; each element must be a String, since each one is cast
     * before comparison.
     */
    final List existingIds;

    @Override
    public final Object apply(Object obj) {
        TopicNewsResponse topicNewsResponse = (TopicNewsResponse) obj;
        List topicNewsItemList = new ArrayList();
        if (topicNewsResponse != null) {
            TopicNewsResponse.TopicNewsResult result = topicNewsResponse.getResult();
            if (result != null) {
                List<NewsItem> it = result.getItems();
                if (it != null) {
                    Iterable<NewsItem> itemIterable = it;
                    Collection mappedItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(itemIterable, 10));
                    for (NewsItem newsItem : itemIterable) {
                        NewsContent content = newsItem.getContent();
                        if (content != null) {
                            String uuid = content.getUuid();
                            if (uuid != null) {
                                // Collects every matching id, but only whether the list is empty
                                // matters, so duplicates in existingIds still give a single true
                                // flag. For example, ids [a, b] with uuid b give true.
                                Collection matchingIds = new ArrayList();
                                for (Object element : (Iterable) existingIds) {
                                    String existingId = (String) element;
                                    if (Intrinsics.areEqual(existingId, uuid)) {
                                        matchingIds.add(element);
                                    }
                                }
                                boolean isCardBookmarked = !matchingIds.isEmpty();

                                topicNewsItemList.add(NewsEntity.Factory.fromNewsContent(newsItem.getContent(), "", newsItem.getContextType(), isCardBookmarked));
                            }
                        }
                        mappedItems.add(Unit.INSTANCE);
                    }
                }
            }
        }
        // filterNotNull drops null entities before conversion, so together with skipped items the
        // article list can be shorter than the item list.
        List<NewsArticle> newsArticles = NewsArticle.companion.toNewsArticles(CollectionsKt.filterNotNull((Iterable) topicNewsItemList));
        String category = topicNewsResponse != null && topicNewsResponse.getResult() != null ? topicNewsResponse.getResult().getCategory() : null;
        return new TopicNewsData(newsArticles, category);
    }

    TopicNewsMapper(List list) {
        this.existingIds = list;
    }
}
