/*
 * Hosts a paged news stream in a 12-column grid and maps the stream's loading, success, error and
 * end-of-pages states to the spinner, the swipe-refresh indicator and an empty-list message.
 * Subclasses supply the layout, the LiveData of the stream, and the refresh and next-page
 * requests; this class decides when to call them. It calls them on pull-to-refresh, when loadData
 * finds the saved refresh time older than the configured threshold, when the bookmark status
 * LiveData emits, and when a downward scroll nears the end of the list. A shared `refreshing` flag
 * stops scrolling from asking for another page while one is loading. The toolbar gets a logo
 * header with a search box, and article option menus go to a ContentOptionsDrawer.
 */
package com.yahoo.apps.yahooapp.view.home.techcrunch

import com.yahoo.apps.yahooapp.util.ViewUtils

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.model.Resource
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.local.view.ViewItem
import com.yahoo.apps.yahooapp.model.local.view.foryou.ForYouSingleTopic
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOption
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionsDrawer
import com.yahoo.apps.yahooapp.view.home.aoltab.AolNewsPagedListAdapter
import com.yahoo.apps.yahooapp.view.home.base.BaseToolbarFragment
import com.yahoo.apps.yahooapp.view.news.substream.BookmarkStatusList
import com.yahoo.apps.yahooapp.view.search.SearchBoxController
import com.yahoo.apps.yahooapp.viewmodel.BookmarksViewModel
import com.yahoo.apps.yahooapp.viewmodel.SearchViewModel
import com.yahoo.apps.yahooapp.viewmodel.ViewModelFactory
import java.util.HashMap
import javax.inject.Inject

/**
 * The lateinit fields are set in onAttach, onCreate and initContent, in that order; reading one
 * before its setter has run throws.
 */
@Suppress("LateinitUsage")
abstract class BaseTechCrunchHomeFragment : BaseToolbarFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    ContentOptionListener,
    SearchBoxController.Callback {

    /**
     * Set in initContent, but onRefresh can run before that, so onRefresh checks isInitialized
     * first.
     */
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var contentOptions: ContentOptionsDrawer
    /**
     * Created in onCreate, resumed in every loadData, paused in onPause and destroyed in
     * onDestroy.
     */
    private lateinit var autoPlayManager: DealOfTheDayAutoPlayManager
    private lateinit var pagedListAdapter: AolNewsPagedListAdapter
    /**
     * Preference key for this module's last refresh time, e.g. module_name "news" gives
     * "fragment_refresh_news"; with no argument the template yields "fragment_refresh_null".
     */
    private lateinit var REFRESH_CONST: String

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private var searchHelper: SearchBoxController? = null
    /**
     * True while a refresh or page load is in flight; the stream observer clears it on SUCCESS,
     * ERROR or EOP.
     */
    private var refreshing = false
    /**
     * When not empty, a ForYouSingleTopic with this text is put at position 0 of every successful
     * list.
     */
    private var headerText = ""

    open val streamName = ""
    /**
     * One-shot request: the next SUCCESS scrolls to the top if set, and then clears it in either
     * case.
     */
    var scrollToTop = false

    /**
     * The spinner and its label follow show, while the message view shows only when not loading
     * and showMsg is not empty. For example, (false, error text) shows just the error, and (false)
     * hides all three. Needs the fragment's view to exist.
     */
    open fun setLoadingState(show: Boolean, showMsg: String = "") {
        ViewUtils.setVisible(view!!.findViewById<ProgressBar>(R.id.progressBar), show)
        ViewUtils.setVisible(view!!.findViewById<TextView>(R.id.tv_progressBar), show)
        view!!.findViewById<TextView>(R.id.tv_emptylist)!!.text = showMsg
        ViewUtils.setVisible(view!!.findViewById<TextView>(R.id.tv_emptylist), !show && showMsg.isNotEmpty())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Computed here so the key is ready before initContent and loadData write or read it.
        REFRESH_CONST = "fragment_refresh_${arguments?.getString("module_name")}"
        headerText = arguments?.getString("add_header_text", "") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autoPlayManager = DealOfTheDayAutoPlayManager(context)
    }

    override fun initContent(view: View) {
        super.initContent(view)
        contentOptions = ContentOptionsDrawer(activity as AppCompatActivity, this, context, accountManager, viewModelFactory)
        // 12-column grid; the adapter decides how many columns each item spans
        val layoutManager = GridLayoutManager(
                context, 12)
        // Child views are recycled when the RecyclerView detaches, instead of being kept by the
        // layout manager.
        layoutManager.setRecycleChildrenOnDetach(true)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Each position's width out of the 12 columns comes from the adapter and depends
                // on position and orientation.
                return AolNewsPagedListAdapter.getSpanCount(position, AppUtils.isLandscape(context))
            }
        }
        // Caching span indexes is only correct while getSpanSize gives the same value for the same
        // position.
        layoutManager.spanSizeLookup.isSpanIndexCacheEnabled = true
        view.findViewById<RecyclerView>(R.id.rv_infinite_scroll)!!.layoutManager = layoutManager

        // A missing argument leaves the hero turned off.
        val disableHero = arguments?.getBoolean("disable_hero", true) ?: true

        pagedListAdapter = AolNewsPagedListAdapter(this, yahooAppConfig,
                autoPlayManager, AppUtils.isLandscape(context), disableHero,
                streamName)

        view.findViewById<RecyclerView>(R.id.rv_infinite_scroll)!!.adapter = pagedListAdapter

        // Runs before getPagedListLiveData is read, so a subclass can build its LiveData here; a
        // null LiveData leaves the stream unobserved.
        setupPagedList()

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed.
        getPagedListLiveData()?.observe(viewLifecycleOwner, StreamStateObserver())
        // The listener casts to LinearLayoutManager, which holds because GridLayoutManager extends
        // it.
        view.findViewById<RecyclerView>(R.id.rv_infinite_scroll)!!.addOnScrollListener(
                InfiniteScrollListener())

        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.apply {
            setOnRefreshListener(this@BaseTechCrunchHomeFragment)

            setColorSchemeResources(R.color.aol_blue)
        }
        // Marks the stream fresh on view creation, so the loadData that follows does not refresh
        // again until the threshold passes.
        saveRefreshTime()

        // bookmarkEvents updates one row in place; any bookmarkStatus emission refreshes the whole
        // stream.
        ViewModelProviders.of(this, viewModelFactory).get(
                BookmarksViewModel::class.java).apply {
            bookmarkEvents.observe(viewLifecycleOwner, BookmarkChangeObserver())
            bookmarkStatus.observe(viewLifecycleOwner, RefreshObserver())
        }
    }

    override fun onContentViewCreated(view: View) {
    }

    /**
     * Example: with a threshold of 600000 ms and a save 700000 ms ago, the stream refreshes; a
     * missing key reads 0, so the age is the full current time.
     */
    override fun loadData() {
        val currTime = System.currentTimeMillis()
        if ((currTime - sharedPreferences.getLong(REFRESH_CONST, 0)) > yahooAppConfig.getAolContentRefreshThreshold()) {
            Log.i("TCBaseHomeFragment", "Home Stream content is stale, refreshing")
            onRefresh() // make sure data is up to date
        }
        autoPlayManager.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // bookmark states of several articles changed on the opened screen
            110 -> {
                data?.let {
                    // Each status is matched to the first article with the same id; ids not in the
                    // current list are skipped.
                    val bookmarkStatusList: BookmarkStatusList? =
                            data.getParcelableExtra("extra_bookmark_status_list")
                    bookmarkStatusList?.statuses?.forEach { bookmarkStatus ->
                        val pos = pagedListAdapter.currentList.indexOfFirst { item ->
                            (item as? NewsArticle)?.id == bookmarkStatus.articleId
                        }
                        if (pos >= 0) {
                            // The item is changed in place, and the row is rebound from it by
                            // notifyItemChanged.
                            pagedListAdapter.currentList.getOrNull(pos)?.apply {
                                (this as? NewsArticle)?.isBookmarked = bookmarkStatus.isBookmarked
                            }
                            pagedListAdapter.notifyItemChanged(pos)
                        }
                    }
                }
            }
            // a single article may have changed on the opened screen
            107 -> {
                data?.let {
                    // A missing uuid returns from onActivityResult entirely.
                    val uuid = it.getStringExtra("extra_article_uuid") ?: return
                    val pos = pagedListAdapter.currentList.indexOfFirst { item ->
                        val article = item as? NewsArticle
                        article?.id == uuid
                    }
                    if (pos >= 0) {
                        // Only asks the adapter to rebind that row; no field of the article is
                        // changed here.
                        pagedListAdapter.notifyItemChanged(pos)
                    }
                }
            }
        }
    }

    /**
     * Final, so subclasses cannot reroute overflow taps away from the drawer.
     */
    final override fun onOverflowClicked(article: NewsArticle, trackingParams: HashMap<String, Any>) {
        contentOptions.show(article, trackingParams)
    }

    final override fun onOptionClicked(item: ContentOption, article: NewsArticle, view: View?) {
        contentOptions.onOptionSelected(item, article, view, "stream_slot_click")
    }

    /**
     * Without a network the spinner is stopped and the refresh time is not saved, so a later
     * loadData still finds the stream stale.
     */
    override fun onRefresh() {
        if (!this::swipeRefreshLayout.isInitialized) {
            return
        }
        if (!AppUtils.isNetworkConnected(appContext)) {
            swipeRefreshLayout.isRefreshing = false
            Log.i("TCBaseHomeFragment", "No network connection")
            return
        }
        refreshing = true
        swipeRefreshLayout.isRefreshing = true

        refreshData()

        // The time is saved when the refresh is requested, not when its data arrives.
        saveRefreshTime()
    }

    /**
     * apply() writes the preference in the background; the in-memory value is visible at once.
     */
    private fun saveRefreshTime() {
        with(sharedPreferences.edit()) {
            putLong(REFRESH_CONST, System.currentTimeMillis())
            apply()
        }
    }

    override fun onPause() {
        super.onPause()
        autoPlayManager.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        autoPlayManager.onDestroy()
    }

    /**
     * The header is inflated only while fl_aol_header has no child, so repeated calls just set the
     * background color again.
     */
    override fun resetToolbar() {
        if (activity == null) {
            return
        }

        val toolbar = navigationListener?.toolbar
        toolbar?.apply {
            val fl: FrameLayout? = findViewById(R.id.fl_aol_header)
            if (fl != null && fl.childCount == 0) {
                val homeHeader = layoutInflater.inflate(R.layout.header_logo, null)
                findViewById<FrameLayout>(R.id.fl_aol_header)?.addView(homeHeader)
                setBackgroundColor(this@BaseTechCrunchHomeFragment.resources.getColor(R.color.header))
                // A search tap clears and shows the search field, hides the logo, saved-stories
                // and search icons, and sends an analytics event.
                homeHeader.findViewById<ImageView>(R.id.iv_home_search)?.setOnClickListener {
                    findViewById<AutoCompleteTextView>(R.id.et_aol_search)?.apply {
                        text?.clear()
                    }
                    findViewById<AutoCompleteTextView>(R.id.et_aol_search)?.apply {
                        ViewUtils.setVisible(this, true)
                    }
                    ViewUtils.setVisible(homeHeader.findViewById<ImageView>(R.id.iv_header_logo), false)
                    ViewUtils.setVisible(homeHeader.findViewById<ImageView>(R.id.iv_saved_stories), false)
                    ViewUtils.setVisible(homeHeader.findViewById<ImageView>(R.id.iv_home_search), false)
                    // tracker
                    trackSearchTap()
                }

                // Throws if the toolbar has no et_aol_search view.
                findViewById<AutoCompleteTextView>(R.id.et_aol_search)!!.hint = getString(R.string.search_techcrunch)
                searchHelper = SearchBoxController(
                        this@BaseTechCrunchHomeFragment.context as Context,
                        findViewById(R.id.et_aol_search)!!,
                        findViewById(R.id.iv_clear_search)!!,
                        this@BaseTechCrunchHomeFragment,
                        ViewModelProviders.of(this@BaseTechCrunchHomeFragment, viewModelFactory).get(SearchViewModel::class.java))
            }
        }

        toolbar?.setBackgroundColor(resources.getColor(R.color.header))

        super.resetToolbar()
    }

    /**
     * Submitting a search closes the search box.
     */
    final override fun onSubmit() {
        collapseSearch()
    }

    /**
     * Turns each Resource emission of the stream into UI state and gives the list to the adapter.
     */
    private inner class StreamStateObserver : Observer<Resource<List<ViewItem>>> {
        private inner class TopSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                // Lines the target item up with the top of the list.
                return LinearSmoothScroller.SNAP_TO_START
            }
        }

        override fun onChanged(t: Resource<List<ViewItem>>?) {
            when (t!!.status) {
                Resource.Status.LOADING -> {
                    setLoadingState(true)
                }
                Resource.Status.SUCCESS -> {
                    // Clearing the flag here lets the next scroll near the end ask for another
                    // page.
                    refreshing = false
                    swipeRefreshLayout.isRefreshing = false
                    setLoadingState(false)
                    if ((headerText).isNullOrEmpty()) {
                        pagedListAdapter.submitList(t.data)
                    } else {
                        // The header goes into a copy of the data; if the data is null, the
                        // adapter gets null.
                        val list = t.data?.toMutableList()
                        list?.add(0, ForYouSingleTopic(headerText))
                        pagedListAdapter.submitList(list)
                    }

                    if (scrollToTop) {
                        val smoothScroller = TopSmoothScroller(context)
                        smoothScroller.targetPosition = 0
                        view!!.findViewById<RecyclerView>(R.id.rv_infinite_scroll)!!
                                .layoutManager?.startSmoothScroll(smoothScroller)
                    }
                    scrollToTop = false
                }
                Resource.Status.ERROR -> {
                    refreshing = false
                    swipeRefreshLayout.isRefreshing = false
                    setLoadingState(false, getString(R.string.pagination_error))
                }
                // End of pages stops the refresh indicators but leaves the loading views as they
                // were.
                Resource.Status.EOP -> {
                    swipeRefreshLayout.isRefreshing = false
                    refreshing = false
                }
            }
        }
    }

    /**
     * The emitted value is ignored; any emission runs onRefresh, including its network check.
     */
    private inner class RefreshObserver : Observer<Any> {
        override fun onChanged(ignore: Any?) {
            onRefresh()
        }
    }

    /**
     * The pair holds an article id and its new bookmark state; true is passed as a payload so the
     * adapter can rebind only part of the row.
     */
    private inner class BookmarkChangeObserver : Observer<Pair<String, Boolean>> {
        override fun onChanged(pair: Pair<String, Boolean>?) {
            val pos = pagedListAdapter.currentList.indexOfFirst { item ->
                (item as? NewsArticle)?.id == pair!!.first
            }
            if (pos >= 0) {
                pagedListAdapter.currentList.getOrNull(pos)?.apply {
                    (this as? NewsArticle)?.isBookmarked = pair!!.second
                }
                pagedListAdapter.notifyItemChanged(pos, true)
            }
        }
    }

    /**
     * Only downward scrolls count. Example: 40 items, first visible 30, 6 visible, so 36 >= 35 and
     * the next page loads. With 5 items or fewer the threshold is the full count.
     */
    private inner class InfiniteScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val maxVisiblePosition = if (totalItemCount > 5) totalItemCount - 5 else totalItemCount
                if (!refreshing && (visibleItemCount + firstVisible >= maxVisiblePosition)) {
                    refreshing = true
                    loadNextPage()
                }
            }
        }
    }

    /** The stream tab's layout. */
    abstract fun getLayoutId(): Int

    /**
     * Each subclass's layout becomes the base fragment's content layout.
     */
    override fun getLayoutResId(): Int = getLayoutId()

    /** Loads the stream again over what is cached; the stream tabs add their own request. */
    open fun reload() {}

    /** Drops the stream and loads it from its first page; the stream tabs add their own reset. */
    open fun refresh() {}

    /**
     * Called from initContent before the stream LiveData is observed.
     */
    abstract fun setupPagedList()

    /**
     * The stream whose states StreamStateObserver handles; null means nothing is observed.
     */
    abstract fun getPagedListLiveData(): MutableLiveData<Resource<List<ViewItem>>>?

    abstract fun refreshData()

    /**
     * Called at most once until the observer clears `refreshing`.
     */
    abstract fun loadNextPage()

    companion object {
        // Sends a tap event with page "home" and section "search".
        private fun trackSearchTap() {
            Analytics.EventBuilder("search_button_tap", AnalyticsTypes.EventType.STANDARD,
                    AnalyticsTypes.EventTrigger.TAP)
                    .param("pt", "home").param("p_sec", "search").send()
        }
    }
}
