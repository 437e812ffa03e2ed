/*
 * Stores and reads news article rows in a Room-backed SQLite database, implementing ArticleDao.
 * The constructor builds one insertion adapter and five reusable shared statements. Each write
 * method acquires its statement, binds arguments, runs it inside a database transaction and
 * releases it in a finally block. Read methods bind a pooled RoomSQLiteQuery and wrap a callable
 * that maps cursor columns to NewsEntity objects, returned as an RxJava Flowable that re-queries
 * on table changes, a one-shot Single, or a paging DataSource.Factory built by
 * NewsDataSourceFactory. The column names written by the insert must match the names read back by
 * every mapper here and in NewsLimitOffsetDataSource.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * Write methods block the caller until their transaction ends. Query methods only bind SQL and
 * build the stream or factory; the SQL runs later, when the result is subscribed to or paged.
 */
public final class NewsDaoImpl implements ArticleDao {
    /**
     * Package-private because NewsDataSourceFactory reads it through the DAO to build each paging
     * data source.
     */
    final RoomDatabase database;

    /**
     * Compiled once and reused for every batch insert; it binds one NewsEntity per row in the
     * column order of its INSERT.
     */
    private final EntityInsertionAdapter<NewsEntity> insertionAdapter;

    /**
     * Reusable delete of every row of one type, acquired and released around each call of
     * deleteArticlesByStream.
     */
    private final SharedSQLiteStatement deleteByTypeStatement;

    /**
     * Used by deleteOldest; its query takes the type in two placeholders and the keep count in the
     * third.
     */
    private final SharedSQLiteStatement trimByTypeStatement;

    /**
     * Parameterless update used by trimArticles to copy bookmark membership from the Bookmarks
     * table into the News flag.
     */
    private final SharedSQLiteStatement markBookmarkedStatement;

    /**
     * Sets one article's is_bookmarked flag; used by deleteArticlesByCategory.
     */
    private final SharedSQLiteStatement setBookmarkedStatement;

    /**
     * Clears one article's is_bookmarked flag; used by deleteArticle.
     */
    private final SharedSQLiteStatement clearBookmarkedStatement;

    /**
     * Only builds statement objects and runs no SQL, because a SharedSQLiteStatement compiles its
     * query lazily on its first acquire.
     */
    public NewsDaoImpl(RoomDatabase roomDatabase) {
        database = roomDatabase;
        // The adapter binds and executes its insert once per list element, reusing the same
        // compiled statement.
        insertionAdapter = new EntityInsertionAdapter<NewsEntity>(roomDatabase) {
            @Override
            public final String createQuery() {
                // OR IGNORE skips any row that clashes with a stored row on a unique key, so
                // re-inserting a stored article keeps the stored row, including its is_bookmarked
                // flag, instead of failing the whole batch. The 21 placeholders map by position to
                // bind indices 1 to 21 below.
                return "INSERT OR IGNORE INTO `News`(`id`,`type`,`title`,`url`,`timestamp`,`image_url`,`cover_image_url`,`author`,`provider`,`body`,`article_type`,`video_uuid`,`video_url`,`context_type`,`json`,`NRId`,`provider_logo_url`,`is_bookmarked`,`pagination_uuids`,`breaking_news`,`is_extracrunch_content`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, NewsEntity newsEntity) {
                if (newsEntity.id == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, newsEntity.id);
                }
                if (newsEntity.type == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, newsEntity.type);
                }
                if (newsEntity.title == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, newsEntity.title);
                }
                if (newsEntity.url == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, newsEntity.url);
                }
                // timestampSec is a primitive long, so it is bound with no null check. It fills
                // the timestamp column that the read queries sort by.
                supportSQLiteStatement.bindLong(5, newsEntity.timestampSec);
                if (newsEntity.imageUrl == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, newsEntity.imageUrl);
                }
                if (newsEntity.coverImageUrl == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, newsEntity.coverImageUrl);
                }
                if (newsEntity.author == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, newsEntity.author);
                }
                if (newsEntity.provider == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, newsEntity.provider);
                }
                if (newsEntity.body == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, newsEntity.body);
                }
                if (newsEntity.articleType == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, newsEntity.articleType);
                }
                if (newsEntity.videoUuid == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, newsEntity.videoUuid);
                }
                if (newsEntity.videoUrl == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, newsEntity.videoUrl);
                }
                if (newsEntity.contextType == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, newsEntity.contextType);
                }
                if (newsEntity.json == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, newsEntity.json);
                }
                if (newsEntity.newsReadId == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, newsEntity.newsReadId);
                }
                if (newsEntity.providerLogoUrl == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, newsEntity.providerLogoUrl);
                }
                // Booleans are stored as 1 or 0, and the readers turn any non-zero value back into
                // true.
                supportSQLiteStatement.bindLong(18, newsEntity.bookmarked ? 1 : 0);
                if (newsEntity.paginationUuids == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    supportSQLiteStatement.bindString(19, newsEntity.paginationUuids);
                }
                supportSQLiteStatement.bindLong(20, newsEntity.breakingNews ? 1 : 0);
                supportSQLiteStatement.bindLong(21, newsEntity.extraCrunchContent ? 1 : 0);
            }
        };
        // Removes every article of one type in a single statement, whether or not it is
        // bookmarked.
        deleteByTypeStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public final String createQuery() {
                return "DELETE FROM News WHERE type = ?";
            }
        };
        // Keeps only the given number of rows of a type, highest ids first
        trimByTypeStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public final String createQuery() {
                // For example, with keep count 2 and ids a, b and c of one type, b and c stay and
                // a is deleted. A keep count of 0 empties the subquery and deletes every row of
                // the type. A negative count means no limit in SQLite, so it deletes nothing.
                return "DELETE FROM News WHERE type = ? AND id NOT IN (SELECT id FROM News WHERE type = ?  ORDER BY id DESC LIMIT ?)";
            }
        };
        markBookmarkedStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public final String createQuery() {
                // This only sets flags and never clears them: a News row whose id is no longer in
                // Bookmarks keeps is_bookmarked = 1.
                return "UPDATE News SET is_bookmarked = 1 WHERE EXISTS (SELECT id FROM Bookmarks WHERE id = News.id)";
            }
        };
        setBookmarkedStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public final String createQuery() {
                // A null or unknown id matches no row, so the update changes nothing.
                return "UPDATE News SET is_bookmarked = 1 WHERE id = ?";
            }
        };
        clearBookmarkedStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public final String createQuery() {
                return "UPDATE News SET is_bookmarked = 0 WHERE id = ?";
            }
        };
    }

    @Override
    public final void insertArticles(List<NewsEntity> list) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void insertAll(List<NewsEntity> list) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void deleteArticlesByStream(String type) {
        // The shared statement is acquired before the transaction and released only after
        // endTransaction. It is therefore returned to reuse even when binding or execution throws.
        SupportSQLiteStatement acquire = deleteByTypeStatement.acquire();
        database.beginTransaction();
        try {
            // A null type binds SQL NULL, and type = NULL is never true, so the call then deletes
            // nothing but still commits.
            if (type == null) {
                acquire.bindNull(1);
            } else {
                acquire.bindString(1, type);
            }
            acquire.executeUpdateDelete();
            // Marking success after the delete lets endTransaction commit; an exception in
            // executeUpdateDelete skips this line and rolls back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByTypeStatement.release(acquire);
        }
    }

    @Override
    public final void deleteOldest(String type, int keepCount) {
        SupportSQLiteStatement acquire = trimByTypeStatement.acquire();
        database.beginTransaction();
        try {
            // The type is bound twice because the query names it once for the outer DELETE and
            // once for the subquery. An unbound second placeholder would be NULL, which would
            // empty the subquery and delete every row of the type.
            if (type == null) {
                acquire.bindNull(1);
            } else {
                acquire.bindString(1, type);
            }
            if (type == null) {
                acquire.bindNull(2);
            } else {
                acquire.bindString(2, type);
            }
            // keepCount widens to long for the LIMIT placeholder, so any int value binds without
            // overflow.
            acquire.bindLong(3, (long) keepCount);
            acquire.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            trimByTypeStatement.release(acquire);
        }
    }

    @Override
    public final void trimArticles() {
        SupportSQLiteStatement acquire = markBookmarkedStatement.acquire();
        database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            markBookmarkedStatement.release(acquire);
        }
    }

    @Override
    public final void deleteArticlesByCategory(String id) {
        SupportSQLiteStatement acquire = setBookmarkedStatement.acquire();
        database.beginTransaction();
        try {
            if (id == null) {
                acquire.bindNull(1);
            } else {
                acquire.bindString(1, id);
            }
            acquire.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            setBookmarkedStatement.release(acquire);
        }
    }

    @Override
    public final void deleteArticle(String id) {
        SupportSQLiteStatement acquire = clearBookmarkedStatement.acquire();
        database.beginTransaction();
        try {
            if (id == null) {
                acquire.bindNull(1);
            } else {
                acquire.bindString(1, id);
            }
            acquire.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearBookmarkedStatement.release(acquire);
        }
    }

    @Override
    public final Flowable<List<NewsEntity>> getArticlesForCategory(int limit, String type) {
        // The LEFT JOIN keeps articles that have no NewsRead row. The 2 is the number of
        // placeholders the pooled query must hold.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT *, NewsRead.readId AS NRId FROM News LEFT JOIN NewsRead ON News.id = NewsRead.readId WHERE type = ? ORDER BY timestamp DESC LIMIT ?", 2);
        if (type == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, type);
        }
        // In SQLite a negative limit means no upper bound, so passing -1 returns every article of
        // the type.
        acquire.bindLong(2, (long) limit);
        // Listing NewsRead makes a change to read state re-emit the list, even when no News row
        // changed.
        return RxRoom.createFlowable(database, new String[]{"News", "NewsRead"}, new Callable<List<NewsEntity>>() {
            @Override
            protected final void finalize() {
                acquire.release();
            }

            @Override
            public final List<NewsEntity> call() throws Exception {
                // Each emission runs the bound query again and builds a new list, so subscribers
                // never share a mutable list between emissions.
                Cursor query = database.query(acquire);
                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException for an absent column,
                    // which fails the stream instead of producing half-filled entities.
                    int idIndex = query.getColumnIndexOrThrow("id");
                    int typeIndex = query.getColumnIndexOrThrow("type");
                    int titleIndex = query.getColumnIndexOrThrow("title");
                    int urlIndex = query.getColumnIndexOrThrow("url");
                    int timestampIndex = query.getColumnIndexOrThrow("timestamp");
                    int imageUrlIndex = query.getColumnIndexOrThrow("image_url");
                    int coverImageUrlIndex = query.getColumnIndexOrThrow("cover_image_url");
                    int authorIndex = query.getColumnIndexOrThrow("author");
                    int providerIndex = query.getColumnIndexOrThrow("provider");
                    int bodyIndex = query.getColumnIndexOrThrow("body");
                    int articleTypeIndex = query.getColumnIndexOrThrow("article_type");
                    int videoUuidIndex = query.getColumnIndexOrThrow("video_uuid");
                    int videoUrlIndex = query.getColumnIndexOrThrow("video_url");
                    int contextTypeIndex = query.getColumnIndexOrThrow("context_type");
                    int jsonIndex = query.getColumnIndexOrThrow("json");
                    int nrIdIndex = query.getColumnIndexOrThrow("NRId");
                    int providerLogoUrlIndex = query.getColumnIndexOrThrow("provider_logo_url");
                    int isBookmarkedIndex = query.getColumnIndexOrThrow("is_bookmarked");
                    int paginationUuidsIndex = query.getColumnIndexOrThrow("pagination_uuids");
                    int isBreakingNewsIndex = query.getColumnIndexOrThrow("breaking_news");
                    int isExtraCrunchContentIndex = query.getColumnIndexOrThrow("is_extracrunch_content");
                    // NRId is looked up and read a second time; that value is not used
                    int repeatedNrIdIndex = query.getColumnIndexOrThrow("NRId");
                    // getCount sizes the list up front, and an empty result gives an empty list,
                    // not null.
                    List<NewsEntity> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        // Arguments follow the NewsEntity constructor order, which is also the
                        // insert binder's order. The integer flag columns become true for any
                        // non-zero value.
                        NewsEntity newsEntity = new NewsEntity(query.getString(idIndex), query.getString(typeIndex), query.getString(titleIndex), query.getString(urlIndex), query.getLong(timestampIndex), query.getString(imageUrlIndex), query.getString(coverImageUrlIndex), query.getString(authorIndex), query.getString(providerIndex), query.getString(bodyIndex), query.getString(articleTypeIndex), query.getString(videoUuidIndex), query.getString(videoUrlIndex), query.getString(contextTypeIndex), query.getString(jsonIndex), query.getString(nrIdIndex), query.getString(providerLogoUrlIndex), query.getInt(isBookmarkedIndex) != 0, query.getString(paginationUuidsIndex), query.getInt(isBreakingNewsIndex) != 0, query.getInt(isExtraCrunchContentIndex) != 0);
                        query.getString(repeatedNrIdIndex);
                        arrayList.add(newsEntity);
                    }
                    return arrayList;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup or conversion
                    // throws.
                    query.close();
                }
            }
        });
    }

    @Override
    public final Flowable<List<NewsEntity>> getNewsByType(String type) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT *, NewsRead.readId AS NRId FROM News LEFT JOIN NewsRead ON News.id = NewsRead.readId WHERE type = ?", 1);
        if (type == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, type);
        }
        // Observes the same two tables as getArticlesForCategory, because the same join is read.
        return RxRoom.createFlowable(database, new String[]{"News", "NewsRead"}, new Callable<List<NewsEntity>>() {
            @Override
            protected final void finalize() {
                acquire.release();
            }

            @Override
            public final List<NewsEntity> call() throws Exception {
                // The cursor mapping matches the other join readers. A change to the entity's
                // columns must be made in every mapper in this file and in
                // NewsLimitOffsetDataSource.
                Cursor query = database.query(acquire);
                try {
                    int idIndex = query.getColumnIndexOrThrow("id");
                    int typeIndex = query.getColumnIndexOrThrow("type");
                    int titleIndex = query.getColumnIndexOrThrow("title");
                    int urlIndex = query.getColumnIndexOrThrow("url");
                    int timestampIndex = query.getColumnIndexOrThrow("timestamp");
                    int imageUrlIndex = query.getColumnIndexOrThrow("image_url");
                    int coverImageUrlIndex = query.getColumnIndexOrThrow("cover_image_url");
                    int authorIndex = query.getColumnIndexOrThrow("author");
                    int providerIndex = query.getColumnIndexOrThrow("provider");
                    int bodyIndex = query.getColumnIndexOrThrow("body");
                    int articleTypeIndex = query.getColumnIndexOrThrow("article_type");
                    int videoUuidIndex = query.getColumnIndexOrThrow("video_uuid");
                    int videoUrlIndex = query.getColumnIndexOrThrow("video_url");
                    int contextTypeIndex = query.getColumnIndexOrThrow("context_type");
                    int jsonIndex = query.getColumnIndexOrThrow("json");
                    int nrIdIndex = query.getColumnIndexOrThrow("NRId");
                    int providerLogoUrlIndex = query.getColumnIndexOrThrow("provider_logo_url");
                    int isBookmarkedIndex = query.getColumnIndexOrThrow("is_bookmarked");
                    int paginationUuidsIndex = query.getColumnIndexOrThrow("pagination_uuids");
                    int isBreakingNewsIndex = query.getColumnIndexOrThrow("breaking_news");
                    int isExtraCrunchContentIndex = query.getColumnIndexOrThrow("is_extracrunch_content");
                    // NRId is looked up and read a second time; that value is not used
                    int repeatedNrIdIndex = query.getColumnIndexOrThrow("NRId");
                    List<NewsEntity> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        NewsEntity newsEntity = new NewsEntity(query.getString(idIndex), query.getString(typeIndex), query.getString(titleIndex), query.getString(urlIndex), query.getLong(timestampIndex), query.getString(imageUrlIndex), query.getString(coverImageUrlIndex), query.getString(authorIndex), query.getString(providerIndex), query.getString(bodyIndex), query.getString(articleTypeIndex), query.getString(videoUuidIndex), query.getString(videoUrlIndex), query.getString(contextTypeIndex), query.getString(jsonIndex), query.getString(nrIdIndex), query.getString(providerLogoUrlIndex), query.getInt(isBookmarkedIndex) != 0, query.getString(paginationUuidsIndex), query.getInt(isBreakingNewsIndex) != 0, query.getInt(isExtraCrunchContentIndex) != 0);
                        query.getString(repeatedNrIdIndex);
                        arrayList.add(newsEntity);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public final Flowable<List<NewsEntity>> getArticles(int limit, String type) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT *, NewsRead.readId AS NRId FROM News LEFT JOIN NewsRead ON News.id = NewsRead.readId WHERE type = ? LIMIT ?", 2);
        acquire.bindString(1, type);
        acquire.bindLong(2, (long) limit);
        // Re-runs on changes to News or NewsRead, like the other join readers.
        return RxRoom.createFlowable(database, new String[]{"News", "NewsRead"}, new Callable<List<NewsEntity>>() {
            @Override
            protected final void finalize() {
                acquire.release();
            }

            @Override
            public final List<NewsEntity> call() throws Exception {
                Cursor query = database.query(acquire);
                try {
                    int idIndex = query.getColumnIndexOrThrow("id");
                    int typeIndex = query.getColumnIndexOrThrow("type");
                    int titleIndex = query.getColumnIndexOrThrow("title");
                    int urlIndex = query.getColumnIndexOrThrow("url");
                    int timestampIndex = query.getColumnIndexOrThrow("timestamp");
                    int imageUrlIndex = query.getColumnIndexOrThrow("image_url");
                    int coverImageUrlIndex = query.getColumnIndexOrThrow("cover_image_url");
                    int authorIndex = query.getColumnIndexOrThrow("author");
                    int providerIndex = query.getColumnIndexOrThrow("provider");
                    int bodyIndex = query.getColumnIndexOrThrow("body");
                    int articleTypeIndex = query.getColumnIndexOrThrow("article_type");
                    int videoUuidIndex = query.getColumnIndexOrThrow("video_uuid");
                    int videoUrlIndex = query.getColumnIndexOrThrow("video_url");
                    int contextTypeIndex = query.getColumnIndexOrThrow("context_type");
                    int jsonIndex = query.getColumnIndexOrThrow("json");
                    int nrIdIndex = query.getColumnIndexOrThrow("NRId");
                    int providerLogoUrlIndex = query.getColumnIndexOrThrow("provider_logo_url");
                    int isBookmarkedIndex = query.getColumnIndexOrThrow("is_bookmarked");
                    int paginationUuidsIndex = query.getColumnIndexOrThrow("pagination_uuids");
                    int isBreakingNewsIndex = query.getColumnIndexOrThrow("breaking_news");
                    int isExtraCrunchContentIndex = query.getColumnIndexOrThrow("is_extracrunch_content");
                    // NRId is looked up and read a second time; that value is not used
                    int repeatedNrIdIndex = query.getColumnIndexOrThrow("NRId");
                    List<NewsEntity> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        NewsEntity newsEntity = new NewsEntity(query.getString(idIndex), query.getString(typeIndex), query.getString(titleIndex), query.getString(urlIndex), query.getLong(timestampIndex), query.getString(imageUrlIndex), query.getString(coverImageUrlIndex), query.getString(authorIndex), query.getString(providerIndex), query.getString(bodyIndex), query.getString(articleTypeIndex), query.getString(videoUuidIndex), query.getString(videoUrlIndex), query.getString(contextTypeIndex), query.getString(jsonIndex), query.getString(nrIdIndex), query.getString(providerLogoUrlIndex), query.getInt(isBookmarkedIndex) != 0, query.getString(paginationUuidsIndex), query.getInt(isBreakingNewsIndex) != 0, query.getInt(isExtraCrunchContentIndex) != 0);
                        query.getString(repeatedNrIdIndex);
                        arrayList.add(newsEntity);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public final Flowable<List<NewsEntity>> getArticlesPage(int offset, int count, String type) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT *, NewsRead.readId AS NRId FROM News LEFT JOIN NewsRead ON News.id = NewsRead.readId WHERE type = ? ORDER BY timestamp DESC LIMIT ?, ?", 3);
        acquire.bindString(1, type);
        // Offset is bound before count to match that placeholder order. Swapping them would return
        // a page of the wrong size from the wrong place.
        acquire.bindLong(2, (long) offset);
        acquire.bindLong(3, (long) count);
        return RxRoom.createFlowable(database, new String[]{"News", "NewsRead"}, new Callable<List<NewsEntity>>() {
            @Override
            protected final void finalize() {
                acquire.release();
            }

            @Override
            public final List<NewsEntity> call() throws Exception {
                Cursor query = database.query(acquire);
                try {
                    int idIndex = query.getColumnIndexOrThrow("id");
                    int typeIndex = query.getColumnIndexOrThrow("type");
                    int titleIndex = query.getColumnIndexOrThrow("title");
                    int urlIndex = query.getColumnIndexOrThrow("url");
                    int timestampIndex = query.getColumnIndexOrThrow("timestamp");
                    int imageUrlIndex = query.getColumnIndexOrThrow("image_url");
                    int coverImageUrlIndex = query.getColumnIndexOrThrow("cover_image_url");
                    int authorIndex = query.getColumnIndexOrThrow("author");
                    int providerIndex = query.getColumnIndexOrThrow("provider");
                    int bodyIndex = query.getColumnIndexOrThrow("body");
                    int articleTypeIndex = query.getColumnIndexOrThrow("article_type");
                    int videoUuidIndex = query.getColumnIndexOrThrow("video_uuid");
                    int videoUrlIndex = query.getColumnIndexOrThrow("video_url");
                    int contextTypeIndex = query.getColumnIndexOrThrow("context_type");
                    int jsonIndex = query.getColumnIndexOrThrow("json");
                    int nrIdIndex = query.getColumnIndexOrThrow("NRId");
                    int providerLogoUrlIndex = query.getColumnIndexOrThrow("provider_logo_url");
                    int isBookmarkedIndex = query.getColumnIndexOrThrow("is_bookmarked");
                    int paginationUuidsIndex = query.getColumnIndexOrThrow("pagination_uuids");
                    int isBreakingNewsIndex = query.getColumnIndexOrThrow("breaking_news");
                    int isExtraCrunchContentIndex = query.getColumnIndexOrThrow("is_extracrunch_content");
                    // NRId is looked up and read a second time; that value is not used
                    int repeatedNrIdIndex = query.getColumnIndexOrThrow("NRId");
                    List<NewsEntity> arrayList = new ArrayList<>(query.getCount());
                    // An offset past the last row leaves the cursor empty, so the loop never runs
                    // and an empty page is emitted.
                    while (query.moveToNext()) {
                        NewsEntity newsEntity = new NewsEntity(query.getString(idIndex), query.getString(typeIndex), query.getString(titleIndex), query.getString(urlIndex), query.getLong(timestampIndex), query.getString(imageUrlIndex), query.getString(coverImageUrlIndex), query.getString(authorIndex), query.getString(providerIndex), query.getString(bodyIndex), query.getString(articleTypeIndex), query.getString(videoUuidIndex), query.getString(videoUrlIndex), query.getString(contextTypeIndex), query.getString(jsonIndex), query.getString(nrIdIndex), query.getString(providerLogoUrlIndex), query.getInt(isBookmarkedIndex) != 0, query.getString(paginationUuidsIndex), query.getInt(isBreakingNewsIndex) != 0, query.getInt(isExtraCrunchContentIndex) != 0);
                        query.getString(repeatedNrIdIndex);
                        arrayList.add(newsEntity);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public final Flowable<Integer> countByType(String type) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM News WHERE type = ?", 1);
        if (type == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, type);
        }
        return RxRoom.createFlowable(database, new String[]{"News"}, new Callable<Integer>() {
            @Override
            protected final void finalize() {
                acquire.release();
            }

            @Override
            public final Integer call() throws Exception {
                Cursor query = database.query(acquire);
                try {
                    // COUNT(*) always yields exactly one row, so a type with no articles gives 0.
                    // The null branch covers only a missing or NULL first column.
                    Integer valueOf = (query.moveToFirst() && !query.isNull(0)) ? Integer.valueOf(query.getInt(0)) : null;
                    return valueOf;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public final Single<List<NewsEntity>> getSingleNews(String id, String type) {
        // Reads News alone with no join, so NRId comes from the News table's own column, the one
        // the insert writes.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM News WHERE id = ? AND type = ?", 2);
        if (id == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, id);
        }
        acquire.bindString(2, type);
        // Single.fromCallable runs the query on each subscription, so subscribing twice queries
        // twice.
        return Single.fromCallable(new Callable<List<NewsEntity>>() {
            @Override
            protected final void finalize() {
                acquire.release();
            }

            @Override
            public final List<NewsEntity> call() throws Exception {
                Cursor query = database.query(acquire);
                try {
                    int idIndex = query.getColumnIndexOrThrow("id");
                    int typeIndex = query.getColumnIndexOrThrow("type");
                    int titleIndex = query.getColumnIndexOrThrow("title");
                    int urlIndex = query.getColumnIndexOrThrow("url");
                    int timestampIndex = query.getColumnIndexOrThrow("timestamp");
                    int imageUrlIndex = query.getColumnIndexOrThrow("image_url");
                    int coverImageUrlIndex = query.getColumnIndexOrThrow("cover_image_url");
                    int authorIndex = query.getColumnIndexOrThrow("author");
                    int providerIndex = query.getColumnIndexOrThrow("provider");
                    int bodyIndex = query.getColumnIndexOrThrow("body");
                    int articleTypeIndex = query.getColumnIndexOrThrow("article_type");
                    int videoUuidIndex = query.getColumnIndexOrThrow("video_uuid");
                    int videoUrlIndex = query.getColumnIndexOrThrow("video_url");
                    int contextTypeIndex = query.getColumnIndexOrThrow("context_type");
                    int jsonIndex = query.getColumnIndexOrThrow("json");
                    int nrIdIndex = query.getColumnIndexOrThrow("NRId");
                    int providerLogoUrlIndex = query.getColumnIndexOrThrow("provider_logo_url");
                    int isBookmarkedIndex = query.getColumnIndexOrThrow("is_bookmarked");
                    int paginationUuidsIndex = query.getColumnIndexOrThrow("pagination_uuids");
                    int isBreakingNewsIndex = query.getColumnIndexOrThrow("breaking_news");
                    int isExtraCrunchContentIndex = query.getColumnIndexOrThrow("is_extracrunch_content");
                    List<NewsEntity> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(new NewsEntity(query.getString(idIndex), query.getString(typeIndex), query.getString(titleIndex), query.getString(urlIndex), query.getLong(timestampIndex), query.getString(imageUrlIndex), query.getString(coverImageUrlIndex), query.getString(authorIndex), query.getString(providerIndex), query.getString(bodyIndex), query.getString(articleTypeIndex), query.getString(videoUuidIndex), query.getString(videoUrlIndex), query.getString(contextTypeIndex), query.getString(jsonIndex), query.getString(nrIdIndex), query.getString(providerLogoUrlIndex), query.getInt(isBookmarkedIndex) != 0, query.getString(paginationUuidsIndex), query.getInt(isBreakingNewsIndex) != 0, query.getInt(isExtraCrunchContentIndex) != 0));
                    }
                    // An id and type pair that matches nothing gives an empty list, which Single
                    // emits as success, not as an error.
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public final DataSource.Factory<Integer, NewsEntity> getArticlesPaged(String type, int offset) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM News WHERE type = ? LIMIT ?, ?", 3);
        if (type == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, type);
        }
        acquire.bindLong(2, (long) offset);
        // The inner query's window is fixed at 500 rows from offset. Offset 20 gives at most rows
        // 21 to 520 of the type, in no set order since the query has no ORDER BY, and the paging
        // layer then pages within that window.
        acquire.bindLong(3, 500);
        // The same bound query object is passed to every data source the factory creates.
        final NewsDataSourceFactory newsDataSourceFactory = new NewsDataSourceFactory(this, acquire);
        return newsDataSourceFactory;
    }
}
