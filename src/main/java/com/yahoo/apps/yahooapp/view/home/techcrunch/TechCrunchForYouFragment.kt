/*
 * Shows a stream of TechCrunch content built from the topics selected and saved in shared
 * preferences, with a horizontal strip of those topics above an infinitely scrolling list. The
 * base fragment drives the lifecycle. initContent creates the view model and the topic adapter.
 * loadData either shows the empty-selection views or calls setupPagedList, which asks the view
 * model to load and then brings the topic strip in line with the store. Paging keeps fetching
 * until the cached pagination marks the end of the stream, and then posts an end-of-page resource
 * to the same live data.
 */
package com.yahoo.apps.yahooapp.view.home.techcrunch

import com.yahoo.apps.yahooapp.util.ViewUtils

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.model.Resource
import com.yahoo.apps.yahooapp.model.local.view.ViewItem
import com.yahoo.apps.yahooapp.model.local.view.foryou.ForYouItem
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchStreamResponse
import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.TechCrunchTopicsStore
import com.yahoo.apps.yahooapp.view.extracrunch.foryou.ForYouTopicsAdapter
import com.yahoo.apps.yahooapp.view.topic.techcrunch.TechCrunchTopicActivity
import com.yahoo.apps.yahooapp.techcrunch.TechCrunchViewModel2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.widget.TextView

class TechCrunchForYouFragment : BaseTechCrunchHomeFragment() {
    private val disposables = CompositeDisposable()

    /**
     * Each of these getters looks the view up again through requireView, so it throws if read
     * before the view exists or after it is destroyed.
     */
    private val tv_select_topics: TextView get() = requireView().findViewById<TextView>(R.id.tv_select_topics)!!
    private val tv_empty_tab_desc: TextView get() = requireView().findViewById<TextView>(R.id.tv_empty_tab_desc)!!
    private val progressBar: View get() = requireView().findViewById<View>(R.id.progressBar)!!
    private val tv_progressBar: TextView get() = requireView().findViewById<TextView>(R.id.tv_progressBar)!!
    private val tv_emptylist: TextView get() = requireView().findViewById<TextView>(R.id.tv_emptylist)!!
    private val swipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!
    private val rv_topics_list: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_topics_list)!!
    private val rv_infinite_scroll: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_infinite_scroll)!!
    /**
     * Never reassigned, so getTabId always returns the "for_you" key.
     */
    private var topicId: String = ForYou
    private lateinit var topicsAdapter: ForYouTopicsAdapter
    private lateinit var techcrunchViewModel: TechCrunchViewModel2

    fun getTabId(): String = topicId

    override fun getLayoutId(): Int = R.layout.fragment_techcrunch_for_you_tab

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click subscription is kept in disposables so that onDestroyView can clear it, and
        // the topic activity is started only while the activity is alive.
        disposables.add(ViewUtils.clicks(tv_select_topics).subscribe(Consumer<Any> {
            if (AppUtils.isActivityAlive(activity)) {
                TechCrunchTopicActivity.Companion.start(activity as Activity)
            }
        }))
    }

    override fun onContentViewCreated(view: View) {
    }

    override fun initContent(view: View) {
        // The view model is scoped to this fragment and built with the base fragment's
        // viewModelFactory.
        techcrunchViewModel = ViewModelProviders.of(this,
                viewModelFactory).get(TechCrunchViewModel2::class.java)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        view.findViewById<RecyclerView>(R.id.rv_topics_list)!!.layoutManager = layoutManager
        // initContent must run while attached to an activity, because the lateinit adapter is
        // assigned only here and is read on the next lines.
        activity?.let {
            topicsAdapter = ForYouTopicsAdapter(it, emptyList())
        }
        view.findViewById<RecyclerView>(R.id.rv_topics_list)!!.adapter = topicsAdapter
        super.initContent(view)
    }

    override fun resetToolbar() {
        if (activity == null) {
            return
        }
        val toolbar: Toolbar? = navigationListener?.getToolbar()
        // Existing children are removed before the logo is added, so repeated resets leave exactly
        // one logo in the header.
        val logoView = layoutInflater.inflate(R.layout.header_logo, null)
        toolbar?.findViewById<FrameLayout>(R.id.fl_aol_header)?.removeAllViews()
        toolbar?.findViewById<FrameLayout>(R.id.fl_aol_header)?.addView(logoView)
        toolbar?.setBackgroundColor(resources.getColor(R.color.header))
        super.resetToolbar()
    }

    override fun setupPagedList() {
        // Does nothing until initContent has created the view model, and does nothing when no
        // topics are selected.
        if (this::techcrunchViewModel.isInitialized) {
            val selectedTopicNames = TechCrunchTopicsStore.getSelectedTopicNames(sharedPreferences)
            if (selectedTopicNames.isNotEmpty()) {
                techcrunchViewModel.loadForYou(selectedTopicNames)
                saveRefreshTime()
            }
        }
    }

    override fun getPagedListLiveData(): MutableLiveData<Resource<List<ViewItem>>>? {
        // Returns null before initContent, so callers must handle a missing live data.
        return if (this::techcrunchViewModel.isInitialized) {
            techcrunchViewModel.forYouLiveData
        } else null
    }

    override fun loadNextPage() {
        // Reads the lateinit view model directly, so paging requires initContent to have run.
        val viewModel = techcrunchViewModel
        val topics = TechCrunchTopicsStore.getSelectedTopicNames(sharedPreferences)
        val pagination: TechCrunchStreamResponse.Data.Main.Pagination? =
                TechCrunchRepository.getPaginationCache()[ForYou] as TechCrunchStreamResponse.Data.Main.Pagination?
        // only request another page while the stream has not reached its end
        if (pagination?.uuids != "end_of_stream") {
            // If no pagination is cached yet, the comparison above is still true and a page is
            // requested. Subscribing and observing both happen on the io scheduler.
            viewModel.disposables.add(viewModel.repository.fetchModuleContent(ForYou, false, topics)
                    .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .subscribe({ }, { }))
            return
        }
        // postValue makes it fine to signal the end of the page from any thread.
        viewModel.forYouLiveData.postValue(Resource.endOfPage())
    }

    override fun refreshData() {
        val selectedTopicNames = TechCrunchTopicsStore.getSelectedTopicNames(sharedPreferences)
        if (selectedTopicNames.isNotEmpty()) {
            // The cached "for_you" module is cleared before loading, so the refresh starts from
            // nothing rather than adding to earlier pages.
            techcrunchViewModel.repository.moduleClear(ForYou)
            techcrunchViewModel.loadForYou(selectedTopicNames)
            saveRefreshTime()
        } else {
            toggleEmptyViews(show = true)
        }
    }

    override fun setLoadingState(isLoading: Boolean, showMsg: String) {
        // With no topics selected, the indicators are left as loadData set them. Otherwise, for
        // example, isLoading false and an empty showMsg hide the progress views and the message
        // alike.
        val isEmtpy = TechCrunchTopicsStore.getSelectedTopicNames(sharedPreferences).isEmpty()
        if (!isEmtpy) {
            ViewUtils.setVisible(progressBar, isLoading)
            ViewUtils.setVisible(tv_progressBar, isLoading)
            tv_emptylist.text = showMsg
            ViewUtils.setVisible(tv_emptylist, !isLoading && showMsg.isNotEmpty())
        }
    }

    companion object {
        private const val ForYou = "for_you"
    }

    override fun onResume() {
        super.onResume()
        // A screen-view event is sent on every resume, tagged with the home page and the "for_you"
        // section.
        Analytics.event("For_You_Screen", AnalyticsTypes.EventTrigger.SCREEN_VIEW, AnalyticsTypes.EventType.SCREEN_VIEW)
                .param("pt", "home")
                .param("p_sec", ForYou)
                .send()
    }

    override fun loadData() {
        val selectedTopicNames = TechCrunchTopicsStore.getSelectedTopicNames(sharedPreferences)
        if (selectedTopicNames.isEmpty()) {
            toggleEmptyViews(show = true)
            // Pull-to-refresh is disabled while no topics are selected, and enabled again once
            // some are.
            swipeRefreshLayout.isEnabled = false
            ViewUtils.setVisible(progressBar, false)
            ViewUtils.setVisible(tv_progressBar, false)
        } else {
            toggleEmptyViews(false)
            swipeRefreshLayout.isEnabled = true
            setupPagedList()
        }
    }

    override fun onRetry() {
        super.onRetry()
        refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear keeps the container usable when a new view is created later; dispose in onDestroy
        // ends it for good.
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    private fun saveRefreshTime() {
        //check of the selection from topics has changed
        val topicsList = TechCrunchTopicsStore.getTopicListItems(sharedPreferences)
        // Example: the adapter holds [A, B] and the store holds [A, B, C]. The sizes differ, so
        // the adapter gets the new list, is notified, and the list is marked to scroll to the top.
        if (!areTopicListsEqual(topicsAdapter.topics, topicsList)) {
            topicsAdapter.topics = topicsList
            topicsAdapter.notifyDataSetChanged()
            scrollToTop = true
        }
    }

    // lists are equal when they have the same size and their items match by string form
    private fun areTopicListsEqual(list: List<ForYouItem>, other: List<ForYouItem>): Boolean {
        if (list.size == other.size) {
            val iterator = list.listIterator()
            val otherIterator = other.listIterator()
            // The sizes are already equal, so both iterators run out together; two empty lists
            // return true.
            while (iterator.hasNext() && otherIterator.hasNext()) {
                if (iterator.next().toString() != otherIterator.next().toString()) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * When show is true, the description and the topic-selection button appear and both lists are
     * hidden; when false, the reverse.
     */
    private fun toggleEmptyViews(show: Boolean) {
        ViewUtils.setVisible(tv_empty_tab_desc, show)
        ViewUtils.setVisible(tv_select_topics, show)
        ViewUtils.setVisible(rv_topics_list, !show)
        ViewUtils.setVisible(rv_infinite_scroll, !show)
    }
}
