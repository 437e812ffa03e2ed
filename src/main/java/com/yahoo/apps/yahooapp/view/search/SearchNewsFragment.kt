/*
 * Shows news search results in a scrolling list and loads further pages as the user nears the end.
 * Dependencies are injected in onAttach, the list is built in onCreateView, and the view model's
 * results are observed from onStart. refreshData sends the current term to the view model. Each
 * SUCCESS result passes through updateNewsList, which either replaces the list or appends to it,
 * skipping article ids already present. The loadingMore flag links these steps: it is set after
 * every delivered batch and cleared when the scroll listener requests the next page, so only one
 * page request is pending at a time.
 */
package com.yahoo.apps.yahooapp.view.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOption
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionsDrawer
import com.yahoo.apps.yahooapp.view.util.PaddedDividerDecoration
import com.yahoo.apps.yahooapp.viewmodel.SearchViewModel
import com.yahoo.mobile.client.share.logging.Log
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class SearchNewsFragment : BaseSearchFragment(), ContentOptionListener {

    companion object

    interface Host

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var accountManager: YahooAccountManager

    private var searchViewModel: SearchViewModel? = null
    /**
     * True only between a delivered result batch and the next page request. It starts false, so no
     * paging happens before the first results arrive.
     */
    private var loadingMore = false

    private lateinit var host: Host
    private lateinit var searchNewsRecyclerView: RecyclerView
    private lateinit var newsSearchAdapter: NewsArticleAdapter
    private lateinit var contentOptions: ContentOptionsDrawer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val newsView = inflater.inflate(R.layout.fragment_search_news, container, false)
        searchNewsRecyclerView = newsView.findViewById(R.id.searchNewsRecyclerView)!!
        newsSearchAdapter = NewsArticleAdapter(this)
        searchNewsRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        searchNewsRecyclerView.adapter = newsSearchAdapter
        searchNewsRecyclerView.addItemDecoration(
            PaddedDividerDecoration(newsView.context, 0, false, false, 14))

        searchNewsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    // Paging starts three items before the end. With 20 items the trigger is 17,
                    // so first visible 12 plus 5 visible children reaches it. With three or fewer
                    // items the trigger is the total itself.
                    val trigger = if (totalItemCount > 3) totalItemCount - 3 else totalItemCount
                    if (loadingMore) {
                        if (visibleItemCount + firstVisibleItemPosition >= trigger) {
                            loadingMore = false
                            // Setting isResultLoaded before refreshData makes the next batch
                            // append in updateNewsList instead of replacing the list.
                            isResultLoaded = true
                            refreshData()
                        }
                    }
                }
            }
        })

        // An initial search runs here only when the fragment is active. onStart fetches the same
        // fragment-scoped view model again.
        if (isActive) {
            searchViewModel = ViewModelProviders.of(this, viewModelFactory).get(SearchViewModel::class.java)
            refreshData()
        }
        return newsView
    }

    override fun onAttach(context: Context) {
        // Injection must come before the drawer is built below, because that uses the injected
        // factory and account manager.
        AndroidSupportInjection.inject(this)

        super.onAttach(context)
        // The hosting activity must implement Host, or this cast throws.
        host = context as Host
        contentOptions = ContentOptionsDrawer(activity as AppCompatActivity, this, context, accountManager, viewModelFactory)
    }

    override fun getTitle(context: Context): String {
        return context.resources.getString(SearchActivity.TabType.News.textResId)
    }

    override fun onStart() {
        super.onStart()
        // get a ViewModel specifically for this fragment
        searchViewModel = ViewModelProviders.of(this, viewModelFactory).get(SearchViewModel::class.java)

        // onStart can run many times, so earlier observers are removed first to avoid handling
        // each result more than once.
        searchViewModel?.searchResults?.removeObservers(this)
        searchViewModel?.searchResults?.observe(this, Observer {
            // Null values and LOADING states change nothing on screen.
            it ?: return@Observer
            when (it.status) {
                Resource.Status.LOADING -> {}
                Resource.Status.ERROR -> {
                    Log.error("NewsSearchFragment", "Search news load error: ${it.error?.message}")
                }
                Resource.Status.SUCCESS -> {
                    val articles = it.data ?: return@Observer
                    updateNewsList(articles, isResultLoaded)
                    // The empty-state view is checked against the adapter after the update, so it
                    // also shows when a replacing batch had no articles.
                    if (newsSearchAdapter.itemCount == 0) {
                        requireView().findViewById<LinearLayout>(R.id.ll_search_news_empty)!!.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_search_news_empty)!!.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * With isNewSearch false, the list is rebuilt from this batch (duplicates within it dropped),
     * fully redrawn and scrolled to the top. With true, only unseen ids are appended. For example,
     * 10 shown plus a batch of 10 with 3 repeats inserts the range starting at 10 with length 7.
     */
    private fun updateNewsList(articles: List<NewsArticle>, isNewSearch: Boolean) {
        // Articles already shown (by id) are skipped
        if (!isNewSearch) {
            newsSearchAdapter.articles.clear()
            newsSearchAdapter.uniqueKeys.clear()
            for (article in articles) {
                if (!newsSearchAdapter.uniqueKeys.contains(article.id)) {
                    newsSearchAdapter.articles.add(article)
                    newsSearchAdapter.uniqueKeys.add(article.id)
                }
            }
            newsSearchAdapter.notifyDataSetChanged()
        } else {
            val startPosition = newsSearchAdapter.articles.size
            for (article in articles) {
                if (!newsSearchAdapter.uniqueKeys.contains(article.id)) {
                    newsSearchAdapter.articles.add(article)
                    newsSearchAdapter.uniqueKeys.add(article.id)
                }
            }
            newsSearchAdapter.notifyItemRangeInserted(startPosition, newsSearchAdapter.articles.size - startPosition)
        }
        if (!isNewSearch) {
            searchNewsRecyclerView.scrollToPosition(0)
        }
        // Re-arms the scroll listener so the next page can be requested.
        loadingMore = true
    }

    override fun refreshData() {
        // The term is passed to setTerm even when empty, but no search is sent for an empty term.
        setTerm(fragmentTerm)
        if (fragmentTerm.isEmpty()) {
            return
        }
        searchViewModel?.search(fragmentTerm, isResultLoaded)
    }

    override fun onOverflowClicked(article: NewsArticle, trackingParams: HashMap<String, Any>) {
        // Opens the options drawer for the tapped article with the row's tracking data.
        contentOptions.show(article, trackingParams)
    }

    override fun onOptionClicked(item: ContentOption, article: NewsArticle, view: View?) {
        // Options are forwarded to the drawer with a fixed event name.
        contentOptions.onOptionSelected(item, article, view, "stream_slot_click")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
