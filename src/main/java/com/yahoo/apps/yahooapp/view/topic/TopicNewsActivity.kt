/*
 * Shows a single topic's news page: it reads the topic passed in the launching intent, shows its
 * icon or short name, and fills a hero card plus a list with that topic's articles. NewsViewModel2
 * supplies the articles through NewsStateObserver, and TopicsViewModel supplies the follow state
 * and follow results. Tapping the star flips the local isFollowing flag and the icon right away,
 * tells the view model, shows a snackbar and sends analytics. FollowStatusObserver then reacts to
 * the unread-count results, and the click subscriptions live in a CompositeDisposable that is
 * released in onDestroy.
 */
package com.yahoo.apps.yahooapp.view.topic

import com.yahoo.apps.yahooapp.util.ViewUtils
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.local.view.TopicNewsData
import com.yahoo.apps.yahooapp.model.local.view.ViewItem
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.view.base.BaseActivity
import com.yahoo.apps.yahooapp.view.common.SnackbarUtils
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOption
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionsDrawer
import com.yahoo.apps.yahooapp.view.news.base.NewsCardViewHolder
import com.yahoo.apps.yahooapp.view.news.substream.NewsStreamAdapter
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem
import com.yahoo.apps.yahooapp.viewmodel.TopicsViewModel
import com.yahoo.apps.yahooapp.news.NewsViewModel2
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import dagger.android.AndroidInjection
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TopicNewsActivity : BaseActivity(), ContentOptionListener {
    // The views of activity_topic_news, looked up by id.
    private val cl_main: View get() = findViewById(R.id.cl_main)!!
    private val toolbar: View get() = findViewById(R.id.toolbar)!!
    private val iv_back_button: View get() = findViewById(R.id.iv_back_button)!!
    private val iv_topic_icon: ImageView get() = findViewById(R.id.iv_topic_icon)!!
    private val tv_topic_text: TextView get() = findViewById(R.id.tv_topic_text)!!
    private val tv_topic_label: TextView get() = findViewById(R.id.tv_topic_label)!!
    private val tv_topic_category: TextView get() = findViewById(R.id.tv_topic_category)!!
    private val iv_follow_action: ImageView get() = findViewById(R.id.iv_follow_action)!!
    private val rv_news_items: RecyclerView get() = findViewById(R.id.rv_news_items)!!
    private val hero_article: View get() = findViewById(R.id.hero_article)!!
    private val ll_articles: View get() = findViewById(R.id.ll_articles)!!
    private val ll_empty: View get() = findViewById(R.id.ll_empty)!!
    private val tv_loading: View get() = findViewById(R.id.tv_loading)!!


    @Inject
    lateinit var errorReporter: AppConfig
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var contentOptions: ContentOptionsDrawer
    private lateinit var topicsManagementViewModel: TopicsViewModel
    /**
     * Null until the first successful news load sets it from the topic category; the screen-view
     * and follow-change events read it.
     */
    private var subsection: String? = null
    private var topicName = ""
    /**
     * Set to the topic namespace only when a topic id is present. It is the p_sec value of the
     * screen-view event and is passed to the hero card.
     */
    private var topicSection = ""
    /**
     * Chooses which branch a star tap takes. Only setFollowedState and setUnfollowedState change
     * it, and they also swap the icon, so flag and icon stay in step.
     */
    private var isFollowing = false

    private val newsAdapter = NewsStreamAdapter(this)
    private val disposables = CompositeDisposable()
    /**
     * Crops the topic icon to a circle and lets Glide cache it on disk.
     */
    private val circleRequestOptions: RequestOptions = RequestOptions.circleCropTransform()
            .diskCacheStrategy(DiskCacheStrategy.ALL)

    override fun onCreate(savedInstanceState: Bundle?) {
        // dagger-android requires injection before super.onCreate, so the injected fields are set
        // before anything in the base class can use them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_news)

        iv_back_button.also {
            // Any click on the back arrow finishes the activity; the empty error handler ignores
            // stream errors.
            disposables.add(
                ViewUtils.clicks(it)
                    .subscribe({ finish() }, { })
            )
        }

        contentOptions = ContentOptionsDrawer(this, this, this, accountManager, viewModelFactory)
        topicsManagementViewModel = ViewModelProviders.of(
            this,
            viewModelFactory
        )[TopicsViewModel::class.java]

        // Every field falls back to "", so a missing extra gives an empty topicId, which shows the
        // empty view and skips the news request. The calls below still run with that empty id.
        val topic = intent.extras?.getParcelable<TopicsBaseItem>("ExtraTopic")
        val topicId = topic?.id ?: ""
        val topicNameSpace = topic?.namespace ?: ""
        val topicFdbId = topic?.idType ?: ""
        val topicIconUrl = topic?.imageUrl ?: ""
        topicName = topic?.longName ?: ""

        if (topicId.isNotEmpty()) {
            val newsViewModel =
                ViewModelProviders.of(this, viewModelFactory)[NewsViewModel2::class.java]
            // The request is made first and the observer attached after it. Every summary state
            // goes to NewsStateObserver, which switches between loading, list and empty views.
            newsViewModel.getLocalNewsSummary(topicId, topicFdbId)
            newsViewModel.summary.observe(this, NewsStateObserver())
            topicSection = topicNameSpace
            ViewUtils.setVisible(ll_empty, false)
        } else {
            ViewUtils.setVisible(ll_empty, true)
        }

        // With no icon URL, the short name is shown as text in place of the image.
        if (topicIconUrl.isNotEmpty()) {
            Glide
                .with(this)
                .load(topicIconUrl)
                .apply(circleRequestOptions)
                .into(iv_topic_icon)
        } else {
            tv_topic_text
                .also {
                    it.text = topic?.shortName ?: ""
                    ViewUtils.setVisible(tv_topic_text, true)
                    ViewUtils.setVisible(iv_topic_icon, false)
                }
        }

        newsAdapter.setTrackingParams(SECTION_HOME, SUBSECTION_TOPICS, topicName, topicName)
        tv_topic_label.text = topicName
        rv_news_items.also {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            it.adapter = newsAdapter
        }

        topicsManagementViewModel.resetTopicCount(topicId)

        topicsManagementViewModel.loadFollowStatus(topicId)

        // LOADING is ignored and ERROR counts as not followed. SUCCESS with null data leaves the
        // current state as it is.
        topicsManagementViewModel.followStateLiveData.observe(
            this,
            object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    if (value == null) return
                    val resource = value as Resource<Boolean>
                    when (resource.status) {
                        Resource.Status.LOADING -> {
                        }
                        Resource.Status.ERROR -> setUnfollowedState()
                        Resource.Status.SUCCESS -> {
                            // This local shadows the isFollowing field; the field changes only
                            // through the setters called next.
                            val isFollowing = resource.data
                            if (isFollowing != null) {
                                if (isFollowing) setFollowedState() else setUnfollowedState()
                            }
                        }
                    }
                }
            }
        )

        // The activity's content root, used as the parent of every snackbar here.
        val container = findViewById<View>(android.R.id.content)!!
        iv_follow_action.also {
            disposables.add(ViewUtils.clicks(it).subscribe(
                {
                    // The UI flips before the view model reports any result. For example, tapping
                    // while following sends an item to countUnfollowedItems, shows the unfilled
                    // star and the unfollow snackbar, and sends two analytics events.
                    if (isFollowing) {
                        // This item differs from the one built in the follow branch only in its
                        // sixth argument: false here, true there.
                        val selectedTopic = TopicsBaseItem(
                            topicId,
                            topicFdbId,
                            topicName,
                            topicName,
                            topicIconUrl,
                            false,
                            topicNameSpace,
                            false,
                            0x100
                        )
                        // Any result comes back through the view model's LiveData, and
                        // FollowStatusObserver, registered below on unreadCountLiveData, reacts to
                        // it.
                        topicsManagementViewModel.countUnfollowedItems(listOf(selectedTopic))
                        trackTopicAction(EVENT_TOPIC_UNFOLLOW, tv_topic_category.text?.toString())
                        setUnfollowedState()
                        SnackbarUtils.showSnackbar(
                            parent = container,
                            icon = this@TopicNewsActivity.getDrawable(R.drawable.ic_trash_toast),
                            msg = this@TopicNewsActivity.resources
                                .getString(R.string.topics_unfollowing_toast, topicName),
                            duration = 0,
                            isPositive = false
                        )
                        trackFollowChange(false)
                    } else {
                        val selectedTopic = TopicsBaseItem(
                            topicId,
                            topicFdbId,
                            topicName,
                            topicName,
                            topicIconUrl,
                            true,
                            topicNameSpace,
                            false,
                            0x100
                        )
                        topicsManagementViewModel.countFollowedItems(listOf(selectedTopic))
                        trackTopicAction(EVENT_TOPIC_FOLLOW, tv_topic_category.text?.toString())
                        setFollowedState()
                        SnackbarUtils.showSnackbar(
                            parent = container,
                            icon = this@TopicNewsActivity.getDrawable(R.drawable.ic_following_toast),
                            msg = this@TopicNewsActivity.resources
                                .getString(R.string.topics_following_toast, topicName),
                            duration = 0,
                            isPositive = true
                        )
                        trackFollowChange(true)
                    }
                },
                { }
            ))
        }

        // Handles the outcomes of the count calls made by the star button.
        topicsManagementViewModel.unreadCountLiveData.observe(this, FollowStatusObserver(container))

        cl_main.also {
            // Applies the window insets to the root layout, using the toolbar.
            adjustInsets(it, toolbar)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing ends both click subscriptions, so no tap handler runs after the activity is
        // destroyed.
        disposables.dispose()
    }

    override fun onOptionClicked(item: ContentOption, article: NewsArticle, view: View?) {
        // Hands the chosen content option to the drawer, with "stream_slot_click" as its source.
        contentOptions.onOptionSelected(item, article, view, "stream_slot_click")
    }

    override fun onOverflowClicked(article: NewsArticle, trackingParams: HashMap<String, Any>) {
        // Opens the content-options drawer for the article whose overflow menu was tapped.
        contentOptions.show(article, trackingParams)
    }

    private fun setFollowedState() {
        isFollowing = true
        iv_follow_action
            .setImageResource(R.drawable.ic_follow_star)
    }

    private fun setUnfollowedState() {
        isFollowing = false
        iv_follow_action
            .setImageResource(R.drawable.ic_star_unfilled)
    }

    /**
     * Turns summary states into views. A null value is ignored, and SUCCESS with null data does
     * nothing, so the loading label stays visible in that case.
     */
    private inner class NewsStateObserver : Observer<Any?> {
        override fun onChanged(value: Any?) {
            val resource = value as Resource<TopicNewsData>? ?: return
            when (resource.status) {
                Resource.Status.LOADING -> ViewUtils.setVisible(tv_loading, true)
                Resource.Status.SUCCESS -> {
                    val data = resource.data
                    if (data != null) {
                        // A copy is made so the list can be split between the hero card and the
                        // adapter.
                        val articles = data.articles.toMutableList()
                        val topicCategory = data.topicCategory ?: ""
                        showTopicNews(articles, topicCategory)
                    }
                }
                Resource.Status.ERROR -> showEmptyState()
            }
        }
    }

    /**
     * Worked example: with 5 articles, the hero card shows articles[0] and the adapter gets the
     * other 4. With 1 article, the adapter gets an empty list but ll_articles is still shown. With
     * 0, the adapter is cleared and ll_empty is shown.
     */
    private fun showTopicNews(
        articles: List<NewsArticle>,
        topicCategory: String
    ) {
        if (articles.isNotEmpty()) {
            // subList is a view of the original list; toMutableList copies it before it is handed
            // to the adapter.
            newsAdapter.setArticles(articles.subList(1, articles.size).toMutableList())
            // The first article is shown as the hero card, the rest go to the list
            val viewHolder = NewsCardViewHolder(
                hero_article,
                0,
                topicSection,
                topicSection,
                this
            )
            // action 0, the first article, the default trackEvent, not from the Panama fragment,
            // from topic news.
            viewHolder.bind(
                0,
                articles[0],
                true,
                false,
                true
            )
        } else {
            newsAdapter.setArticles(articles.toMutableList())
        }
        ViewUtils.setVisible(tv_loading, false)
        // The empty view and the article block always show opposite visibility here.
        ViewUtils.setVisible(ll_empty, articles.isEmpty())
        ViewUtils.setVisible(ll_articles, articles.isNotEmpty())
        tv_topic_category.also {
            it.text = topicCategory
            // subsection must be set before trackTopicScreenViewed on the last line reads it.
            subsection = topicCategory
            ViewUtils.setVisible(tv_topic_category, topicCategory.isNotEmpty())
        }

        // Runs on every SUCCESS emission that has data, so each reload sends another screen view.
        trackTopicScreenViewed()
    }

    private fun showEmptyState() {
        // Clears the list and swaps the loading label for the empty view; the hero card and
        // ll_articles are not touched.
        newsAdapter.setArticles(ArrayList())
        ViewUtils.setVisible(tv_loading, false)
        ViewUtils.setVisible(ll_empty, true)
    }

    /**
     * Here p_sec is the fixed "topics", while the screen-view event uses topicSection. The
     * category passed in comes from the label's current text.
     */
    private fun trackTopicAction(eventName: String, category: String?) {
        Analytics.event(
            eventName,
            AnalyticsTypes.EventTrigger.TAP,
            AnalyticsTypes.EventType.STANDARD
        ).param(
            SEC, TOPICS
        ).param(P_SEC, TOPICS)
            .param(SLK, topicName)
            .paramIfNotNull(SUBSEC, category)
            .send()
    }

    /**
     * Sent from showTopicNews after subsection has been set from the loaded category.
     */
    private fun trackTopicScreenViewed() {
        Analytics.event(
            EVENT_TOPIC_PAGE,
            AnalyticsTypes.EventTrigger.SCREEN_VIEW,
            AnalyticsTypes.EventType.SCREEN_VIEW
        ).param(
            SEC, TOPICS
        ).param(P_SEC, topicSection)
            .param(SLK, topicName)
            .paramIfNotNull(SUBSEC, subsection)
            .send()
    }

    /**
     * Same keys as trackTopicAction, plus origin = "topic". Its subsec comes from the stored
     * subsection and not from the label text.
     */
    private fun trackFollowChange(followed: Boolean) {
        val eventName = if (followed) EVENT_TOPIC_FOLLOW else EVENT_TOPIC_UNFOLLOW
        Analytics.event(
            eventName,
            AnalyticsTypes.EventTrigger.TAP,
            AnalyticsTypes.EventType.STANDARD
        ).param(
            SEC, TOPICS
        ).param(P_SEC, TOPICS)
            .param(SLK, topicName)
            .param(ORIGIN, TOPIC)
            .paramIfNotNull(SUBSEC, subsection)
            .send()
    }

    /**
     * Reacts to unreadCountLiveData results. SUCCESS either shows an error snackbar or follows the
     * client namespaces, ERROR is logged to the crash manager, and LOADING is ignored.
     */
    private inner class FollowStatusObserver(private val rootView: View) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            val resource = value as Resource<Int>? ?: return
            when (resource.status) {
                Resource.Status.SUCCESS -> {
                    // Only this exact value leads to the error_more_no_of_celebrities snackbar;
                    // any other SUCCESS value, including null, takes the else branch.
                    if (resource.data == 5002) {
                        SnackbarUtils.showSnackbar(
                            parent = rootView,
                            icon = null,
                            msg = getString(R.string.error_more_no_of_celebrities),
                            duration = -1,
                            isPositive = false
                        )
                    } else {
                        topicsManagementViewModel.followTopics(TopicsConfig.getClientNamespaces())
                        // The scope is created here and isn't bound to the activity's lifecycle.
                        // The refresh therefore runs DELAY_MILLIS (1500 ms) after followTopics is
                        // called, on the main thread.
                        CoroutineScope(Dispatchers.Main).launch {
                            delay(DELAY_MILLIS)
                            topicsManagementViewModel.refreshUnreadCount()
                        }
                    }
                }
                Resource.Status.ERROR -> {
                    // The error is only reported; the follow icon is not reset here.
                    YCrashManager.logHandledException(resource.error)
                }
                Resource.Status.LOADING -> {}
            }
        }
    }

    /**
     * Tracking parameter keys and values used by the adapter and the analytics events, plus the
     * delay before the unread count is refreshed.
     */
    companion object {
        private const val SECTION_HOME = "home"
        private const val SUBSECTION_TOPICS = "topics"
        private const val EVENT_TOPIC_FOLLOW = "topic_follow"
        private const val EVENT_TOPIC_UNFOLLOW = "topic_unfollow"
        private const val EVENT_TOPIC_PAGE = "topic_page"
        private const val SEC = "sec"
        private const val P_SEC = "p_sec"
        private const val SLK = "slk"
        private const val SUBSEC = "subsec"
        private const val ORIGIN = "origin"
        private const val TOPIC = "topic"
        private const val TOPICS = "topics"
        /**
         * Wait, in milliseconds, between followTopics and refreshUnreadCount.
         */
        private const val DELAY_MILLIS = 1500L
    }
}
