/*
 * Shows a sub-stream of news articles in a recycler view and hands the list of bookmark changes
 * back to the caller. onCreate sets up the adapter, its divider and tracking params, then calls
 * observeStream and attaches two observers to the bookmark events from BookmarksViewModel.
 * observeStream starts a bookmarked-news fetch and fills the adapter from NewsViewModel.news. On
 * ERROR it falls back to NewsViewModel2.mainStream. Bookmark changes that match a listed article
 * update that article, redraw its row, and are collected in bookmarkStatuses, which onBackPressed
 * returns as the activity result.
 */
package com.yahoo.apps.yahooapp.view.news.substream

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.model.remote.Resource.Status.ERROR
import com.yahoo.apps.yahooapp.model.remote.Resource.Status.LOADING
import com.yahoo.apps.yahooapp.model.remote.Resource.Status.SUCCESS
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView
import com.yahoo.apps.yahooapp.view.util.PaddedDividerDecoration
import com.yahoo.apps.yahooapp.viewmodel.BookmarksViewModel
import com.yahoo.apps.yahooapp.injection2.NewsRepository2
import com.yahoo.apps.yahooapp.news.NewsViewModel
import com.yahoo.apps.yahooapp.news.NewsViewModel2
import java.util.ArrayList

open class NewsSubStreamActivity : NewsSubStreamBaseActivity() {
    /**
     * Appended in event order with no de-duplication, so toggling one article twice gives two
     * entries.
     */
    private val bookmarkStatuses: MutableList<BookmarkStatus> = ArrayList()
    val adapter = NewsStreamAdapter(this)
    var itemIds: List<Int> = emptyList()
    protected val prefs : SharedPreferences =
        ComponentHolder.component.sharedPreferences

    override fun onInitialize() {
        super.onInitialize()
        // The screen-view event is sent only when pSec is set, and pSec is used as both p_sec and
        // pct.
        pSec?.let {
            Analytics.event("news_page", AnalyticsTypes.EventTrigger.SCREEN_VIEW, AnalyticsTypes.EventType.SCREEN_VIEW)
                    .param("pt", pt)
                    .param("p_sec", it)
                    .param("pct", it)
                    .send()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<EmptyRecyclerView>(R.id.subStreamRecyclerView)!!.adapter = adapter
        findViewById<EmptyRecyclerView>(R.id.subStreamRecyclerView)!!.addItemDecoration(PaddedDividerDecoration(this, 0, false, false, 14))
        // Tracking params are applied only when all three section values are non-null.
        if (pSec != null && sec != null && secStream != null) {
            adapter.setTrackingParams(pt, pSec!!, sec!!, secStream!!)
        }
        adapter.emptyView = findViewById<AppCompatTextView>(R.id.tv_loading)
        observeStream()
        // Both observers watch the same bookmarkEvents stream. Only BookmarkChangeObserver redraws
        // the row and records the change.
        val model = ViewModelProviders.of(this, viewModelFactory).get(BookmarksViewModel::class.java)
        model.bookmarkEvents.observe(this, ArticleBookmarkObserver(this))
        model.bookmarkEvents.observe(this, BookmarkChangeObserver(this))
    }

    open fun observeStream() {
        val model = ViewModelProviders.of(this, viewModelFactory).get(NewsViewModel::class.java)
        // The subscription is held in the view model's disposables. Work runs on the io scheduler,
        // and its result is delivered on the main thread to NewsViewModel.NoOpConsumer.
        model.disposables.add(
                NewsRepository2.getBookmarkedNews(model.newsRepository, "post", "news_substream")
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(NewsViewModel.NoOpConsumer.INSTANCE, NewsViewModel.ErrorLogger.INSTANCE)
        )
        model.news.observe(this, Observer<Resource<List<NewsArticle>>> {
            ntkResource ->
            when (ntkResource?.status ?: return@Observer) {
                ERROR -> {
                    // On ERROR the list is loaded from NewsViewModel2's main stream instead.
                    observeBookmarkChanges(this)
                }

                SUCCESS -> {
                    // Data is copied into a mutable list before it reaches the adapter; null data
                    // is ignored.
                    ntkResource?.data?.toMutableList()?.let {
                        adapter.setArticles(it)
                    }
                }

                LOADING -> {
                    // No op
                }
            }
        })
    }

    override fun onBackPressed() {
        val intent = Intent()
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives the collected statuses with RESULT_OK.
        intent.putExtra("extra_bookmark_status_list", BookmarkStatusList(bookmarkStatuses))
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    private class ArticleBookmarkObserver(private val activity: NewsSubStreamActivity) : Observer<Pair<String, Boolean>> {
        override fun onChanged(pair: Pair<String, Boolean>) {
            val articleId = pair.first
            val isBookmarked = pair.second
            // asReversed makes this the last article with that id; if no article matches, nothing
            // changes.
            val search = activity.adapter.articles.asReversed().firstOrNull{it.id == articleId}
            search?.isBookmarked = isBookmarked
        }
    }

    final override fun onRetry() {
        // Runs observeStream again, which adds another fetch and another observer on model.news.
        observeStream()
    }

    private class BookmarkChangeObserver(private val activity: NewsSubStreamActivity) : Observer<Pair<String, Boolean>> {
        /**
         * Returns -1 when no article has the id.
         */
        private fun findMatchingArticle(articleId: String): Int {
            return activity.adapter.articles
                .indexOfFirst{ it.id == articleId }
        }

        override fun onChanged(pair: Pair<String, Boolean>) {
            val articleId = pair.first
            val isBookmarked = pair.second
            val index = findMatchingArticle(articleId)
            // Events for articles not in the list are neither applied nor recorded.
            if (index >= 0) {
                with(activity.adapter) {
                    articles.getOrNull(index)?.apply {
                        this.isBookmarked = isBookmarked
                    }
                    // Redraws only the matched row.
                    notifyItemChanged(index)
                }
                activity.bookmarkStatuses.add(BookmarkStatus(articleId, isBookmarked))
            }
        }
    }

    companion object {
        fun observeBookmarkChanges(activity: NewsSubStreamActivity) {
            ViewModelProviders.of(activity, activity.viewModelFactory).get(NewsViewModel2::class.java).apply {
                // loadNtkFlag is called before the main stream is observed, each time this
                // fallback runs.
                loadNtkFlag()
                mainStream.observe(activity, StreamSuccessObserver(activity))
            }
        }
    }

    private class StreamSuccessObserver(val activity: NewsSubStreamActivity) : Observer<Resource<List<NewsArticle>>> {
        override fun onChanged(resource: Resource<List<NewsArticle>>?) {
            // A null resource or status returns early; only SUCCESS replaces the adapter's
            // articles.
            when (resource?.status ?: return) {
                SUCCESS -> {
                    resource?.data?.toMutableList()?.let {
                        activity.adapter.setArticles(it)
                    }
                }
                ERROR -> {
                    // nothing to do
                }
                LOADING -> {
                    // do nothing
                }
            }
        }
    }
}
