/*
 * Drives the video tab of search: it lists videos related to fragmentTerm with autoplay, and
 * fetches another page when the user scrolls to the end. Dagger fills the view-model factory and
 * preferences in onAttach, onCreate builds the autoplay manager, and onCreateView builds the
 * adapter, the scroll listener and the layout listener. refreshData asks SearchViewModel for
 * results and observes relatedResults. updateResults then replaces or appends rows, depending on
 * isResultLoaded, skipping duplicate video ids. It finally sets isLoading, which lets the scroll
 * listener request the next page. The autoplay manager follows the fragment's resume, pause and
 * destroy calls.
 */
package com.yahoo.apps.yahooapp.view.search

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.model.local.entity.VideoSearchEntity
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.InteractionListener
import com.yahoo.apps.yahooapp.view.home.adapter.HomeVideoItem
import com.yahoo.apps.yahooapp.view.video.autoplay.StreamAutoPlayPresentationManager
import com.yahoo.apps.yahooapp.viewmodel.SearchViewModel
import com.yahoo.mobile.client.share.logging.Log
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class VideoSearchFragment : BaseSearchFragment(), InteractionListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    private lateinit var videoSearchAdapter: HomeVideoAdapter
    private lateinit var channelSearchAutoPlayManager: StreamAutoPlayPresentationManager
    private lateinit var searchVideoRecyclerView: RecyclerView

    /**
     * True once a page of results has been applied, and reset by the scroll listener when it
     * requests the next page, so each delivered page allows one further request.
     */
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created in onCreate, so it outlives view recreation; the autoplay preference falls back
        // to 1 when unset.
        channelSearchAutoPlayManager = StreamAutoPlayPresentationManager(context)
        channelSearchAutoPlayManager.setAutoplayNetworkPreference(
            sharedPreferences.getInt("yapp_video_autoplay", 1))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_search_video, container, false)

        videoSearchAdapter = HomeVideoAdapter(channelSearchAutoPlayManager, this)

        searchVideoRecyclerView = view.findViewById(R.id.rv_search_video)!!

        searchVideoRecyclerView.adapter = videoSearchAdapter
        searchVideoRecyclerView.layoutManager = LinearLayoutManager(context)
        searchVideoRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls are checked. For example, 5 visible rows starting at
                // position 15 with 20 items in total gives 5 + 15 >= 20, so the next page is
                // requested. isResultLoaded is set first so the request asks for more results and
                // updateResults appends them.
                if (dy > 0) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                    if (isLoading && visibleItemCount + pastVisibleItems >= totalItemCount) {
                        isLoading = false
                        isResultLoaded = true
                        refreshData()
                        refreshPresentations()
                    }
                }
            }
        })

        // Runs on every layout pass, so autoplay is re-evaluated once the rows are actually laid
        // out.
        searchVideoRecyclerView.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    refreshPresentations()
                }
            })
        // When the fragment is not active, no search starts here.
        if (isActive) {
            refreshData()
        }

        return view
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach so the injected fields are set before onCreate,
        // which reads sharedPreferences.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the autoplay preference so that a change made while the fragment was paused
        // applies on return.
        channelSearchAutoPlayManager.setAutoplayNetworkPreference(
            sharedPreferences.getInt("yapp_video_autoplay", 1))
        channelSearchAutoPlayManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        channelSearchAutoPlayManager.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        channelSearchAutoPlayManager.onDestroy()
    }

    override fun getTitle(context: Context): String {
        return context.resources.getString(SearchActivity.TabType.Video.textResId)
    }

    override fun refreshData() {
        setTerm(fragmentTerm)

        // Skips the search when injection has not happened yet or there is no term.
        if (this::viewModelFactory.isInitialized && fragmentTerm.isNotEmpty()) {
            val viewModel =
                ViewModelProviders.of(this, viewModelFactory).get(SearchViewModel::class.java)
            viewModel.searchRelated(fragmentTerm, isResultLoaded)
            // Repeated refreshData calls would otherwise stack observers, and each of them would
            // apply the same results again.
            viewModel.relatedResults.removeObservers(this)
            viewModel.relatedResults.observe(this, Observer {
                it?.let { resource ->
                    when (resource.status) {
                        Resource.Status.LOADING -> {
                        }
                        Resource.Status.SUCCESS -> {
                            resource.data?.let { data ->
                                updateResults(data)
                                // In append mode the count includes the earlier rows, so the empty
                                // view shows only when nothing at all has been loaded.
                                if (videoSearchAdapter.itemCount == 0) {
                                    requireView().findViewById<LinearLayout>(R.id.ll_search_video_empty)!!.visibility =
                                        View.VISIBLE
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.ll_search_video_empty)!!.visibility =
                                        View.GONE
                                }
                            }
                        }
                        Resource.Status.ERROR -> {
                            // Errors are only logged; the list, the empty view and isLoading keep
                            // their current state.
                            Log.error("VideoSearchFragment", "Search video load error: ${resource.error?.message}")
                        }
                    }
                }
            })
        }
    }

    override fun onDismissed(key: String) {
        TODO("not implemented")
    }

    override fun onDone(key: String) {
        TODO("not implemented")
    }

    private fun refreshPresentations() {
        channelSearchAutoPlayManager.updatePresentations()
    }

    /**
     * Converts entities into adapter items, then either replaces the list (a new search,
     * isResultLoaded false) or appends to it (pagination).
     */
    private fun updateResults(videoEntityList: List<VideoSearchEntity>) {
        val videoRawItemList = videoEntityList.map {
            HomeVideoItem(
                HomeVideoItem.VideoData(
                    it.id,
                    it.title,
                    it.providerName,
                    it.publishTime,
                    it.viewCount,
                    it.sourceCanonicalUrl,
                    it.width,
                    it.height,
                    it.thumbnail
                ),
                it.url
            )
        }

        // A fresh result clears both the items and the id set, and then drops blank or null ids
        // and repeats. For example, ids a, a, blank, b give rows a and b.
        if (!isResultLoaded) {
            videoSearchAdapter.items.clear()
            videoSearchAdapter.videoIds.clear()
            videoRawItemList.forEach {
                val key = it.video.videoId ?: ""
                if (!key.isBlank() && !videoSearchAdapter.videoIds.contains(key)) {
                    videoSearchAdapter.items.add(it)
                    videoSearchAdapter.videoIds.add(key)
                }
            }
            videoSearchAdapter.notifyDataSetChanged()
        } else {
            // The old size is captured before appending so the inserted range covers only the new
            // rows. For example, 10 existing rows and 4 new results, one of them a duplicate, give
            // notifyItemRangeInserted(10, 3).
            val position = videoSearchAdapter.items.size
            videoRawItemList.forEach {
                val key = it.video.videoId ?: ""
                if (!key.isBlank() && !videoSearchAdapter.videoIds.contains(key)) {
                    videoSearchAdapter.items.add(it)
                    videoSearchAdapter.videoIds.add(key)
                }
            }
            videoSearchAdapter.notifyItemRangeInserted(
                position,
                videoSearchAdapter.items.size - position
            )
        }
        if (!isResultLoaded) {
            // Only a fresh result jumps back to the top; appended pages keep the scroll position.
            searchVideoRecyclerView.scrollToPosition(0)
        }
        // Allows the scroll listener to request the next page.
        isLoading = true
    }
}
