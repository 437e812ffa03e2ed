/*
 * Turns a list of ViewItem entries (placeholders, ads, topic headers and news articles) into a
 * RecyclerView feed, and uses ListAdapter with ARTICLE_COMPARATOR to work out what changed between
 * lists. getItemViewType picks a layout resource ID for each item, and that ID also serves as the
 * view type. createItemViewHolder inflates that layout and builds its holder, and bindItem casts
 * the holder and the item based on the same ID, so the three must stay in step. A rebind with
 * payloads only refreshes bookmark state, and recycled holders are unbound through releaseHolder.
 * The companion's getSpanCount gives each position's width in a 12-column grid.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.model.local.view.AdItem
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.local.view.PlaceholderItem
import com.yahoo.apps.yahooapp.model.local.view.ViewItem
import com.yahoo.apps.yahooapp.model.local.view.foryou.ForYouSingleTopic
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager
import com.yahoo.apps.yahooapp.view.base.ArticleViewHolder
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener
import com.yahoo.apps.yahooapp.view.news.base.NewsCardViewHolder
import com.yahoo.apps.yahooapp.view.topic.techcrunch.TechCrunchArticleViewHolder
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * psec goes to every HeroArticleViewHolder this class creates, and enableHero decides whether hero
 * cards appear at all. autoPlayManager is only given to the grid-hero, AOL-hero and
 * tablet-lead-story holders.
 */
@Suppress("LongParameterList")
open class AolNewsPagedListAdapter(
    private val contentOptionListener: ContentOptionListener,
    private val yahooAppConfig: AppConfig,
    private val autoPlayManager: DealOfTheDayAutoPlayManager,
    private val isCurrentOrientationLandscape: Boolean,
    private val enableHero: Boolean,
    private val psec: String) : ListAdapter<ViewItem, RecyclerView.ViewHolder>(ARTICLE_COMPARATOR) {

    /**
     * Shorthand constructor that turns hero cards on and passes an empty psec.
     */
    constructor(
        contentOptionListener: ContentOptionListener,
        yahooAppConfig: AppConfig,
        autoPlayManager: DealOfTheDayAutoPlayManager,
        isCurrentOrientationLandscape: Boolean) :
        this(contentOptionListener, yahooAppConfig, autoPlayManager, isCurrentOrientationLandscape, true, "")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ArticleViewHolder, position)
    }

    /**
     * A non-empty payload list means only part of the row changed. Just the grid-hero and list
     * layouts react, by refreshing the bookmark (true for the grid hero, false for the list row).
     * Every other view type ignores the payload and keeps its current binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val articleViewHolder = holder as ArticleViewHolder

        // No payloads means a full bind, the same as the two-argument overload.
        if (payloads.isEmpty()) {
            bindItem(articleViewHolder, position)
        } else {
            val viewType = getItemViewType(position)
            if (viewType == R.layout.item_single_news_article_grid_hero) {
                getItem(position)?.let { article ->
                    (articleViewHolder as HeroArticleViewHolder)
                        .updateBookmark(article as NewsArticle, true)
                }
            } else if (viewType == R.layout.item_single_news_article_list) {
                getItem(position)?.let { article ->
                    (articleViewHolder as HeroArticleViewHolder)
                        .updateBookmark(article as NewsArticle, false)
                }
            }
        }
    }

    /**
     * Chooses the cast from the view type rather than from the item's class, so an item whose type
     * does not match its layout fails with a ClassCastException.
     */
    open fun bindItem(holder: ArticleViewHolder, position: Int) {
        val type = getItemViewType(position)
        when (type) {
            R.layout.aol_native_ad_container_article_phone, R.layout.aol_native_ad_container_article_tablet ->
                getItem(position)?.let {
                    val aolAdViewHolder = holder as AdViewHolder
                    aolAdViewHolder.bind(position, it as AdItem, isTechCrunch = false)
                }
            R.layout.item_single_news_article_grid_hero_aol, R.layout.aol_news_feed_tablet_lead_story -> getItem(position)?.let {
                (holder as HeroArticleViewHolder).bind(position, it as NewsArticle, isTechCrunch = true) }
            // Placeholder rows use an EmptyViewHolder and have no data to bind.
            R.layout.item_module_title -> {}
            R.layout.item_single_news_article_grid_hero ->
                getItem(position)?.let { article ->
                    (holder as NewsCardViewHolder).bind(position, article as NewsArticle, isTechCrunch = true) }
            R.layout.item_for_you_topic_stream_header -> {
                getItem(position)?.let { topicStreamHeader ->
                    (holder as TechCrunchArticleViewHolder).bind(position, topicStreamHeader as ForYouSingleTopic,
                        isTechCrunch = false)
                }
            }
            else -> getItem(position)?.let { newsArticle ->
                if (holder is NewsCardViewHolder) {
                    holder.bind(position, newsArticle as NewsArticle, isTechCrunch = false)
                } else {
                    YCrashManager.logHandledException(Error("incorrect viewholder"))
                    return
                }
            }
        }

        // Runs after every bind that reaches this point, including placeholder rows, and passes
        // the current elapsed-realtime timestamp tagged "main".
        PerformanceUtil.trackColdStart(SystemClock.elapsedRealtime(), "main")
    }

    @Suppress("LongMethod", "ComplexMethod")
    open fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int): ArticleViewHolder {
        // Every branch inflates with attachToRoot false, because RecyclerView attaches the item
        // view itself. Some layouts are never returned by getItemViewType here (the tablet ad, the
        // AOL hero and the tablet story layouts), but they are still mapped, so an overriding
        // getItemViewType can return them. Any unmapped ID throws IllegalArgumentException.
        return when {
            viewType == R.layout.aol_native_ad_container_article_phone -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.aol_native_ad_container_article_phone,
                        parent,
                        false)

                AdViewHolder(view)
            }
            viewType == R.layout.aol_native_ad_container_article_tablet -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.aol_native_ad_container_article_tablet,
                        parent,
                        false
                    )

                AdViewHolder(view)
            }
            viewType == R.layout.item_single_news_article_list -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_single_news_article_list, parent, false)

                // The list-row holder gets no autoplay manager, unlike the grid-hero holder below.
                HeroArticleViewHolder(view, psec, "", contentOptionListener)
            }
            viewType == R.layout.item_single_news_article_grid_hero -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_single_news_article_grid_hero, parent, false)

                HeroArticleViewHolder(view, psec, "", contentOptionListener, autoPlayManager)
            }

            viewType == R.layout.item_single_news_article_grid_hero_aol -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_single_news_article_grid_hero_aol, parent, false)

                HeroArticleViewHolder(view, psec, "", contentOptionListener, autoPlayManager)
            }
            viewType == R.layout.aol_news_feed_tablet_lead_story -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.aol_news_feed_tablet_lead_story, parent, false)

                HeroArticleViewHolder(view, psec, "", contentOptionListener, autoPlayManager)
            }

            viewType == R.layout.aol_news_feed_tablet_medium_bottom_16x9_image -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.aol_news_feed_tablet_medium_bottom_16x9_image, parent, false)

                HeroArticleViewHolder(view, psec, "", contentOptionListener)
            }

            viewType == R.layout.aol_news_feed_tablet_small_top_3x2_image -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.aol_news_feed_tablet_small_top_3x2_image, parent, false)

                HeroArticleViewHolder(view, psec, "", contentOptionListener)
            }

            viewType == R.layout.aol_news_feed_tablet_medium_top_16x9_image -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.aol_news_feed_tablet_medium_top_16x9_image, parent, false)

                HeroArticleViewHolder(view, psec, "", contentOptionListener)
            }

            viewType == R.layout.aol_news_feed_tablet_large_bottom_16x9_image -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.aol_news_feed_tablet_large_bottom_16x9_image, parent, false)

                HeroArticleViewHolder(view, psec, "", contentOptionListener)
            }
            viewType == R.layout.item_module_title -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_module_title, parent, false)
                // Placeholder rows get a holder that binds nothing.
                EmptyViewHolder(view)
            }
            viewType == R.layout.item_for_you_topic_stream_header -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_for_you_topic_stream_header, parent, false)
                TechCrunchArticleViewHolder(view)
            }
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    /**
     * Every holder is released through the overridable releaseHolder, so subclasses can add their
     * own cleanup.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        releaseHolder(holder as ArticleViewHolder)
    }

    /**
     * The checks run in a fixed order: placeholder first, then ad, then topic header, and only
     * after those the hero cadence. Hero selection therefore counts raw adapter positions,
     * including ads.
     */
    override fun getItemViewType(position: Int): Int {
        if (getItem(position) is PlaceholderItem) {
            return R.layout.item_module_title
        }
        // The device type is queried, but every item resolves to the phone layouts.
        AppUtils.isTablet()
        return when {
            getItem(position) is AdItem -> R.layout.aol_native_ad_container_article_phone
            getItem(position) is ForYouSingleTopic ->
                R.layout.item_for_you_topic_stream_header
            // With the default cadence of 4 and enableHero true, positions 0, 4 and 8 become grid
            // heroes, while 1, 2, 3 and 5 become list rows. An ad at position 4 still stays an ad,
            // because the ad check comes first.
            enableHero &&
                (position % yahooAppConfig.config.getInt("key_aol_hero_article_number", 4) == 0) ->
                R.layout.item_single_news_article_grid_hero
            else -> R.layout.item_single_news_article_list
        }
    }

    open fun releaseHolder(holder: ArticleViewHolder) {
        holder.unbind()
    }

    companion object {
        /**
         * SPAN_COUNT_THIRD is 4 because four of twelve columns is a third of the row. Likewise 6
         * is half and 3 is a quarter.
         */
        private const val TAG = "AolNewsPagedListAdapter"
        private const val SPAN_COUNT_THIRD = 4
        private const val SPAN_COUNT_HALF = 6
        private const val SPAN_COUNT_QUARTER = 3
        /**
         * Items are matched by uniqueId. Contents are compared in depth only when both sides are
         * NewsArticle.
         */
        private val ARTICLE_COMPARATOR = object : DiffUtil.ItemCallback<ViewItem>() {

            override fun areItemsTheSame(oldItem: ViewItem, newItem: ViewItem): Boolean =
                oldItem.uniqueId == newItem.uniqueId

            override fun areContentsTheSame(oldItem: ViewItem, newItem: ViewItem): Boolean {
                return if (oldItem is NewsArticle && newItem is NewsArticle) {
                    oldItem.isSameArticle(newItem)
                } else {
                    // For non-article pairs, or an article paired with another kind, the contents
                    // are treated as unchanged whenever the ids match, so those rows are not
                    // rebound.
                    oldItem.uniqueId == newItem.uniqueId
                }
            }
        }

        // Span out of a 12-column grid; the first item always takes the full width.
        fun getSpanCount(index: Int, isLeadStory: Boolean): Int {
            // Phones, and index 0 on tablets, keep the full 12 columns.
            var span = 12
            if (AppUtils.isTablet() && index > 0) {
                // Shifts the pattern so that it starts with the second item.
                val value = index - 1

                span = if (AppUtils.isReady()) {
                    if (!isLeadStory) {
                        // The cycle is five: four halves (two rows), then one full-width item. For
                        // example, index 5 gives value 4, which gets 12 columns, and index 3 gives
                        // value 2, which gets 6.
                        if (value % 5 == 4) 12 else SPAN_COUNT_HALF
                    } else {
                        // The cycle is eight: two halves fill one row (6+6), and six thirds fill
                        // two more rows (4+4+4 each). For example, index 2 gives value 1, which
                        // gets 6, and index 3 gives value 2, which gets 4.
                        if (value % 8 in 0..1) SPAN_COUNT_HALF else SPAN_COUNT_THIRD
                    }
                } else {
                    if (isLeadStory) {
                        // The cycle is eleven: three thirds make one row, and eight quarters make
                        // two rows of 3+3+3+3. For example, index 4 gives value 3, which gets 3
                        // columns.
                        if (value % 11 in 0..2) SPAN_COUNT_THIRD else SPAN_COUNT_QUARTER
                    } else {
                        // This uses the same eight-item pattern of two halves then six thirds as
                        // the lead-story branch above.
                        if (value % 8 in 0..1) SPAN_COUNT_HALF else SPAN_COUNT_THIRD
                    }
                }
            }
            return span
        }
    }
}
