/*
 * Shows image search results for the fragment's term in a three-column staggered grid and loads
 * more pages as the user scrolls. onStart gets the SearchViewModel and observes trendingResults.
 * refreshData asks that view model for results, and each successful result goes through
 * submitItems, which either replaces the list or appends to it. The scroll listener asks for the
 * next page when the user nears the end. Requests are gated by readyToLoadMore, which submitItems
 * sets back to true after each delivery. The inherited isResultLoaded flag is passed to both the
 * request and the submission as the load-more flag.
 */
package com.yahoo.apps.yahooapp.view.search

import com.yahoo.apps.yahooapp.util.ViewUtils
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.model.local.entity.ImageSearchEntity
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.ViewUtils2
import com.yahoo.apps.yahooapp.viewmodel.SearchViewModel
import com.yahoo.mobile.client.share.logging.Log
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class SearchImageFragment : BaseSearchFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var searchImageRecyclerView: RecyclerView
    private lateinit var searchViewModel: SearchViewModel
    private lateinit var imageSearchAdapter: ImageListAdapter

    /* Scroll related variables */
    private var readyToLoadMore = false

    /**
     * Fires on every scroll step, but acts only on downward scrolls and only while readyToLoadMore
     * is set.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0) { // dy > 0 means scrolling downward
                val visibleItemCount = (recyclerView.layoutManager as StaggeredGridLayoutManager).childCount
                val totalItemCount = (recyclerView.layoutManager as StaggeredGridLayoutManager).itemCount
                // The array only needs to hold one slot per span (three here); only the first
                // span's position, index 0, is read below.
                val firstVisibleItemIndex = (recyclerView.layoutManager as StaggeredGridLayoutManager).findFirstVisibleItemPositions(IntArray(10))
                val itemBeforeLoadMoreCount = 7
                // The next page is requested seven items before the end. For example, with 30
                // items the threshold is 23, so 12 visible items starting at position 12 (12 + 12
                // = 24) trigger a load. With 7 or fewer items the threshold is the total itself.
                val maxVisiblePosition = if (totalItemCount > itemBeforeLoadMoreCount) totalItemCount - itemBeforeLoadMoreCount else totalItemCount

                if (readyToLoadMore && (visibleItemCount + firstVisibleItemIndex[0] >= maxVisiblePosition)) {
                    // Clearing the flag first stops further scroll events from sending duplicate
                    // requests until submitItems has delivered the page.
                    readyToLoadMore = false
                    isResultLoaded = true
                    refreshData()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search_images, container, false)
        imageSearchAdapter = ImageListAdapter()
        searchImageRecyclerView = view.findViewById(R.id.rv_search_images)!!
        searchImageRecyclerView.adapter = imageSearchAdapter
        searchImageRecyclerView.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        searchImageRecyclerView.addOnScrollListener(scrollListener)
        searchImageRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener { })
        return view
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory is set before onStart uses it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onStart() {
        super.onStart()
        searchViewModel = ViewModelProviders.of(this, viewModelFactory).get(SearchViewModel::class.java).apply {
            // Dropping earlier observers keeps repeated onStart calls from stacking several
            // observers on the same LiveData.
            trendingResults.removeObservers(this@SearchImageFragment)
            trendingResults.observe(this@SearchImageFragment, Observer { result ->
                result?.let {
                    when (it.status) {
                        Resource.Status.LOADING -> {
                            // do nothing
                        }
                        Resource.Status.ERROR -> {
                            Log.error("ImageSearchFragment", "Search image load error: ${it.error?.message}")
                        }
                        Resource.Status.SUCCESS -> {
                            it.data?.let {
                                submitItems(it, isResultLoaded)
                                // The empty-state view depends on the adapter count after
                                // filtering, so a page whose items were all blank or duplicate
                                // titles still shows it.
                                ViewUtils.setVisible(
                                    requireView().findViewById<LinearLayout>(R.id.ll_search_images_empty),
                                    imageSearchAdapter.itemCount == 0
                                )
                            }
                        }
                    }
                }
            })
        }

        // Only the active tab fetches when it starts.
        if (isActive) {
            refreshData()
        }
    }

    override fun getTitle(context: Context): String = context.resources.getString(SearchActivity.TabType.Images.textResId)

    override fun refreshData() {
        setTerm(fragmentTerm)
        // Returns without a request when there is no term, or when a call arrives before onStart
        // has assigned the view model.
        if (fragmentTerm.isEmpty()) return
        if (!::searchViewModel.isInitialized) return

        searchViewModel.searchTrending(fragmentTerm, isResultLoaded)
    }

    /**
     * Converts entities to rows, keeping at most one row per non-blank title. A first load clears
     * items and keys; a load-more appends. For example, with A and B shown, a page of A, C and an
     * untitled image appends only C and notifies an insert at position 2 of count 1.
     */
    private fun submitItems(items: List<ImageSearchEntity>, loadMore: Boolean) {
        val singleImageItems = items.map { item ->
            SingleImageItem(item)
        }
        if (!loadMore) {
            imageSearchAdapter.items.clear()
            imageSearchAdapter.uniqueKeys.clear()
            singleImageItems.forEach {
                // A null title becomes an empty key, and blank keys are skipped, so untitled
                // images never appear.
                val key = it.image.title ?: ""
                if (!key.isBlank() && !imageSearchAdapter.uniqueKeys.contains(key)) {
                    imageSearchAdapter.items.add(it)
                    imageSearchAdapter.uniqueKeys.add(key)
                }
            }
            imageSearchAdapter.notifyDataSetChanged()
        } else {
            // The old size is the position of the first appended row, used for the insert
            // notification below.
            val lastIndex = imageSearchAdapter.items.size
            singleImageItems.forEach {
                val key = it.image.title ?: ""
                if (!key.isBlank() && !imageSearchAdapter.uniqueKeys.contains(key)) {
                    imageSearchAdapter.items.add(it)
                    imageSearchAdapter.uniqueKeys.add(key)
                }
            }
            imageSearchAdapter.notifyItemRangeInserted(lastIndex, imageSearchAdapter.items.size - lastIndex)
        }

        if (!loadMore) {
            // scroll to top after the first-load is completed.
            searchImageRecyclerView.scrollToPosition(0)
        }

        // Re-arms the scroll listener once the grid holds the new items.
        readyToLoadMore = true
    }

    companion object
}
