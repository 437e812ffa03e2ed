/*
 * Maps an article response fetched by url to a NewsEntity tagged "news_single_article"; it is the
 * final map step of fetchArticleByUrl and holds no state, so one shared INSTANCE serves every
 * call. Every article in the response is examined, and the entity built from the last one with
 * content is the result. If the response, its data, its article list or every article's content is
 * missing, null is returned.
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

final class SingleArticleFunction<T, R> implements Function<T, R> {
    public static final SingleArticleFunction INSTANCE = new SingleArticleFunction();

    SingleArticleFunction() {
    }

    @Override
    public final R apply(T it) {
        TechCrunchArticleByUUIDOrUrlResponse response = (TechCrunchArticleByUUIDOrUrlResponse) (Object) it;
        NewsEntity entity = null;
        if (response != null) {
            TechCrunchArticleByUUIDOrUrlResponse.Data data = response.getData();
            if (data != null) {
                List<TechCrunchArticleByUUIDOrUrlResponse.Data.Main> mainList = data.getMain();
                if (mainList != null) {
                    Iterable<TechCrunchArticleByUUIDOrUrlResponse.Data.Main> iterable = mainList;
                    Collection results = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10)));
                    // Example: for articles [no content, X, Y] the loop builds X, then overwrites
                    // it with Y.
                    for (TechCrunchArticleByUUIDOrUrlResponse.Data.Main article : iterable) {
                        if ((article != null ? article.getContent() : null) != null) {
                            TechCrunchArticleByUUIDOrUrlResponse.Data.Main.Content content = article.getContent();
                            // Content was checked non-null just above, so the context type here
                            // comes from that content.
                            entity = NewsEntity.Factory.fromTechCrunchArticle(article, "news_single_article",
                                    content != null ? content.getContextType() : null);
                        }

                        results.add(Unit.INSTANCE);
                    }
                }
            }
        }

        return (R) entity;
    }
}
