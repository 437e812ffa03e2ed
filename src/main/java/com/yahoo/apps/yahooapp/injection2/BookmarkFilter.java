/*
 * Flags stored news entities as bookmarked. The function receives the list of bookmarked ids and
 * matches it against the entity list captured at construction. Matching entities get their
 * bookmarked flag set in place, and the same list instance is returned.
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
import kotlin.jvm.internal.Intrinsics;

final class BookmarkFilter<T, R> implements Function<T, R> {
    final List entities;

    BookmarkFilter(List list) {
        this.entities = list;
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        Intrinsics.checkParameterIsNotNull(list, "bookmarkedIds");
        List entityList = this.entities;
        Intrinsics.checkExpressionValueIsNotNull((Object) entityList, "entityList");
        Iterable iterable = entityList;
        Collection arrayList = new ArrayList();
        for (Object entity : iterable) {
            // Example: entities with ids a, b and c and bookmarkedIds [b] keep only b here, so
            // b.bookmarked becomes true and the returned list is still a, b, c. Entities whose id
            // is absent keep their current flag, which this class never sets to false.
            if (list.contains(((NewsEntity) entity).id)) {
                arrayList.add(entity);
            }
        }
        Iterable bookmarked = (List) arrayList;
        ArrayList results = new ArrayList(CollectionsKt.collectionSizeOrDefault(bookmarked, 10));
        Iterator iterator = bookmarked.iterator();
        while (iterator.hasNext()) {
            ((NewsEntity) iterator.next()).bookmarked = true;
            results.add(Unit.INSTANCE);
        }
        return this.entities;
    }
}
