/*
 * Turns an article-by-uuid response into stored saved articles, and is the map step of
 * fetchSavedArticles. apply casts the value and calls saveArticleResponse. That method first
 * records the subscription flag in shared preferences, then builds one NewsEntity per article that
 * has content, and writes each one as a bookmark. Last, it inserts the whole list in one database
 * transaction through ArticleSaveRunnable. The emitted Boolean is true only when at least one
 * entity was built and the insert did not throw SQLException.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.SharedPreferences;
import android.database.SQLException;

import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchArticleByUUIDOrUrlResponse;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import io.reactivex.functions.Function;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class ArticleSaveFunction<T, R> implements Function<T, R> {
    ArticleSaveFunction(TechCrunchRepository repository, String moduleName) {
        this.repository = repository;
        this.moduleName = moduleName;
    }

    /**
     * The unchecked cast to R means callers receive a Boolean whatever R they declare, and any
     * non-response value fails with ClassCastException.
     */
    @Override
    public final R apply(T value) {
        return (R) Boolean.valueOf(this.saveArticleResponse((TechCrunchArticleByUUIDOrUrlResponse) value));
    }

    /**
     * Save article for bookmark.
     * @param responseDto returned response in type TechCrunchArticleByUUIDOrUrlResponse
     * @return boolean value if save is successful or not
     */
    private boolean saveArticleResponse(TechCrunchArticleByUUIDOrUrlResponse responseDto) {
        // The flag is written before any article is parsed, so it is stored even when the response
        // holds no articles and false is returned.
        SharedPreferences.Editor editor = this.repository.getSharedPreferences().edit();
        TechCrunchArticleByUUIDOrUrlResponse.Data data;
        TechCrunchArticleByUUIDOrUrlResponse.Data.ExtraCrunch extracrunch;
        Boolean subscribed;
        boolean isSubscribed;
        // A null anywhere in the chain of response, data, extracrunch and subscribed stores false
        // rather than keeping the previous value.
        if (responseDto != null && (data = responseDto.getData()) != null && (extracrunch = data.getExtracrunch()) != null
                && (subscribed = extracrunch.getSubscribed()) != null) {
            isSubscribed = subscribed;
        } else {
            isSubscribed = false;
        }
        editor.putBoolean("extracrunch_membership_status", isSubscribed);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the flag does not wait for the database save below.
        editor.apply();
        List entities = (List) (new ArrayList());
        if (responseDto != null) {
            TechCrunchArticleByUUIDOrUrlResponse.Data articleData = responseDto.getData();
            if (articleData != null) {
                List<TechCrunchArticleByUUIDOrUrlResponse.Data.Main> mainList = articleData.getMain();
                if (mainList != null) {
                    Iterable<TechCrunchArticleByUUIDOrUrlResponse.Data.Main> iterable = mainList;
                    Collection results = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10)));
                    // Articles that are null or have no content are skipped; the rest go through
                    // the factory with their content's context type and this module name.
                    for (TechCrunchArticleByUUIDOrUrlResponse.Data.Main article : iterable) {
                        String contextType = null;
                        if ((article != null ? article.getContent() : null) != null) {
                            TechCrunchArticleByUUIDOrUrlResponse.Data.Main.Content content = article.getContent();
                            if (content != null) {
                                contextType = content.getContextType();
                            }

                            // A null entity from the factory is dropped, so it neither becomes a
                            // bookmark nor counts toward the result.
                            NewsEntity entity = NewsEntity.Factory.fromTechCrunchArticle(article, this.moduleName, contextType);
                            if (entity != null) {
                                BookmarksRepository bookmarksRepository = this.repository.bookmarksRepository;
                                if (bookmarksRepository == null) {
                                    // Throws UninitializedPropertyAccessException when the
                                    // repository's bookmarksRepository was never set, and that
                                    // error ends the stream.
                                    Intrinsics.throwUninitializedPropertyAccessException("bookmarksRepository");
                                }

                                Intrinsics.checkParameterIsNotNull(entity, "newsEntity");
                                // Copies every entity field into a BookmarkEntity. This update
                                // runs before and outside the transaction below, so it stays in
                                // place even if the later insert fails.
                                bookmarksRepository.updateBookmark(new BookmarkEntity(entity.id, entity.type, entity.title, entity.url,
                                        entity.timestampSec, entity.imageUrl, entity.coverImageUrl, entity.author, entity.provider,
                                        entity.body, entity.articleType, entity.videoUuid, entity.videoUrl, entity.contextType,
                                        entity.json, entity.newsReadId, entity.providerLogoUrl, entity.extraCrunchContent), true);
                                entities.add(entity);
                            }
                        }

                        results.add(Unit.INSTANCE);
                    }
                }
            }
        }

        // Example: a response whose three articles all lack content leaves the list empty, so
        // false is returned and no transaction is opened.
        if (entities.isEmpty()) {
            return false;
        } else {
            try {
                // A SQLException is logged, and false is returned.
                this.repository.getDatabase().runInTransaction((Runnable) (new ArticleSaveRunnable(this, entities)));
            } catch (SQLException exception) {
                YCrashManager.logHandledException((Throwable) exception);
                return false;
            }

            // Reached only after runInTransaction returns; exception types other than SQLException
            // leave apply and fail the stream instead.
            return true;
        }
    }

    final TechCrunchRepository repository;
    final String moduleName;
}
