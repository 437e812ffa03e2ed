/*
 * Saves a personalized-news response as the "personalized_politics" article stream. It builds
 * entities from the response's politics items, marks those whose uuid is in the bookmark ids from
 * PersonalizedNewsFetcher, and replaces the stored stream in one transaction. The Boolean it
 * returns becomes the value of the fetcher's Single.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.database.SQLException;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsContent;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsItem;
import com.yahoo.apps.yahooapp.model.remote.model.news.PersonalizedNewsResponse;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import io.reactivex.functions.Function;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

final class PersonalizedNewsSaver<T, R> implements Function<T, R> {
    final PersonalizedNewsFetcher fetcher;
    /**
     * Bookmark ids collected by PersonalizedNewsFetcher; a fetched item counts as bookmarked when
     * its uuid equals one of them.
     */
    final List bookmarkedIds;

    PersonalizedNewsSaver(PersonalizedNewsFetcher fetcher, List bookmarkedIds) {
        this.fetcher = fetcher;
        this.bookmarkedIds = bookmarkedIds;
    }

    @Override
    public final Object apply(Object o1) {
        return save((PersonalizedNewsResponse) o1);
    }

    // Replaces the stored politics articles, flagging those that are already bookmarked.
    private boolean save(PersonalizedNewsResponse response) {
        List list = new ArrayList<>();
        // A null response, politics section or item list leaves the entity list empty; that still
        // clears the stored stream below.
        if (response != null) {
            PersonalizedNewsResponse.Politics politics = response.getPolitics();
            if (politics != null) {
                List<NewsItem> items = politics.getItems();
                if (items != null) {
                    Collection collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                    for (NewsItem item : items) {
                        // Items with no content or no uuid are skipped, so the stream holds only
                        // articles that have a uuid.
                        if (item != null) {
                            NewsContent content = item.getContent();
                            if (content != null) {
                                String uuid = content.getUuid();
                                if (uuid != null) {
                                    boolean bookmarked = false;
                                    for (Object bookmarkedId : bookmarkedIds) {
                                        // Objects.equals copes with null ids in the bookmark list;
                                        // the loop stops at the first match.
                                        if (Objects.equals(bookmarkedId, uuid)) {
                                            bookmarked = true;
                                            break;
                                        }
                                    }
                                    list.add(NewsEntity.Factory.fromNewsItem(item,
                                            "personalized_politics", item.getContextType(), bookmarked));
                                }
                            }
                        }
                        collection.add(Unit.INSTANCE);
                    }
                }
            }
        }
        // Null entries are dropped before the write.
        List entities = CollectionsKt.filterNotNull(list);
        try {
            fetcher.topicsRepository.getDatabase().beginTransaction();
            // The delete always runs, so an empty response clears the stored politics articles and
            // still returns true; insertArticles is called only when there is something to insert.
            fetcher.topicsRepository.getDao().deleteArticlesByStream("personalized_politics");
            if (!entities.isEmpty()) {
                fetcher.topicsRepository.getDao().insertArticles(entities);
            }
            fetcher.topicsRepository.getDatabase().setTransactionSuccessful();
        } catch (SQLException e1) {
            YCrashManager.logHandledException(e1);
            return false;
        } finally {
            fetcher.topicsRepository.getDatabase().endTransaction();
        }
        return true;
    }
}
