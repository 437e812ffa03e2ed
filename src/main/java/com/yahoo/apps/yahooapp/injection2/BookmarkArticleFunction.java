/*
 * Maps an article-by-uuid response to one NewsEntity on the bookmark lookup path.
 * BookmarkFetchFunction creates it with the bookmark count it received, and apply reads the news
 * type back from that function. When several articles carry content, the entity built from the
 * last of them is returned; null comes back when none has content.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchArticleByUUIDOrUrlResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import io.reactivex.functions.Function;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class BookmarkArticleFunction<T, R> implements Function<T, R> {
    BookmarkArticleFunction(BookmarkFetchFunction fetchFunction, Integer count) {
        this.fetchFunction = fetchFunction;
        this.count = count;
    }

    @Override
    public final R apply(T value) {
        TechCrunchArticleByUUIDOrUrlResponse response = (TechCrunchArticleByUUIDOrUrlResponse) value;
        NewsEntity entity = null;
        if (response != null) {
            TechCrunchArticleByUUIDOrUrlResponse.Data data = response.getData();
            if (data != null) {
                List<TechCrunchArticleByUUIDOrUrlResponse.Data.Main> mainList = data.getMain();
                if (mainList != null) {
                    Iterable<TechCrunchArticleByUUIDOrUrlResponse.Data.Main> iterable = mainList;
                    Collection results = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10)));
                    for (TechCrunchArticleByUUIDOrUrlResponse.Data.Main article : iterable) {
                        if ((article != null ? article.getContent() : null) != null) {
                            String newsType = this.fetchFunction.newsType;
                            TechCrunchArticleByUUIDOrUrlResponse.Data.Main.Content content = article.getContent();
                            String contextType = content != null ? content.getContextType() : null;
                            // Unboxes the count; BookmarkFetchFunction rejects a null count before
                            // this function is built, so unboxing here does not meet null from
                            // that path.
                            int countValue = this.count;
                            boolean isBookmarked = false;
                            // Any positive count marks the entity bookmarked, and zero or below
                            // leaves it false. Example: count 2 gives true, count 0 gives false.
                            if (countValue > 0) {
                                isBookmarked = true;
                            }
                            // Each pass overwrites entity, so with articles A and B both having
                            // content, B's entity is the one returned.
                            entity = NewsEntity.Factory.fromTechCrunchArticleMain(article, newsType, contextType, isBookmarked);
                        }

                        results.add(Unit.INSTANCE);
                    }
                }
            }
        }

        return (R) entity;
    }

    final BookmarkFetchFunction fetchFunction;
    final Integer count;
}
