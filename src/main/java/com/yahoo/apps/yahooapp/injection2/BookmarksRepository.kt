/*
 * Keeps bookmarks in the local database, sends additions to the bookmarks service, and announces
 * changes and logout through two Rx subjects. updateBookmark first emits the change, then inserts
 * or deletes the bookmark and the matching article rows inside one transaction, then posts an
 * addition on the io scheduler. onLogout clears every bookmark on an IO coroutine and only then
 * emits on logoutSubject. The DAO, service and session fields are lateinit, so they must be set
 * before either method runs.
 */
package com.yahoo.apps.yahooapp.injection2

import android.database.SQLException
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao
import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity
import com.yahoo.apps.yahooapp.model.remote.model.bookmarks.BookmarksPostBody
import com.yahoo.apps.yahooapp.model.remote.service.BookmarksApiService
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BookmarksRepository : BaseRepository() {

    /**
     * Emits (bookmark id, added) before the database write, so subscribers hear of a change even
     * if that write then fails.
     */
    val bookmarkChanges: PublishSubject<Pair<String, Boolean>> = PublishSubject.create()
    val logoutSubject: PublishSubject<Boolean> = PublishSubject.create()

    lateinit var bookmarksDao: BookmarkDao

    lateinit var newsDao: ArticleDao

    lateinit var bookmarksApiService: BookmarksApiService

    lateinit var sessionManager: NewsRepository2

    fun updateBookmark(entity: BookmarkEntity, add: Boolean) {
        bookmarkChanges.onNext(Pair(entity.id, add))
        try {
            database.beginTransaction()
            if (add) {
                bookmarksDao.insert(entity)
                newsDao.deleteArticlesByCategory(entity.id)
            } else {
                bookmarksDao.deleteById(entity.id)
                newsDao.deleteArticle(entity.id)
            }
            // Marks both DAO calls to be kept; an SQLException skips this line, so endTransaction
            // rolls them back.
            database.setTransactionSuccessful()
        } catch (ex: SQLException) {
            YCrashManager.logHandledException(ex)
        } finally {
            database.endTransaction()
            // An added bookmark is posted to the server even when the local update failed; the
            // service takes no removal, so a removed one is not posted.
            if (add && yahooAppConfig.isBookmarkSyncEnabled()) {
                val bookmarksPostBody = BookmarksPostBody(entity.id, entity.title, "content", "sports_US_en-US", emptyList())
                val call = bookmarksApiService.addBookmark(buildQueryParams(), bookmarksPostBody)
                call.subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(BookmarkAddedConsumer.INSTANCE, BookmarkErrorConsumer.INSTANCE)
            }
        }
    }

    fun onLogout() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                bookmarksDao.deleteAll()
                // Emitted only after deleteAll returns; a failing delete logs the exception and
                // emits nothing.
                logoutSubject.onNext(true)
            } catch (ex: SQLException) {
                YCrashManager.logHandledException(ex)
            }
        }
    }

    /**
     * Builds the query map for addBookmark: the app id from string resources plus hydrate=true.
     */
    private fun buildQueryParams(): Map<String, String> {
        val params = mutableMapOf<String, String>()
        val appId = appContext.getString(R.string.YAHOO_APP_ID)
        params["appId"] = appId
        params["hydrate"] = "true"
        return params
    }

    companion object
}
