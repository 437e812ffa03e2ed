/*
 * Shows the topics of one category, passed in the fragment arguments, and lets the user switch
 * between three lists that share one adapter: followed topics, popular (trending) topics and
 * search results. Text typed in the search field is debounced and either sent to the view model as
 * a search or, when blank, brings back the followed or popular list. Results from the view model's
 * trending, topics and search LiveData replace the adapter items. The flags isPopular and
 * searchActive decide which results may do so, and which headers and error views are shown. Each
 * LiveData observer is removed before it is registered again, so this fragment keeps at most one
 * observer per LiveData.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement

import com.yahoo.apps.yahooapp.util.ViewUtils
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.DiscoverCategory
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.FollowingTopics
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.TopicSection
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import dagger.android.support.AndroidSupportInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Topic selection events from the adapter's items are passed on to callback; all view work is
 * wired in onViewCreated.
 */
class TopicFragment : BaseTopicsManagementFragment(), TopicItemListener,
    TopicSelectionListener {
    /**
     * Receives forwarded discover and section selections; while null, selections are dropped.
     */
    var callback: TopicSelectionListener? = null
    /**
     * Called by the back button only when no search is active.
     */
    var backListener: RefreshListener? = null
    /**
     * True while the popular list is shown. Trending results are applied only when it is true, and
     * followed-topic results are stored only when it is false.
     */
    var isPopular = false
    /**
     * Set true once a search returns, whether it succeeds or fails, and false when the search is
     * cleared. It makes back clear the search instead of leaving, and it hides the trending
     * headers.
     */
    var searchActive = false
    private var isFromProfile = false
    /**
     * When true, the popular list is shown even if followed topics exist.
     */
    private var isDiscovering = false
    /**
     * Shared by all three modes; each mode replaces the whole item list through setItems.
     */
    private val adapter = TopicsAdapter(this)
    /**
     * Holds the search text subscription, which onDestroyView releases.
     */
    private val disposables = CompositeDisposable()
    /**
     * Followed topics. They start from the arguments, are replaced by topicsLiveData results, and
     * are shown again when the search text becomes blank.
     */
    private var topics: List<TopicsBaseItem> = emptyList()

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so injected members are set before any later
        // lifecycle method uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or key yields false.
        isFromProfile = arguments?.getBoolean("is_from_profile", false) ?: false
        isDiscovering = arguments?.getBoolean("args_is_discovering", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_topic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All setup below runs only while the fragment is attached to an activity; without one,
        // nothing is wired.
        activity?.let { activity ->
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(
                view.findViewById<AppCompatEditText>(R.id.et_ft_search),
                InputMethodManager.SHOW_IMPLICIT
            )

            ViewUtils.clicks(view.findViewById<ImageView>(R.id.iv_ft_back_button))
                .subscribe(
                    {
                        // Back first ends an active search and hides the keyboard, the same rule
                        // isSearchMode applies.
                        if (searchActive) {
                            clearSearch()
                            AppUtils.hideKeyboard(view)
                        } else {
                            backListener?.onBackClicked()
                        }
                    },
                    EmptyConsumer
                )
            // A missing list yields an empty one, which makes showTopicsList choose the popular
            // list.
            topics = arguments?.getParcelableArrayList<TopicsBaseItem>("args_topics")?.toList() ?: emptyList()
            // Events wait for 400 ms without typing, repeats are dropped, and the text is trimmed
            // on the main thread. For example, "  nba " searches for "nba", while "   " trims to
            // empty and restores the topic list. After an error, the subscription ends and later
            // typing is no longer observed.
            disposables.add(
                RxTextView.textChangeEvents(view.findViewById<AppCompatEditText>(R.id.et_ft_search)!!)
                    .debounce(DEBOUNCE_TEXT_MILLIS, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(TextTrimmer)
                    .doOnError(SearchErrorLogger)
                    .subscribe(
                        { searchText ->
                            if (searchText.isNotEmpty()) {
                                showSearchResults(searchText.toString())
                            } else {
                                showTopicsList(topics)
                            }
                        },
                        { error ->
                            searchActive = true
                            adapter.setItems(emptyList())
                            YCrashManager.logHandledException(error)
                        }
                    )
            )

            // The adapter gets the initial topics before showTopicsList, which may replace them
            // with popular results.
            val topicsRV = view.findViewById<RecyclerView>(R.id.rv_ft_topics)!!
            topicsRV.layoutManager = LinearLayoutManager(activity)
            adapter.setItems(topics)
            topicsRV.adapter = adapter

            showTopicsList(topics)
            // Passing false subscribes to followed-topic updates without following anything new.
            handleFollowedTopics(false)

            // A screen-view event is sent each time the view is created while an activity is
            // present.
            Analytics.event(
                "topic_selection_page",
                AnalyticsTypes.EventTrigger.SCREEN_VIEW,
                AnalyticsTypes.EventType.SCREEN_VIEW
            ).param("pt", "utility")
                .param("p_sec", "topic")
                .param("p_subsec", "topic_selection")
                .send()
        }
    }

    /**
     * The followed list is used only when it is non-empty and not in discovering mode. An empty
     * list gives the popular list, and so do five topics with isDiscovering set to true.
     */
    private fun showTopicsList(sortedTopics: List<TopicsBaseItem>) {
        if (sortedTopics.isNotEmpty() && !this.isDiscovering)
            showFollowedTopics()
        else {
            showPopularTopics()
        }
    }

    /**
     * Logs errors from the retry-button click stream set up in observeCategory.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            YCrashManager.logHandledException(error)
        }
    }

    override fun onResume() {
        super.onResume()
        // Hides the keyboard on every resume, including right after onViewCreated has requested
        // it.
        AppUtils.hideKeyboard(view)
    }

    // Leaves an active search instead of the screen
    override fun isSearchMode(): Boolean {
        // Returns true only when an active search was cleared, and false when nothing was done.
        return if (searchActive) {
            clearSearch()
            AppUtils.hideKeyboard(view)
            true
        } else {
            false
        }
    }

    /**
     * Passed as the error handler of the back-button click stream, so errors from that stream are
     * ignored.
     */
    private object EmptyConsumer : Consumer<Any> {
        override fun accept(topic: Any?) {
            // Do nothing
        }
    }

    /**
     * Removes leading and trailing whitespace before the empty check in the search pipeline.
     */
    private object TextTrimmer : Function<TextViewTextChangeEvent, String> {
        override fun apply(event: TextViewTextChangeEvent): String {
            return event.text().trim().toString()
        }
    }

    /**
     * Logs the error as a side effect before it reaches the subscriber's own error handler.
     */
    private object SearchErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            YCrashManager.logHandledException(error)
        }
    }

    /**
     * Runs only while the view exists. It puts the stored followed topics back and switches the
     * headers to the followed texts.
     */
    private fun showFollowedTopics() {
        view?.let {
            adapter.setItems(topics)
            isPopular = false
            updateTrendingHeader()
        }
    }

    /**
     * isPopular is set before observeCategory, so the trending observer accepts the incoming
     * result.
     */
    private fun showPopularTopics() {
        view?.let { view ->
            isPopular = true
            updateTrendingHeader()
            observeCategory()
        }
    }

    /**
     * Without a category argument, nothing is loaded or observed. The load request is issued
     * first, then the previous observer is replaced by a new one.
     */
    private fun observeCategory() {
        arguments?.let { args ->
            val category = args.getString("args_category") ?: return
            topicsManagementViewModel.loadTrendingTopics(listOf(category))
            topicsManagementViewModel.trendingLiveData.removeObservers(this)
            topicsManagementViewModel.trendingLiveData.observe(
                this,
                Observer { result ->
                    when (result?.status ?: return@Observer) {
                        Resource.Status.SUCCESS -> {
                            // A trending result that arrives after the fragment has left popular
                            // mode, for example during a search, does not replace the adapter
                            // items.
                            if (isPopular) {
                                searchActive = false
                                // searchActive is false here, so this shows the list together with
                                // the trending title and description.
                                setTrendingVisible(searchActive)
                                result.data?.toList()?.let { topics ->
                                    adapter.setItems(topics)
                                }
                            }
                        }
                        // The error state is shown in any mode, but the retry action is wired only
                        // while popular.
                        Resource.Status.ERROR -> {
                            searchActive = false
                            YCrashManager.logHandledException(result.error)
                            showErrorState()
                            if (isPopular) {
                                ViewUtils.clicks(requireView().findViewById<AppCompatTextView>(
                                    R.id.tv_error_message_action
                                )).subscribe(
                                    {
                                        // Retry requests the same category again; the result comes
                                        // back through this same observer.
                                        topicsManagementViewModel.loadTrendingTopics(
                                            listOf(category)
                                        )
                                    },
                                    ErrorLogger
                                )
                            }
                        }
                        else -> {
                        }
                    }
                }
            )
        }
    }

    /**
     * With onboarding set to true, every client namespace is followed, and the unread count is
     * refreshed on the IO dispatcher 1.5 s later.
     */
    internal fun handleFollowedTopics(onboarding: Boolean) {
        arguments?.let { args ->
            val category = args.getString("args_category") ?: return
            if (onboarding) {
                topicsManagementViewModel.followTopics(TopicsConfig.getClientNamespaces())
                // Refresh the unread count after a short delay
                CoroutineScope(Dispatchers.IO).launch {
                    delay(1500)
                    topicsManagementViewModel.refreshUnreadCount()
                }
            }

            // The observer is replaced so that repeated calls do not stack observers.
            topicsManagementViewModel.topicsLiveData.removeObservers(this)
            topicsManagementViewModel.topicsLiveData.observe(
                this,
                Observer { result ->
                    when (result?.status ?: return@Observer) {
                        Resource.Status.SUCCESS -> {
                            // Only the stored topics change here; the adapter shows them on the
                            // next showFollowedTopics or when the search text becomes blank.
                            if (!isPopular) {
                                result.data?.let { topics ->
                                    when (category) {
                                        // Entertainment merges all groups with combineAll; sports
                                        // and finance take their own group. For any other
                                        // category, the stored topics stay unchanged.
                                        TopicsConfig.ClientNamespace.entertainment.clientNamespace ->
                                            this.topics = FollowingTopics.Companion.combineAll(topics)
                                        TopicsConfig.ClientNamespace.sports.clientNamespace ->
                                            this.topics = topics.sports
                                        TopicsConfig.ClientNamespace.finance.clientNamespace ->
                                            this.topics = topics.finance
                                    }
                                }
                            }

                            // During onboarding, each successful result also loads and observes
                            // the trending list.
                            if (onboarding) {
                                observeCategory()
                            }
                        }
                        else -> {
                        }
                    }
                }
            )
        }
    }

    private fun clearSearch() {
        // Clearing the text fires a text change event, which after the debounce makes
        // showTopicsList run again.
        requireView().findViewById<AppCompatEditText>(R.id.et_ft_search)!!.setText("")
        searchActive = false
    }

    private fun updateTrendingHeader() {
        // Hint, title and description are set for four categories. Any other category keeps the
        // current texts, but the headers are still made visible below.
        arguments?.getString("args_category")?.run {
            if (this == TopicsConfig.ClientNamespace.entertainment.clientNamespace) {
                view?.findViewById<AppCompatEditText>(R.id.et_ft_search)?.
                    setHint(getStringSafe(R.string.search_celebrities))
                view?.findViewById<AppCompatTextView>(R.id.tv_ft_trending_title)?.text = 
                    if (!isPopular) {
                        getStringSafe(R.string.my_news_topics)
                    } else {
                        getStringSafe(R.string.popular_news_topics)
                    }
                view?.findViewById<AppCompatTextView>(R.id.tv_ft_trending_desc)?.text =
                    if (!isPopular) {
                        getStringSafe(R.string.celebrities_more_msg)
                    } else {
                        getStringSafe(R.string.people_in_the_news)
                    }
            } else if (this == TopicsConfig.ClientNamespace.sports.clientNamespace) {
                view?.findViewById<AppCompatEditText>(R.id.et_ft_search)?.
                    setHint(getStringSafe(R.string.search_teams))
                view?.findViewById<AppCompatTextView>(R.id.tv_ft_trending_title)?.text = 
                    if (!isPopular) {
                        getStringSafe(R.string.your_teams)
                    } else {
                        getStringSafe(R.string.popular_sports_topics)
                    }
                view?.findViewById<AppCompatTextView>(R.id.tv_ft_trending_desc)?.text =
                    if (!isPopular) {
                        getStringSafe(R.string.sports_more_msg)
                    } else {
                        getStringSafe(R.string.popular_leagues_desc)
                    }
            } else if (this == TopicsConfig.ClientNamespace.finance.clientNamespace) {
                view?.findViewById<AppCompatEditText>(R.id.et_ft_search)?.
                    setHint(getStringSafe(R.string.search_stocks))
                view?.findViewById<AppCompatTextView>(R.id.tv_ft_trending_title)?.text = 
                    if (!isPopular) {
                        getStringSafe(R.string.your_stocks)
                    } else {
                        getStringSafe(R.string.popular_finance_topics)
                    }
                view?.findViewById<AppCompatTextView>(R.id.tv_ft_trending_desc)?.text =
                    if (!isPopular) {
                        getStringSafe(R.string.stocks_more_msg)
                    } else {
                        getStringSafe(R.string.trending_stocks_desc)
                    }
            } else if (this == TopicsConfig.ClientNamespace.politics.clientNamespace) {
                view?.findViewById<AppCompatEditText>(R.id.et_ft_search)?.
                    setHint(getStringSafe(R.string.search_politics))
                view?.findViewById<AppCompatTextView>(R.id.tv_ft_trending_title)?.text = 
                    if (!isPopular) {
                        getStringSafe(R.string.your_politics)
                    } else {
                        getStringSafe(R.string.popular_politics_topics)
                    }
                view?.findViewById<AppCompatTextView>(R.id.tv_ft_trending_desc)?.text =
                    if (!isPopular) {
                        getStringSafe(R.string.politics_more_msg)
                    } else {
                        getStringSafe(R.string.people_in_the_politics)
                    }
            }
        }

        // Both headers are shown unconditionally, after any text change.
        view?.findViewById<AppCompatTextView>(R.id.tv_ft_trending_title)?.let { ViewUtils.setVisible(it, true) }
        view?.findViewById<AppCompatTextView>(R.id.tv_ft_trending_desc)?.let { ViewUtils.setVisible(it, true) }
    }

    /**
     * Returns an empty string when the view or its resources are gone, so a late header update
     * does not throw.
     */
    private fun getStringSafe(id: Int): String = view?.resources?.getString(id) ?: ""

    /**
     * Forwards to callback; nothing happens if it is null.
     */
    override fun onDiscoverTopicSelected(tag: String, topic: DiscoverCategory?) {
        callback?.onDiscoverTopicSelected(tag, topic)
    }

    override fun onTopicSectionSelected(tag: String, followingBaseItem: TopicSection) {
        callback?.onTopicSectionSelected(tag, followingBaseItem)
    }

    private fun showSearchResults(searchText: String) {
        // While a search is pending, the list, headers and messages are hidden. Clearing isPopular
        // keeps a late trending result from overwriting the search results.
        isPopular = false
        requireView().findViewById<AppCompatTextView>(R.id.tv_error_message)!!.text =
            getString(R.string.topics_empty_message)
        ViewUtils.setVisible(requireView().findViewById<AppCompatTextView>(R.id.tv_error_message_action),
            false
        )
        requireView().findViewById<AppCompatTextView>(R.id.tv_error_message)?.let { ViewUtils.setVisible(it, false) }
        requireView().findViewById<AppCompatTextView>(R.id.tv_ft_trending_title)?.let { ViewUtils.setVisible(it, false) }
        requireView().findViewById<AppCompatTextView>(R.id.tv_ft_trending_desc)?.let { ViewUtils.setVisible(it, false) }
        requireView().findViewById<RecyclerView>(R.id.rv_ft_topics)?.let { ViewUtils.setVisible(it, false) }
        // A missing category searches with an empty string. Entertainment searches across the
        // other client namespaces, joined with commas.
        var category = arguments?.getString("args_category") ?: ""
        if (category == TopicsConfig.ClientNamespace.entertainment.clientNamespace)
            category = TopicsConfig.getOtherClientNamespaces().joinToString(",")
        topicsManagementViewModel.searchTopics(searchText, category)
        topicsManagementViewModel.searchLiveData.removeObservers(this)
        topicsManagementViewModel.searchLiveData.observe(
            this,
            Observer { result ->
                when (result?.status ?: return@Observer) {
                    Resource.Status.SUCCESS -> {
                        // Success marks the search as active, so back clears it.
                        // setTrendingVisible(true) shows the list and hides the headers.
                        searchActive = true
                        result.data?.let { topics ->
                            adapter.setItems(topics)
                            setTrendingVisible(searchActive)
                            trackSearchComplete(searchText, topics.isNotEmpty())
                            // The list scrolls to the top only when there are results to show.
                            if (topics.isNotEmpty()) {
                                requireView().findViewById<RecyclerView>(R.id.rv_ft_topics)!!
                                    .smoothScrollToPosition(0)
                            }
                        }
                    }
                    // On failure, the list is emptied and the error state is shown with the
                    // headers hidden. The search is still counted as complete, with no results.
                    Resource.Status.ERROR -> {
                        searchActive = true
                        adapter.setItems(ArrayList())
                        showErrorState()
                        trackSearchComplete(searchText, false)
                        YCrashManager.logHandledException(result.error)
                    }
                    else -> {
                    }
                }
            }
        )
    }

    /**
     * Only the headers follow the parameter, and they are inverted: true hides them. The list is
     * always shown, and both error views are always hidden.
     */
    private fun setTrendingVisible(visible: Boolean) {
        view?.findViewById<RecyclerView>(R.id.rv_ft_topics)?.let { ViewUtils.setVisible(it, true) }
        view?.findViewById<AppCompatTextView>(R.id.tv_ft_trending_title)?.let { ViewUtils.setVisible(it, !visible) }
        view?.findViewById<AppCompatTextView>(R.id.tv_ft_trending_desc)?.let { ViewUtils.setVisible(it, !visible) }
        view?.findViewById<AppCompatTextView>(R.id.tv_error_message_action)?.let { ViewUtils.setVisible(it,
            false
        ) }
        view?.findViewById<AppCompatTextView>(R.id.tv_error_message)?.let { ViewUtils.setVisible(it, false) }
    }

    private fun showErrorState() {
        // The error text and its action are shown and the list is hidden. Headers stay visible
        // only when no search is active.
        requireView().findViewById<AppCompatTextView>(R.id.tv_error_message)!!.text =
            getString(R.string.topics_error_message)
        ViewUtils.setVisible(requireView().findViewById<AppCompatTextView>(R.id.tv_error_message_action), true)
        ViewUtils.setVisible(requireView().findViewById<AppCompatTextView>(R.id.tv_error_message), true)
        requireView().findViewById<AppCompatTextView>(R.id.tv_ft_trending_title)?.let { ViewUtils.setVisible(it, !searchActive) }
        requireView().findViewById<AppCompatTextView>(R.id.tv_ft_trending_desc)?.let { ViewUtils.setVisible(it, !searchActive) }
        requireView().findViewById<RecyclerView>(R.id.rv_ft_topics)?.let { ViewUtils.setVisible(it, false) }
    }

    override fun onDestroyView() {
        // Releases the search subscription before the view is torn down.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val DEBOUNCE_TEXT_MILLIS = 400L
        /**
         * slk carries the query; elm is "Y" when results were found, and "N" when they were empty
         * or the search failed.
         */
        private fun trackSearchComplete(query: String, success: Boolean) {
            Analytics.event(
                "search_topic_complete"
            ).param("slk", query).param(
                "elm",
                if (success) "Y" else "N"
            ).send()
        }
    }
}
