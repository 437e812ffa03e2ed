/*
 * Marks each news entity whose id appears in a list of bookmarked ids as bookmarked, serving as
 * the map step that follows the bookmark lookup in PoliticsBookmarkLoader. The entity list is
 * captured at construction and its objects are changed in place, then the same list is returned.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.Function;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * Example: entities with ids 1, 2 and 3 and a bookmarked list of [2] leave only entity 2 flagged
 * true.
 */
final class BookmarkFlagSetter<T, R> implements Function<T, R> {
    final List entityList;

    BookmarkFlagSetter(List entityList) {
        this.entityList = entityList;
    }

    @Override
    public final Object apply(Object o) {
        List bookmarkedIds = (List) o;
        Collection collection = new ArrayList<>();
        for (Object entity : (Iterable) entityList) {
            // Entities not found in the id list are left untouched, so a flag that is already true
            // is never cleared here.
            if (bookmarkedIds.contains(((NewsEntity) entity).id)) {
                collection.add(entity);
            }
        }
        Iterable bookmarkedEntities = (List) collection;
        Collection collection1 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(bookmarkedEntities, 10));
        Iterator iterator = bookmarkedEntities.iterator();
        while (iterator.hasNext()) {
            ((NewsEntity) iterator.next()).bookmarked = true;
            collection1.add(Unit.INSTANCE);
        }
        return entityList;
    }
}
