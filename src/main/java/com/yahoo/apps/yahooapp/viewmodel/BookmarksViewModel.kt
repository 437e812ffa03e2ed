/*
 * Exposes bookmark state to the UI as LiveData. The init block relays the repository's
 * bookmark-change and logout streams into bookmarkEvents and bookmarkStatus. loadBookmarks swaps
 * in a fresh saved-bookmarks query that posts loading, success or error to bookmarks, and the
 * legacy callbacks post their results to bookmarkArticles. bookmarkClicked flips an article's flag
 * and writes the change in the background. Rx subscriptions go into the inherited disposables,
 * which onCleared clears.
 */
package com.yahoo.apps.yahooapp.viewmodel

import androidx.lifecycle.MutableLiveData
import com.yahoo.apps.yahooapp.injection2.BookmarksRepository
import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.Category
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BookmarksViewModel(val bookmarksRepository: BookmarksRepository) : ViewModelBase() {

    /**
     * Holds the current getAll query so loadBookmarks can dispose it before starting another; the
     * same object is also registered in disposables.
     */
    private var bookmarkSubscription: Disposable? = null

    /** The bookmarks screen's query of the legacy saved news; the screen drops it before a new one. */
    var legacyBookmarksDisposable: Disposable? = null

    val bookmarks = MutableLiveData<Resource<List<NewsArticle>>>()
    val bookmarkArticles = MutableLiveData<Resource<List<NewsArticle>>>()
    val bookmarkEvents = MutableLiveData<Pair<String, Boolean>>()
    val bookmarkStatus = MutableLiveData<Boolean>()

    init {
        // Each pair from bookmarkChanges is posted as it arrives; postValue lets the emission come
        // from any thread, and errors are only logged.
        disposables.add(bookmarksRepository.bookmarkChanges.subscribe({
            bookmarkEvents.postValue(it)
        }, {
                YCrashManager.logHandledException(
                        Exception("Bookmark event subject: ${it.message}"))
        }))

        // Logout values are relayed to bookmarkStatus the same way.
        disposables.add(bookmarksRepository.logoutSubject.subscribe({
            bookmarkStatus.postValue(it)
        }, {
            YCrashManager.logHandledException(
                    Exception("Bookmark event subject: ${it.message}"))
        }))
    }

    fun loadBookmarks() {
        // Disposing the previous query keeps a single getAll subscription posting to bookmarks at
        // a time.
        bookmarkSubscription?.dispose()
        // A loading state with an empty list is posted on subscribe, then each emitted row list is
        // converted and posted as success; on error an empty list is posted with the throwable
        // wrapped in Error.
        bookmarkSubscription = bookmarksRepository
                .bookmarksDao
                .getAll()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { bookmarks.postValue(Resource.ResourceFactory.loading(listOf())) }
                .subscribe({
                    bookmarks.postValue(Resource.ResourceFactory.success(NewsArticle.fromArticleEntities(it)))
                }, {
                    bookmarks.postValue(Resource.ResourceFactory.error(listOf(), Error(it)))
                })

        // Registering it as well lets onCleared stop a query still running.
        disposables.add(bookmarkSubscription as Disposable)
    }

    /** The legacy rows were read: bookmarkArticles shows loading until they are converted. */
    fun onLegacyBookmarksFetched(entities: List<BookmarkEntity>) {
        bookmarkArticles.postValue(Resource.ResourceFactory.loading(listOf()))
    }

    fun onLegacyBookmarksLoaded(entities: List<BookmarkEntity>) {
        bookmarkArticles.postValue(Resource.ResourceFactory.success(NewsArticle.fromArticleEntities(entities)))
    }

    fun onLegacyBookmarksFailed(throwable: Throwable) {
        YCrashManager.logHandledException(throwable)
        bookmarkArticles.postValue(Resource.ResourceFactory.error(listOf(), Error(throwable)))
    }

    override fun getCategory(): Category = Category.NEWS

    fun bookmarkClicked(article: NewsArticle) {
        // The toggle happens on the shared article object, so the UI sees the new state before the
        // write finishes.
        article.isBookmarked = !article.isBookmarked
        val isBookmarked = article.isBookmarked
        // GlobalScope is not tied to this ViewModel, so the write still runs if the screen is
        // cleared first; the captured flag is the value written.
        GlobalScope.launch(Dispatchers.IO) {
            bookmarksRepository.updateBookmark(
                NewsArticle.toBookmarkEntity(article),
                isBookmarked
            )
        }
    }

    override fun onCleared() {
        disposables.clear()
    }

    companion object
}
