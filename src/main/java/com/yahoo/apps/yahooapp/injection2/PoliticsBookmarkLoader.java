package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.reactivex.functions.Function;
import kotlin.collections.CollectionsKt;
import io.reactivex.schedulers.Schedulers;

/**
 * For each emitted article list, asks the bookmark DAO which of the list's uuids are bookmarked.
 * BookmarkFlagSetter then marks those entities.
 */
final class PoliticsBookmarkLoader<T, R> implements Function {
    final TopicsRepository topicsRepository;

    PoliticsBookmarkLoader(TopicsRepository topicsRepository) {
        this.topicsRepository = topicsRepository;
    }

    @Override
    public final Object apply(Object o) {
        // The same list instance is flagged in place and emitted again; it is not copied.
        List entityList = (List) o;
        Iterable<NewsEntity> iterable = (Iterable) entityList;
        Collection collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (NewsEntity entity : iterable) {
            collection.add(entity.uuid);
        }
        List ids = (List) collection;
        BookmarkDao bookmarksDao = topicsRepository.bookmarksDao;
        return bookmarksDao.getBookmarkedIds(ids).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).toFlowable()
                .map(new BookmarkFlagSetter(entityList));
    }
}
