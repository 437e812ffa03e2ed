/*
 * Drives a twelve-span grid of news items for one content module. initContent builds a
 * TechCrunchViewModel for the module, wires the adapter, scroll listener and swipe layout, and
 * starts a refresh. Results come back through resultLiveData into ModuleStateObserver, which
 * updates the spinner, the progress views and the adapter's list. Scrolling near the bottom asks
 * the view model's repository for the next page until the pagination map marks the stream ended. A
 * shared loading flag stops the scroll listener from asking again while a refresh or page load is
 * in flight. Refresh times are stored per module so loadData reloads only stale content, and
 * bookmark changes are patched into rows in place.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab

import com.yahoo.apps.yahooapp.util.ViewUtils

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.injection2.NewsRepository
import com.yahoo.apps.yahooapp.injection2.ContentRepository
import com.yahoo.apps.yahooapp.model.Resource
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.local.view.ViewItem
import com.yahoo.apps.yahooapp.model.remote.model.common.Pagination
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOption
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionsDrawer
import com.yahoo.apps.yahooapp.view.home.BaseHomeFragment
import com.yahoo.apps.yahooapp.view.news.substream.BookmarkStatusList
import com.yahoo.apps.yahooapp.viewmodel.BookmarksViewModel
import com.yahoo.apps.yahooapp.viewmodel.ViewModelFactory
import com.yahoo.apps.yahooapp.feed.vendor.TechCrunchViewModel
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.Locale

/**
 * Shows the content of a single aol module, given by the module name
 * and module path passed in the fragment arguments.
 */
open class AolModuleFragment : BaseHomeFragment(), SwipeRefreshLayout.OnRefreshListener, ContentOptionListener {

    lateinit var viewModelFactory: ViewModelFactory

    lateinit var aolContentRepository: NewsRepository

    /**
     * Set only in initContent, after a non-empty module name has been read; callers outside
     * initContent check isInitialized first.
     */
    lateinit var aolViewModel: TechCrunchViewModel

    /**
     * Created in initContent; BookmarkUpdateObserver, ModuleStateObserver and onActivityResult all
     * read its currentList to find rows by article id.
     */
    lateinit var pagedListAdapter: AolNewsPagedListAdapter

    lateinit var appContext: Context

    protected lateinit var swipeRefreshLayout: SwipeRefreshLayout

    lateinit var sharedPreferences: SharedPreferences

    /**
     * Set to true by onRefresh and by the scroll listener before a fetch. Cleared by the SUCCESS,
     * ERROR and EOP states but not by LOADING. While it is true, onScrolled requests no further
     * page.
     */
    var loading = false

    /**
     * Made in onCreate, resumed in loadData, paused in onPause and destroyed in onDestroy, so its
     * lifetime follows the fragment rather than its view.
     */
    private lateinit var autoPlayManager: DealOfTheDayAutoPlayManager

    private lateinit var moduleName: String
    private lateinit var modulePath: String

    /**
     * Handles the overflow menu; onOverflowClicked opens it and onOptionClicked forwards the
     * chosen option to it.
     */
    private lateinit var contentOptions: ContentOptionsDrawer

    override fun getLayoutResId(): Int {
        return R.layout.fragment_aol_module
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autoPlayManager = DealOfTheDayAutoPlayManager(context)
    }

    override fun initContent(v: View) {
        // Assigned before reading the arguments so the emptiness check below never reads an
        // uninitialized lateinit; modulePath is assigned only when the MODULE_NAME key is present.
        moduleName = ""
        arguments?.takeIf { it.containsKey(MODULE_NAME) }?.run {
            moduleName = getString(MODULE_NAME) ?: ""
            modulePath = getString(MODULE_PATH) ?: ""
        }
        // On this early return the view model, adapter and swipe layout all stay uninitialized,
        // which is why onSelected, onRefresh, onActivityResult and the scroll listener test
        // isInitialized.
        if (moduleName.isEmpty()) {
            YCrashManager
                .logHandledException(Exception("Empty module name, can't load the module"))
            return
        }
        // Creates the ViewModel for the current module, passing it the
        // lower-cased module name and module path.
        val viewModelProviderFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return TechCrunchViewModel(moduleName.toLowerCase(Locale.ROOT), modulePath
                    .toLowerCase(Locale.ROOT), aolContentRepository, appContext) as T
            }
        }

        // The provider is scoped to this fragment and calls the factory only when no instance
        // exists yet, so a retained view model keeps the name and path it was first created with.
        aolViewModel = ViewModelProviders.of(this, viewModelProviderFactory)
            .get(TechCrunchViewModel::class.java)
        contentOptions = ContentOptionsDrawer(activity as AppCompatActivity, this, context,
            accountManager, viewModelFactory)
        // Each row has twelve spans; getSpanCount decides how many of them an item at a position
        // takes, given the current orientation.
        val gridLayoutManager = GridLayoutManager(context, 12)
        gridLayoutManager.setRecycleChildrenOnDetach(true)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(pos: Int): Int {
                return AolNewsPagedListAdapter.getSpanCount(pos, AppUtils.Helpers.isLandscape(context))
            }
        }
        // The span index cache assumes an item's span size stays the same for its position while
        // this layout manager is in use.
        gridLayoutManager.spanSizeLookup.isSpanIndexCacheEnabled = true
        v.findViewById<RecyclerView>(R.id.rv_infinite_scroll)!!.layoutManager = gridLayoutManager
        pagedListAdapter = AolNewsPagedListAdapter(this, yahooAppConfig, autoPlayManager,
            AppUtils.Helpers.isLandscape(context))
        v.findViewById<RecyclerView>(R.id.rv_infinite_scroll)!!.adapter = pagedListAdapter
        // The refresh is started before observing; a value posted meanwhile is still delivered,
        // since LiveData hands its latest value to an observer once it becomes active.
        aolViewModel.refresh()
        aolViewModel.resultLiveData.observe(viewLifecycleOwner, ModuleStateObserver(this))
        v.findViewById<RecyclerView>(R.id.rv_infinite_scroll)!!.addOnScrollListener(InfiniteScrollListener(this))
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout)!!
        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setColorSchemeResources(R.color.aol_blue)
        // Stamps the load time so a following loadData within the threshold does not refresh
        // again.
        saveRefreshTime()

        // Bookmark events carry an article id and its new bookmarked state; BookmarkUpdateObserver
        // applies them to the matching row.
        val bookmarkViewModel: BookmarksViewModel = ViewModelProviders.of(this, viewModelFactory).get(
            BookmarksViewModel::class.java)
        bookmarkViewModel.bookmarkEvents.observe(viewLifecycleOwner, BookmarkUpdateObserver(this))
    }

    override fun onSelected() {
        super.onSelected()
        // Content is refreshed every time this tab is selected; a page that initContent left without a view model (an
        // empty module name) has none to refresh.
        if (::aolViewModel.isInitialized) aolViewModel.refresh()
    }

    /**
     * With flag true the progress bar and its label show and the message hides. With flag false
     * and an empty msg everything hides. With flag false and a non-empty msg only the message
     * shows.
     */
    fun showProgressState(flag: Boolean, msg: String) {
        ViewUtils.setVisible(requireView().findViewById<View>(R.id.progressBar), flag)
        ViewUtils.setVisible(requireView().findViewById<View>(R.id.tv_progressBar), flag)
        requireView().findViewById<TextView>(R.id.tv_emptylist)!!.text = msg
        ViewUtils.setVisible(requireView().findViewById<View>(R.id.tv_emptylist), !flag && msg.isNotEmpty())
    }

    /**
     * Check the time difference between present time and the time when
     * the content was last loaded, if greater than refresh threshold
     * sync the latest content from repository for that module
     */
    override fun loadData() {
        val prevRefresh = System.currentTimeMillis()
        // Reads the same per-module key that saveRefreshTime writes. When nothing was saved the
        // default 0 makes the difference the full current epoch time, so a first visit counts as
        // stale for any smaller threshold.
        val lastsyncTime = sharedPreferences.getLong("fragment_refresh_$moduleName", 0).toLong()
        if (prevRefresh - lastsyncTime > yahooAppConfig.aolContentRefreshThreshold) {
            Log.i(TAG, "$moduleName Content is stale, so refreshing")
            onRefresh()
        }
        // Runs on every loadData call, whether or not a refresh happened.
        autoPlayManager.onResume()
    }

    override fun onRefresh() {
        // The swipe layout is set only when initContent got past the empty-name check, so without
        // a module this does nothing.
        if (::swipeRefreshLayout.isInitialized) {
            // Offline, the spinner is turned off and neither the loading flag nor the stored
            // refresh time changes.
            if (AppUtils.Helpers.isNetworkConnected(appContext)) {
                loading = true
                swipeRefreshLayout.isRefreshing = true
                // Clears the current content before reloading, unlike refresh(), which initContent
                // and onSelected use.
                aolViewModel.clearAndRefresh()
                saveRefreshTime()
            } else {
                swipeRefreshLayout.isRefreshing = false
                Log.i(TAG, "No Internet connection")
            }
        }
    }

    override fun onContentViewCreated(v: View) {}

    override fun requiresLogin(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called by the adapter's rows; the drawer shows the options for that article with the given
     * tracking parameters.
     */
    override fun onOverflowClicked(article: NewsArticle, trackingParams: HashMap<String, Any>) {
        contentOptions.show(article, trackingParams)
    }

    override fun onOptionClicked(item: ContentOption, article: NewsArticle, view: View?) {
        contentOptions.onOptionSelected(item, article, view, "stream_slot_click")
    }

    /**
     * Both request codes only redraw rows already in the adapter's current list; an article id
     * that is not found is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A page that initContent left without a module (an empty module name) has no list to redraw.
        if (!::pagedListAdapter.isInitialized) return

        when (requestCode) {
            // The returned uuid names an article whose row may have changed, so only that row is
            // redrawn; its data is not touched here.
            107 -> {
                data?.getStringExtra("extra_article_uuid")?.let { articleUuid ->
                    val id = pagedListAdapter.currentList.indexOfFirst { (it as? NewsArticle)?.id == articleUuid }
                    if (id >= 0) {
                        pagedListAdapter.notifyItemChanged(id)
                    }
                }
            }
            110 -> {
                // Each status with a matching uuid updates that article in place and redraws its
                // row. Unknown uuids and items that are not articles are skipped.
                val bookmarkStatusList = data?.getParcelableExtra<BookmarkStatusList>("extra_bookmark_status_list")
                bookmarkStatusList?.apply {
                    statuses.forEach {
                        val id = pagedListAdapter.currentList.indexOfFirst { newsArticle ->
                            (newsArticle as? NewsArticle)?.id == it.articleId
                        }

                        if (id >= 0) {
                            // indexOfFirst matched this position as a NewsArticle, so the cast
                            // gets that type; the field is changed in place before the row is
                            // redrawn.
                            pagedListAdapter.currentList.getOrNull(id)?.run {
                                (this as NewsArticle).isBookmarked = it.isBookmarked
                            }
                            pagedListAdapter.notifyItemChanged(id)
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        autoPlayManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        autoPlayManager.onDestroy()
    }

    override fun onRetry() {
        super.onRetry()
        aolViewModel.clearAndRefresh()
    }

    /**
     * Receives (article id, bookmarked) pairs. It finds the first row whose NewsArticle id equals
     * the pair's first value, sets its bookmark state to the second value and redraws it.
     */
    private class BookmarkUpdateObserver(private val fragment: AolModuleFragment) : Observer<Pair<String, Boolean>> {
        override fun onChanged(bookmarkStatus: Pair<String, Boolean>) {
            bookmarkStatus.let {
                val id = fragment.pagedListAdapter.currentList.indexOfFirst { newsArticle ->
                    (newsArticle as? NewsArticle)?.id == it.first
                }

                if (id >= 0) {
                    fragment.pagedListAdapter.currentList.getOrNull(id)?.run {
                        (this as NewsArticle).isBookmarked = it.second
                    }
                    fragment.pagedListAdapter.notifyItemChanged(id)
                }
            }
        }
    }

    /**
     * Writes under the key "fragment_refresh_" plus the module name, so each module keeps its own
     * time; the edit is applied asynchronously.
     */
    private fun saveRefreshTime() {
        sharedPreferences.edit().apply {
            putLong("fragment_refresh_$moduleName", System.currentTimeMillis())
        }.apply()
    }

    /**
     * Maps each Resource status to the fragment's views; it reads the swipe layout and adapter,
     * which exist once initContent has registered this observer.
     */
    private class ModuleStateObserver
        constructor(private val fragment: AolModuleFragment) : Observer<Resource<List<ViewItem>>> {

        override fun onChanged(resource: Resource<List<ViewItem>>) {
            resource.apply {
                when (status) {
                    // Clears loading and both spinners, then hands the new list to the adapter.
                    Resource.Status.SUCCESS -> {
                        fragment.loading = false
                        fragment.swipeRefreshLayout.isRefreshing = false
                        fragment.showLoading(false)
                        fragment.pagedListAdapter.submitList(data)
                    }
                    // Leaves the current list in place and shows the pagination error text in
                    // place of the progress views.
                    Resource.Status.ERROR -> {
                        fragment.loading = false
                        fragment.swipeRefreshLayout.isRefreshing = false
                        fragment.showProgressState(false, fragment.getString(R.string.pagination_error))
                    }
                    // Shows progress only; loading and the swipe spinner are left as they are.
                    Resource.Status.LOADING -> {
                        fragment.showLoading(true)
                    }
                    // Posted by the scroll listener when the stream has ended; it stops the
                    // spinner and clears loading without changing the list.
                    Resource.Status.EOP -> {
                        fragment.swipeRefreshLayout.isRefreshing = false
                        fragment.loading = false
                    }
                }
            }
        }
    }

    /**
     * Casting to LinearLayoutManager works because the attached GridLayoutManager extends it.
     */
    private class InfiniteScrollListener constructor(private val fragment: AolModuleFragment) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only downward scrolls can trigger a page load.
            if (dy > 0) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // With 20 items the threshold is 15, so loading starts once the first visible
                // position plus visible children reaches 15. With 4 items, at or below the
                // threshold of 5, the list must be scrolled to its end.
                val lazyLoadItemCount = if (totalItemCount > LAZY_LOADING_THRESHOLD) totalItemCount - LAZY_LOADING_THRESHOLD else totalItemCount
                if (!fragment.loading && (visibleItemCount + firstVisibleItemPosition) >=
                    lazyLoadItemCount) {
                    if (fragment::aolViewModel.isInitialized) {
                        fragment.loading = true
                        val viewModel = fragment.aolViewModel
                        // The next-page state is looked up by the view model's module name. A
                        // missing entry gives null, whose uuids differ from the end marker, so a
                        // fetch is still made.
                        val pagination: Pagination? = ContentRepository.getNextPageMap()[viewModel.moduleName] as Pagination?
                        // Load the next page unless the stream has already ended
                        if (pagination?.uuids != "end_of_stream") {
                            // Both success and error consumers are empty, so nothing about the
                            // result is handled here; the subscription is added to the view
                            // model's disposables.
                            viewModel.disposables.add(viewModel.contentRepository.fetchContent(viewModel.moduleName, viewModel.apiPath, false)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io())
                                .subscribe(io.reactivex.functions.Consumer { }, io.reactivex.functions.Consumer { }))
                            return
                        }
                        // Reached only when the stream has ended; posting EOP lets
                        // ModuleStateObserver clear loading, which was set above.
                        viewModel.resultLiveData.postValue(Resource.endOfPage())
                    }
                }
            }
        }
    }

    /**
     * Passes an empty message, so hiding progress also hides the empty-list text.
     */
    fun showLoading(show: Boolean) {
        showProgressState(show, "")
    }

    companion object {
        private const val TAG = "ViewPagerItemFragment"
        /**
         * Number of items before the end of the list at which the next page is requested.
         */
        private const val LAZY_LOADING_THRESHOLD = 5
        const val MODULE_NAME = "module_name"
        const val MODULE_PATH = "module_path"
    }
}
