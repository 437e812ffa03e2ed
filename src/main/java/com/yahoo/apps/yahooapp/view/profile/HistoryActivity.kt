/*
 * Shows the user's reading history as a news sub-stream screen, reusing the parent activity's
 * adapter, disposables and view model factory. observeStream binds the view model's articles
 * LiveData to the adapter and the header, wires the clear-history control, fills in the
 * empty-state image and text, and registers the listeners that call updateHeaderTitle.
 * updateHeaderTitle labels the header with the date of the first fully visible article, so it
 * depends on adapter.articles holding HistoryNewsArticle items in display order. onInitialize
 * reports a screen view with the same page type and section that start puts in the intent.
 */
package com.yahoo.apps.yahooapp.view.profile

import com.yahoo.apps.yahooapp.util.ViewUtils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.model.local.view.HistoryNewsArticle
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.DateTimeUtils
import com.yahoo.apps.yahooapp.util.ShareUtils
import com.yahoo.apps.yahooapp.view.news.substream.NewsSubStreamActivity
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView
import com.yahoo.apps.yahooapp.news.HistoryNewsViewModel
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

class HistoryActivity : NewsSubStreamActivity() {
    companion object {
        /**
         * Launches this screen through ShareUtils.startActivitySafely, tagging the intent with
         * fixed page type, section and stream extras that all name the history stream.
         */
        fun start(context: Activity) {
            val intent = Intent(context, HistoryActivity::class.java)
            intent.putExtra("NEWS_SUBSTREAM_PT", "utility")
            intent.putExtra("NEWS_SUBSTREAM_SEC", "history")
            intent.putExtra("NEWS_SUBSTREAM_SEC_STREAM", "history")
            intent.putExtra("NEWS_SUBSTREAM_PSEC", "history")
            ShareUtils.startActivitySafely(context, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSubstreamTitle(resources.getString(R.string.profile_history))
    }

    override fun observeStream() {
        val viewModel = ViewModelProviders.of(this, viewModelFactory).get(HistoryNewsViewModel::class.java)
        with(viewModel) {
            articles.observe(this@HistoryActivity, Observer<Resource<List<HistoryNewsArticle?>?>> {
                // A null Resource returns from the observer early, so the adapter and header keep
                // whatever they showed before.
                when (it?.status ?: return@Observer) {
                    Resource.Status.LOADING -> { /* no-op */
                    }
                    Resource.Status.ERROR -> {
                        // On error the list is replaced with an empty one and the header hidden,
                        // which lets the empty view registered below take over.
                        adapter.setArticles(ArrayList())
                        val headerContainer = findViewById<View>(R.id.rr_header) as RelativeLayout
                        headerContainer.visibility = View.GONE
                    }
                    Resource.Status.SUCCESS -> {
                        it?.data?.let {
                            // Unchecked cast: the history items are handed over as NewsArticle,
                            // and updateHeaderTitle casts them back to HistoryNewsArticle. A
                            // success with null data leaves the list unchanged, and the header
                            // shows only when the list is not empty.
                            adapter.setArticles(it.toMutableList() as MutableList<NewsArticle>)
                            val headerContainer = findViewById<View>(R.id.rr_header) as RelativeLayout
                            ViewUtils.setVisible(headerContainer, it.isNotEmpty())
                        }
                    }
                }
            })

            val headerTitle = findViewById<TextView>(R.id.tv_header_action)
            headerTitle!!.text = getString(R.string.clear_history)

            // Empties the list at once, then clears the stored history in the background
            ViewUtils.clicks(findViewById<TextView>(R.id.tv_header_action))
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(Consumer<Any> {
                        // The list and header are emptied right away on the main thread, before
                        // the stored history is cleared, so the screen does not wait for the
                        // database work.
                        runOnUiThread {
                            adapter.articles.clear()
                            adapter.notifyDataSetChanged()
                            val headerContainer = findViewById<View>(R.id.rr_header) as RelativeLayout
                            headerContainer.visibility = View.GONE
                        }
                        // clearHistory runs on the io scheduler; its completion and any
                        // error are ignored.
                        disposables.add(Completable.fromAction(HistoryNewsViewModel.ClearHistoryAction(viewModel))
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .subscribe(Action { }, Consumer<Throwable> { }))
                    }, Consumer<Throwable> { })

            findViewById<AppCompatImageView>(R.id.iv_bookmark_empty)!!.setImageResource(R.drawable.ic_history_empty)
            findViewById<AppCompatTextView>(R.id.tv_bookmark_empty_msg1)!!.text = getString(R.string.empty_history1)
            findViewById<AppCompatTextView>(R.id.tv_bookmark_empty_msg2)!!.text = getString(R.string.empty_history2)

            // Refreshes the date header whenever the scroll state changes, for example when a
            // fling settles on new items.
            findViewById<EmptyRecyclerView>(R.id.subStreamRecyclerView)!!.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    updateHeaderTitle()
                }
            })

            findViewById<EmptyRecyclerView>(R.id.subStreamRecyclerView)!!.setEmptyView(findViewById<ConstraintLayout>(R.id.layout_bookmarks_empty))

            // Fires after every layout pass, including the one after new data arrives, so the
            // header gets a date without any scrolling; the listener stays registered for the life
            // of the view.
            findViewById<EmptyRecyclerView>(R.id.subStreamRecyclerView)!!.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener{
                updateHeaderTitle()
            })
        }
    }

    fun updateHeaderTitle() {
        val layoutMgr = findViewById<EmptyRecyclerView>(R.id.subStreamRecyclerView)!!.layoutManager as LinearLayoutManager
        // Returns -1 when no item is fully visible, such as for an empty list, and the title is
        // then left as it was.
        val firstVisibleItem = layoutMgr.findFirstCompletelyVisibleItemPosition()
        val listSize = adapter.articles.size
        if (firstVisibleItem < 0) return
        // Guards against the adapter list being shorter than the position the layout manager
        // reports, as right after a clear.
        if (listSize > firstVisibleItem) {
            val viewedAt = (adapter.articles[firstVisibleItem] as HistoryNewsArticle).viewedAt
            findViewById<TextView>(R.id.tv_header_title)!!.text =
                    if (DateTimeUtils.isToday(TimeUnit.MILLISECONDS.toSeconds(viewedAt))) {
                        getString(R.string.today)
                    } else {
                        // Entries not from today show the full month name, two-digit day and
                        // four-digit year.
                        DateTimeUtils.formatDate("MMMM dd, yyyy", Date(viewedAt))
                    }
        }
    }

    override fun onInitialize() {
        // Sent from onInitialize as a screen view, with pt and p_sec matching the extras set in
        // start.
        Analytics.event("history_page", AnalyticsTypes.EventTrigger.SCREEN_VIEW, AnalyticsTypes.EventType.SCREEN_VIEW)
                .param("pt", "utility")
                .param("p_sec", "history")
                .send()
    }
}
