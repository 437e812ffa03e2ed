/*
 * Bookmarks screen built on the news substream activity, loading legacy saved news first and
 * regular bookmarks after. On each resume, observeStream asks the TechCrunch view model for legacy
 * saved news and attaches observers to three LiveData streams. A legacy success starts a bookmark
 * DAO query on the io scheduler. Once no remaining legacy ids are left, or a legacy step fails,
 * loadBookmarks is requested and allLoaded is set. InfiniteScrollListener shares the loadingMore
 * and allLoaded flags with this activity and calls tryLoadNews(false) to fetch further pages as
 * the user scrolls.
 */
package com.yahoo.apps.yahooapp.view.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.ShareUtils
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOption
import com.yahoo.apps.yahooapp.view.news.substream.NewsSubStreamActivity
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView
import com.yahoo.apps.yahooapp.viewmodel.BookmarksViewModel
import com.yahoo.apps.yahooapp.techcrunch.TechCrunchViewModel2
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class BookmarksActivity : NewsSubStreamActivity() {

    companion object {
        /**
         * Starts the screen for a result with request code 110 through ShareUtils. The extras tag
         * the substream with its page type and section values.
         */
        fun launch(context: Activity) {
            val bookmarkIntent = Intent(context, BookmarksActivity::class.java)
                .putExtra("NEWS_SUBSTREAM_PT", "utility")
                .putExtra("NEWS_SUBSTREAM_SEC", "bookmark")
                .putExtra("NEWS_SUBSTREAM_SEC_STREAM", "bookmark")
                .putExtra("NEWS_SUBSTREAM_PSEC", "bookmark")
            ShareUtils.startActivityForResultSafely(context, bookmarkIntent, 110)
        }

        /**
         * Puts the bookmark icon inline between two string parts. The ImageSpan covers the single
         * space appended between them.
         */
        fun setEmptyMessage(context: Context, errorTextView: TextView) {
            val builder = SpannableStringBuilder()
            builder.append(context.resources.getString(R.string.bookmark_empty_msg_line2_part1))
                .append(" ", ImageSpan(context, R.drawable.ic_bookmarks_line), 0)
                .append(context.resources.getString(R.string.bookmark_empty_msg_line2_part2))

            errorTextView.text = builder
        }
    }

    private var techCrunchNewsViewModel: TechCrunchViewModel2? = null

    internal var bookmarksViewModel: BookmarksViewModel? = null
    /**
     * Set by the scroll listener before it requests a page. The article and saved-news observers
     * clear it on ERROR or SUCCESS, which stops a second page request while one is pending.
     */
    internal var loadingMore = false
    /**
     * Set right after loadBookmarks is requested. Once it is set, the scroll listener stops asking
     * for regular bookmarks again.
     */
    internal var allLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        techCrunchNewsViewModel =
                ViewModelProviders.of(this, viewModelFactory).get(TechCrunchViewModel2::class.java)
        bookmarksViewModel =
                ViewModelProviders.of(this, viewModelFactory).get(BookmarksViewModel::class.java)

        setSubstreamTitle(resources.getString(R.string.profile_bookmarks))
        // Registers the empty-state layout with the list that shows the articles.
        findViewById<EmptyRecyclerView>(R.id.subStreamRecyclerView)!!
                .setEmptyView(findViewById<ConstraintLayout>(R.id.layout_bookmarks_empty))
        findViewById<AppCompatTextView>(R.id.tv_bookmark_empty_msg1)!!.text =
                getString(R.string.bookmark_empty_msg_line1)
        setEmptyMessage(this, findViewById<AppCompatTextView>(R.id.tv_bookmark_empty_msg2)!!)

        // Passes this activity to the listener so it can read and set the paging flags and call
        // tryLoadNews.
        findViewById<EmptyRecyclerView>(R.id.subStreamRecyclerView)!!.addOnScrollListener(InfiniteScrollListener(this))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the data is reloaded each time the screen comes back.
        observeStream()
    }

    override fun onInitialize() {
        Analytics.event(
            "bookmark_page",
            com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.SCREEN_VIEW,
            com.quatador.mobile.analytics.AnalyticsTypes.EventType.SCREEN_VIEW
        )
            .param("pt", "utility")
            .param("p_sec", "bookmark")
            .send()
    }

    override fun observeStream() {
        // With showLoadingMask true, tryLoadNews returns false only when techCrunchNewsViewModel
        // is null. In that case the code goes straight to regular bookmarks.
        if (!tryLoadNews(true)) {
            bookmarksViewModel?.run {
                loadBookmarks()
                allLoaded = true
            }
        }

        if (bookmarksViewModel == null)
            return

        bookmarksViewModel?.run {
            // Removing observers first keeps only one observer per stream when onResume runs
            // again.
            bookmarks.removeObservers(this@BookmarksActivity)
            bookmarks.observe(this@BookmarksActivity, Observer { resource ->
                resource?.run {
                    when (status){
                        Resource.Status.ERROR -> {
                            // On an error, the adapter is reset to an empty list only if it has
                            // nothing yet. Articles that are already shown are kept.
                            if (adapter.articles.isEmpty()) {
                                adapter.setArticles(ArrayList())
                            }
                        }
                        Resource.Status.SUCCESS -> {
                            data?.let { bookmarks ->
                                adapter.setArticles(bookmarks.toMutableList())
                                // The empty layout is shown only when both the delivered list and
                                // the adapter's articles are empty.
                                findViewById<ConstraintLayout>(R.id.layout_bookmarks_empty)!!.visibility = if(bookmarks.isEmpty() &&
                                        adapter.articles.isEmpty()) View.VISIBLE else View.GONE
                            }
                        }
                        else -> { }
                    }
                }
            })

            bookmarkArticles.removeObservers(this@BookmarksActivity)
            bookmarkArticles.observe(this@BookmarksActivity, Observer { resource ->
                resource?.run {
                    when (status){
                        Resource.Status.LOADING -> {

                        }
                        // When the legacy articles fail, paging is unlocked and the screen falls
                        // back to regular bookmarks.
                        Resource.Status.ERROR -> {
                            loadingMore = false
                            if (adapter.articles.isEmpty()) {
                                adapter.setArticles(ArrayList())
                            }
                            loadBookmarks()
                            allLoaded = true
                        }
                        Resource.Status.SUCCESS -> {
                            loadingMore = false
                            data?.let { bookmarks ->
                                adapter.setArticles(bookmarks.toMutableList())
                                // Refreshes itemIds from prefs. If no ids remain (null or empty),
                                // there are no legacy pages left, so regular bookmarks are loaded.
                                // If prefs holds two ids, no fallback happens yet, and a later
                                // scroll calls tryLoadNews(false) to fetch more.
                                loadRemainingArticleIds()
                                if (itemIds == null || itemIds!!.isEmpty()) {
                                    loadBookmarks()
                                    allLoaded = true
                                }
                                findViewById<ConstraintLayout>(R.id.layout_bookmarks_empty)!!.visibility = if (bookmarks.isEmpty() &&
                                        adapter.articles.isEmpty()) View.VISIBLE else View.GONE
                            }
                        }
                        else -> { }
                    }
                }
            })

            techCrunchNewsViewModel?.run {
                // Observes the legacy saved-news request that tryLoadNews issues.
                savedNewsLiveData.removeObservers(this@BookmarksActivity)
                savedNewsLiveData.observe(this@BookmarksActivity, Observer { resource ->
                    when (resource.status) {
                        Resource.Status.LOADING -> {
                        }
                        Resource.Status.ERROR -> {
                            loadingMore = false
                            loadBookmarks()
                            allLoaded = true
                        }
                        // A success queries stored bookmarks under the "legacy_saved_news" key.
                        Resource.Status.SUCCESS -> {
                            loadingMore = false
                            bookmarksViewModel?.run {
                                // Drop any earlier legacy query before starting a new one.
                                if (legacyBookmarksDisposable != null) {
                                    legacyBookmarksDisposable?.dispose()
                                }
                                // There is no observeOn, so doOnSuccess and both subscribe
                                // callbacks run on the io thread, and doOnSuccess runs before the
                                // success callback.
                                legacyBookmarksDisposable = bookmarksRepository.bookmarksDao.getBookmarks("legacy_saved_news")
                                    .subscribeOn(Schedulers.io())
                                    .doOnSuccess(Consumer { onLegacyBookmarksFetched(it) })
                                    .subscribe(Consumer { onLegacyBookmarksLoaded(it) }, Consumer { onLegacyBookmarksFailed(it) })
                                // The same Disposable is also added to the view model's
                                // disposables, alongside the field that holds it.
                                disposables.add(legacyBookmarksDisposable as Disposable)
                            }
                        }
                        else -> { }
                    }
                })
            }
        }
    }

    /**
     * Reads a JSON id list such as "[3,7]" from prefs into itemIds. When the key is absent,
     * itemIds is left as it was and is not cleared.
     */
    private fun loadRemainingArticleIds() {
        val idsFromSharedPrefs = prefs.getString("legacy_saved_remaining_articles_list", null)
        val type = BookmarkIdListType().type
        if (idsFromSharedPrefs != null) {
            itemIds = Gson().fromJson<Any>(idsFromSharedPrefs, type) as MutableList<Int>
        }
    }

    /**
     * After the base class handles the option, an article that is no longer bookmarked is taken
     * out of the list at once.
     */
    override fun onOptionClicked(item: ContentOption, article: NewsArticle, view: View?) {
        super.onOptionClicked(item, article, view)
        when (item.type) {
            ContentOption.ItemType.COMTENT_OPTION_ITEM_TYPE_BOOKMARK ->
                if (!article.isBookmarked) {
                    adapter.removeArticle(article)
                }
            else -> { }
        }
    }

    /**
     * Returns true when a legacy saved-news request was issued. On the first load (true) it loads
     * whenever the TechCrunch view model exists. On scroll (false) it also needs itemIds to be
     * non-empty, so an empty itemIds returns false and the caller falls back.
     */
    internal fun tryLoadNews(showLoadingMask: Boolean): Boolean {
        loadRemainingArticleIds()
        if ((showLoadingMask || !itemIds.isNullOrEmpty()) && techCrunchNewsViewModel != null) {
            techCrunchNewsViewModel?.loadLegacySavedNews()
            return true
        }
        return false
    }
}
