package com.yahoo.apps.yahooapp.injection2;

import android.database.SQLException;

import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base for prefetchers that store news entities one at a time. After each store it checks the row
 * count of that type and trims the type once the count passes a limit.
 */
public abstract class BasePrefetcher extends BaseRepository {

    public static final BasePrefetcher.Companion Companion = new BasePrefetcher.Companion((byte) 0);

    public ArticleDao dao;

    /**
     * Holds the purge-check subscriptions. Both the purge path and the error path act on it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static final CompositeDisposable getDisposables(BasePrefetcher prefetcher) {
        return prefetcher.disposables;
    }

    public final ArticleDao getDao() {
        ArticleDao articleDao = this.dao;
        if (articleDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dao");
        }

        return articleDao;
    }

    /**
     * Inserts one entity in its own transaction. Afterwards, whether or not the insert succeeded,
     * it starts a count of the type's rows that may lead to a purge.
     */
    public final void storeNewsEntity(String tag, final NewsEntity entity, final String type) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(entity, "entity");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Log.debug(tag, "Prefetch storing news entity: " + entity.id);

        try {
            this.getDatabase().beginTransaction();
            ArticleDao articleDao = this.dao;
            if (articleDao == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dao");
            }

            articleDao.insert(CollectionsKt.listOf(entity));
            this.getDatabase().setTransactionSuccessful();
        } catch (SQLException exception) {
            YCrashManager.logHandledException((Throwable) exception);
        } finally {
            this.getDatabase().endTransaction();
            ArticleDao articleDao = this.dao;
            if (articleDao == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dao");
            }
            // This runs in finally, so a failed insert still triggers the purge check.
            disposables.add(articleDao.countByType(type).subscribeOn(Schedulers.io()).subscribe((Consumer) new PurgeCheckObserver(this, tag, type), (Consumer) (new Consumer() {
                @Override
                public final void accept(Object o) {
                    Throwable error = (Throwable) o;
                    Log.error(tag, "Error while purge check: " + error.getMessage());
                    YCrashManager.logHandledException(error);
                    BasePrefetcher.getDisposables(BasePrefetcher.this).clear();
                }
            })));
        }

    }

    public final void prefetchCoverImage(String tag, String imageUrl) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Log.debug(tag, "Prefetch storing news cover image: " + imageUrl);
        com.bumptech.glide.Glide.with(getAppContext()).downloadOnly().load(imageUrl)
                .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(
                        com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)).submit();
    }

    public abstract void prefetchCategory(String tag);

    public static final class Companion {

        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    // Purges stored entities of a type once their count exceeds the store limit
    static final class PurgeCheckObserver<T> implements Consumer {

        final int keepCount;
        final int storeLimit;
        final String tag;
        final String type;

        final BasePrefetcher prefetcher;

        @Override
        public final void accept(Object o) {
            Integer count = (Integer) o;

            // With storeLimit 25, a count of 26 calls deleteOldest(type, 30). A count of 25 or a
            // null count does nothing.
            if (count != null && count > this.storeLimit) {
                Log.debug(tag, "Store limit exceeded: " + count + ", will purge");
                this.prefetcher.getDao().deleteOldest(type, this.keepCount);

                BasePrefetcher.getDisposables(this.prefetcher).clear();
            }
        }

        PurgeCheckObserver(BasePrefetcher prefetcher, String tag, String type) {
            this.prefetcher = prefetcher;
            this.storeLimit = 25;
            this.tag = tag;
            this.type = type;
            this.keepCount = 30;
        }
    }
}
