/*
 * Feeds a RecyclerView with the home screen's stream of modules, one StreamItem per module in the
 * public items list. refreshModules adds or drops each module's item by whether both the app
 * config and the module manager enable it. sortItems then orders the items by the module manager's
 * name index, and placeSponsoredMoments moves the sponsored moments item to its configured slot.
 * onCreateViewHolder maps each item's viewType, a ModuleType ordinal, to a holder built with the
 * shared listeners, view model factory, view pools and auto-play manager. Binding also sizes the
 * sponsored moments container and hides the divider above it, while the survey, announcement and
 * insight holders call back into the adapter to remove their own item.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.VisibilityTracker
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.Category
import com.yahoo.apps.yahooapp.util.InteractionListener
import com.yahoo.apps.yahooapp.util.SmoothSnapScroller
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager
import com.yahoo.apps.yahooapp.view.announcement.AnnouncementItem
import com.yahoo.apps.yahooapp.view.announcement.AnnouncementViewHolder
import com.yahoo.apps.yahooapp.view.announcement.DismissListener
import com.yahoo.apps.yahooapp.view.base.EmptyModuleViewHolder
import com.yahoo.apps.yahooapp.view.base.StreamItem
import com.yahoo.apps.yahooapp.view.base.ModuleViewHolder
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener
import com.yahoo.apps.yahooapp.view.content.AolModuleViewHolder
import com.yahoo.apps.yahooapp.view.content.HealthModuleViewHolder
import com.yahoo.apps.yahooapp.view.content.LifestyleModuleViewHolder
import com.yahoo.apps.yahooapp.view.content.PoliticsModuleViewHolder
import com.yahoo.apps.yahooapp.view.content.ScienceModuleViewHolder
import com.yahoo.apps.yahooapp.view.content.SpecialCoverageCard
import com.yahoo.apps.yahooapp.view.content.TechCrunchCard
import com.yahoo.apps.yahooapp.view.content.TechCard
import com.yahoo.apps.yahooapp.view.content.TravelCard
import com.yahoo.apps.yahooapp.view.content.UsCard
import com.yahoo.apps.yahooapp.view.content.WorldCard
import com.yahoo.apps.yahooapp.view.content.category.AolSection
import com.yahoo.apps.yahooapp.view.content.category.HealthSection
import com.yahoo.apps.yahooapp.view.content.category.LifestyleSection
import com.yahoo.apps.yahooapp.view.content.category.PoliticsSection
import com.yahoo.apps.yahooapp.view.content.category.ScienceSection
import com.yahoo.apps.yahooapp.view.content.category.SpecialCoverageSection
import com.yahoo.apps.yahooapp.view.content.category.TechCrunchSection
import com.yahoo.apps.yahooapp.view.content.category.TechSection
import com.yahoo.apps.yahooapp.view.content.category.TravelSection
import com.yahoo.apps.yahooapp.view.content.category.UsSection
import com.yahoo.apps.yahooapp.view.content.category.WorldSection
import com.yahoo.apps.yahooapp.view.coupon.CouponListSection
import com.yahoo.apps.yahooapp.view.coupon.CouponModuleViewHolder
import com.yahoo.apps.yahooapp.view.dotd.DealOfTheDayItem
import com.yahoo.apps.yahooapp.view.dotd.DotdViewHolder
import com.yahoo.apps.yahooapp.view.entertainment.EntertainmentViewHolder
import com.yahoo.apps.yahooapp.view.entertainment.items.EntertainmentStreamItems
import com.yahoo.apps.yahooapp.view.feed.FeedItemViewHolder
import com.yahoo.apps.yahooapp.view.finance.FinanceModuleViewHolder
import com.yahoo.apps.yahooapp.view.finance.FinanceStreamItem
import com.yahoo.apps.yahooapp.view.horoscope.HoroscopeItem
import com.yahoo.apps.yahooapp.view.horoscope.HoroscopeViewHolder
import com.yahoo.apps.yahooapp.view.insight.FinanceInsightViewHolder
import com.yahoo.apps.yahooapp.view.insight.InsightCallback
import com.yahoo.apps.yahooapp.view.insight.InsightListItem
import com.yahoo.apps.yahooapp.view.jff.JffListItem
import com.yahoo.apps.yahooapp.view.jff.JffViewHolder
import com.yahoo.apps.yahooapp.view.sponsoredmoments.SponsoredMomentsItem
import com.yahoo.apps.yahooapp.view.sponsoredmoments.SponsoredMomentsViewHolder
import com.yahoo.apps.yahooapp.view.survey.SurveyItem
import com.yahoo.apps.yahooapp.view.survey.SurveyListener
import com.yahoo.apps.yahooapp.view.survey.SurveyViewHolder
import com.yahoo.apps.yahooapp.view.news.NewsStreamItem
import com.yahoo.apps.yahooapp.view.news.module.NewsModuleViewHolder
import com.yahoo.apps.yahooapp.view.search.TrendingSearchSection
import com.yahoo.apps.yahooapp.view.search.TrendingSearchViewHolder
import com.yahoo.apps.yahooapp.view.sponsoredads.SmAdsManager
import com.yahoo.apps.yahooapp.view.sports.SportsCardItem
import com.yahoo.apps.yahooapp.view.sports.SportsCardViewHolder
import com.yahoo.apps.yahooapp.view.util.ModuleManager.ModuleType
import java.util.ArrayList
import java.util.Comparator

/**
 * Also serves as the dismiss, insight and survey callback for the holders it creates, so those
 * holders can remove their own row from items.
 */
class HomeAdapter(
    private val context: Context?,
    private val activity: Activity?,
    private val viewModelFactory: ViewModelProvider.Factory,
    private val interactionListener: InteractionListener,
    private val contentOptionListener: ContentOptionListener,
    private val appConfig: AppConfig,
    private val autoPlayManager: DealOfTheDayAutoPlayManager,
    private val smAdsManager: SmAdsManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DismissListener,
    InsightCallback, SurveyListener {

    /**
     * Taken from the global component; it supplies both the sort order (indexOfModuleName) and the
     * per-module visibility checked in isModuleEnabled.
     */
    private val moduleManager = ComponentHolder.component.moduleManager

    /**
     * Public and mutable, so any caller that changes it must also send the matching notify call,
     * or positions seen by RecyclerView drift from the list.
     */
    val items: MutableList<StreamItem> = ArrayList()
    /**
     * Set only in onAttachedToRecyclerView; creating a FOOTER holder or calling smoothScrollToType
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * The same two pools are handed to every news-list, finance and sports holder built in
     * onCreateViewHolder.
     */
    private val recycledPool = RecyclerView.RecycledViewPool()
    private val secondaryPool = RecyclerView.RecycledViewPool()

    init {
        // After clearing, the list holds only what placeSponsoredMoments adds, so modules appear
        // only once refreshModules runs.
        resetItems()
    }

    // Adds or removes each module according to its current enabled state, then re-sorts.
    fun refreshModules() {
        // Announcement and insight items are only removed here, never added; they stay only if
        // something else put them in items.
        var index = items.indexOfFirst { it is AnnouncementItem }
        if (!isModuleEnabled(Category.ANNOUNCEMENT) && index >= 0) {
            items.removeAt(index)
        }
        index = items.indexOfFirst { it is InsightListItem }
        if (!isModuleEnabled(Category.INSIGHT) && index >= 0) {
            items.removeAt(index)
        }
        index = items.indexOfFirst { it is NewsStreamItem }
        // Each module follows one pattern: when enabled it is added only if absent, so repeated
        // refreshes never duplicate it; when disabled an existing copy is removed.
        if (isModuleEnabled(Category.NEWS)) {
            if (index < 0) items.add(NewsStreamItem())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is PoliticsSection }
        if (isModuleEnabled(Category.POLITICS)) {
            if (index < 0) items.add(PoliticsSection())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is EntertainmentStreamItems }
        if (isModuleEnabled(Category.ENTERTAINMENT)) {
            if (index < 0) items.add(EntertainmentStreamItems())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is AolSection }
        if (isModuleEnabled(Category.AOL)) {
            if (index < 0) items.add(AolSection())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is LifestyleSection }
        if (isModuleEnabled(Category.LIFESTYLE)) {
            if (index < 0) items.add(LifestyleSection())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is TravelSection }
        if (isModuleEnabled(Category.TRAVEL)) {
            if (index < 0) items.add(TravelSection())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is SpecialCoverageSection }
        if (isModuleEnabled(Category.SPECIAL_COVERAGE)) {
            if (index < 0) items.add(SpecialCoverageSection())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is WorldSection }
        if (isModuleEnabled(Category.WORLD)) {
            if (index < 0) items.add(WorldSection())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is ScienceSection }
        if (isModuleEnabled(Category.SCIENCE)) {
            if (index < 0) items.add(ScienceSection())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is HealthSection }
        if (isModuleEnabled(Category.HEALTH)) {
            if (index < 0) items.add(HealthSection())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is TechSection }
        if (isModuleEnabled(Category.TECH)) {
            if (index < 0) items.add(TechSection())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is UsSection }
        if (isModuleEnabled(Category.US)) {
            if (index < 0) items.add(UsSection())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is TechCrunchSection }
        if (isModuleEnabled(Category.TECHCRUNCH)) {
            if (index < 0) items.add(TechCrunchSection())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is SportsCardItem }
        if (isModuleEnabled(Category.SPORTS)) {
            if (index < 0) items.add(SportsCardItem())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is FinanceStreamItem }
        if (isModuleEnabled(Category.FINANCE)) {
            if (index < 0) items.add(FinanceStreamItem())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is CouponListSection }
        if (isModuleEnabled(Category.COUPONS)) {
            // The coupon and trending items start with empty lists; their holders presumably load
            // real content after binding.
            if (index < 0) items.add(CouponListSection(emptyList()))
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is DealOfTheDayItem }
        // When enabled, an existing deal item is kept but none is created here; only the disable
        // path changes the list.
        if (isModuleEnabled(Category.DEAL_OF_THE_DAY)) {
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is HoroscopeItem }
        if (isModuleEnabled(Category.HOROSCOPE)) {
            if (index < 0) items.add(HoroscopeItem())
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is JffListItem }
        // As with the deal item, an enabled just-for-fun item is only kept, never added by this
        // method.
        if (isModuleEnabled(Category.JUST_FOR_FUN)) {
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is SurveyItem }
        if (isModuleEnabled(Category.SURVEY)) {
            // The survey is added only while the stored "survey_dismissed" flag is false and no
            // survey item exists yet.
            if (!ComponentHolder.component.sharedPreferences.getBoolean(
                    "survey_dismissed",
                    false
                ) && index < 0
            ) {
                items.add(SurveyItem())
            }
        } else if (index >= 0) items.removeAt(index)
        index = items.indexOfFirst { it is TrendingSearchSection }
        if (isModuleEnabled(Category.TRENDING_SEARCH)) {
            if (index < 0) items.add(TrendingSearchSection(listOf(), listOf()))
        } else if (index >= 0) items.removeAt(index)
        // Sorting must come before placement: sortItems would otherwise move the sponsored item
        // back by its key order, undoing its configured slot.
        sortItems()
        placeSponsoredMoments()
        // A full refresh is sent because any number of items may have been added, removed or
        // reordered above.
        notifyDataSetChanged()
    }

    private fun resetItems() {
        items.clear()
        sortItems()
        placeSponsoredMoments()
    }

    // Adds or removes the sponsored moments item, or moves it to its configured position.
    fun placeSponsoredMoments() {
        // At most one sponsored item is handled; only the first match is found, moved or removed.
        val index = items.indexOfFirst { it is SponsoredMomentsItem }
        if (!isModuleEnabled(Category.SPONSORED_MOMENTS)) {
            if (index < 0) return
            items.removeAt(index)
        } else {
            if (index < 0) {
                items.add(SponsoredMomentsItem())
            } else {
                // Moves the existing item only when both the enabled-module count and the list
                // size exceed the slot. With position 3 and 4 items, the item is removed (3 left)
                // and re-added at index 3, the end, so the insert stays in range.
                if (isModuleEnabled(Category.SPONSORED_MOMENTS) &&
                    index >= 0 && moduleManager.countEnabledItems() > appConfig.sponsoredMomentsAdPosition &&
                    items.size > appConfig.sponsoredMomentsAdPosition
                ) {
                    // removeAt runs first and returns the item, which is then inserted at the
                    // slot. For example, an item at index 7 with slot 3 ends up at index 3, and
                    // items 3 to 6 shift down by one.
                    items.add(appConfig.sponsoredMomentsAdPosition, items.removeAt(index))
                }
            }
        }
    }

    /**
     * A module counts as enabled only when its category is enabled in the app config and the
     * module manager also reports it visible; either one alone hides it.
     */
    private fun isModuleEnabled(section: Category): Boolean =
        section.isEnabled(appConfig) && moduleManager.isFeatureVisible(section)

    /*
     * LifeCycle functions
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so the footer holder and smoothScrollToType can reach the list and its layout
        // manager.
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is a ModuleType ordinal taken from the item; each branch returns the holder for
        // one ordinal, and the first match wins.
        val inflater = LayoutInflater.from(parent.context)
        // onBindViewHolder casts every holder to ModuleViewHolder, so each holder returned here
        // must be one.
        if (viewType == ModuleType.COUPON.ordinal) {
            return CouponModuleViewHolder(
                inflater.inflate(
                    R.layout.item_coupon, parent,
                    false
                ), viewModelFactory
            )
        }
        if (viewType == ModuleType.AOL.ordinal) {
            return AolModuleViewHolder(
                inflater.inflate(
                    R.layout.item_news_list,
                    parent,
                    false
                ), contentOptionListener,
                viewModelFactory,
                recycledPool, secondaryPool, autoPlayManager
            )
        }
        if (viewType == ModuleType.NEWS.ordinal) {
            // Unlike the other news-list holders, this one is given fixed tracking strings for its
            // module, card, stream and view-more labels.
            return NewsModuleViewHolder(
                inflater.inflate(
                    R.layout.item_news_list,
                    parent,
                    false
                ), "news", "news-card", "news-stream",
                "view more", contentOptionListener,
                viewModelFactory, recycledPool, secondaryPool, autoPlayManager
            )
        }
        if (viewType == ModuleType.POLITICS.ordinal) {
            return PoliticsModuleViewHolder(
                inflater.inflate(
                    R.layout.item_news_list,
                    parent,
                    false
                ), contentOptionListener,
                viewModelFactory,
                recycledPool, secondaryPool, autoPlayManager
            )
        }
        if (viewType == ModuleType.ENTERTAINMENT.ordinal) {
            return EntertainmentViewHolder(
                inflater.inflate(
                    R.layout.item_news_list,
                    parent,
                    false
                ), contentOptionListener,
                viewModelFactory,
                recycledPool, secondaryPool, autoPlayManager
            )
        }
        if (viewType == ModuleType.LIFESTYLE.ordinal) {
            return LifestyleModuleViewHolder(
                inflater.inflate(
                    R.layout.item_news_list,
                    parent,
                    false
                ), contentOptionListener,
                viewModelFactory,
                recycledPool, secondaryPool, autoPlayManager
            )
        }
        if (viewType == ModuleType.SPECIAL_COVERAGE.ordinal) {
            return SpecialCoverageCard(
                inflater.inflate(
                    R.layout.item_news_list,
                    parent,
                    false
                ), contentOptionListener,
                viewModelFactory,
                recycledPool, secondaryPool, autoPlayManager
            )
        }
        if (viewType == ModuleType.TRAVEL.ordinal) {
            return TravelCard(
                inflater.inflate(
                    R.layout.item_news_list,
                    parent,
                    false
                ), contentOptionListener,
                viewModelFactory,
                recycledPool, secondaryPool, autoPlayManager
            )
        }
        if (viewType == ModuleType.WORLD.ordinal) {
            return WorldCard(
                inflater.inflate(
                    R.layout.item_news_list,
                    parent,
                    false
                ), contentOptionListener,
                viewModelFactory,
                recycledPool, secondaryPool, autoPlayManager
            )
        }
        if (viewType == ModuleType.SCIENCE.ordinal) {
            return ScienceModuleViewHolder(
                inflater.inflate(
                    R.layout.item_news_list,
                    parent,
                    false
                ), contentOptionListener,
                viewModelFactory,
                recycledPool, secondaryPool, autoPlayManager
            )
        }
        if (viewType == ModuleType.HEALTH.ordinal) {
            return HealthModuleViewHolder(
                inflater.inflate(
                    R.layout.item_news_list,
                    parent,
                    false
                ), contentOptionListener,
                viewModelFactory,
                recycledPool, secondaryPool, autoPlayManager
            )
        }
        if (viewType == ModuleType.TECH.ordinal) {
            return TechCard(
                inflater.inflate(
                    R.layout.item_news_list,
                    parent,
                    false
                ), contentOptionListener,
                viewModelFactory,
                recycledPool, secondaryPool, autoPlayManager
            )
        }
        if (viewType == ModuleType.US.ordinal) {
            return UsCard(
                inflater.inflate(
                    R.layout.item_news_list,
                    parent,
                    false
                ), contentOptionListener,
                viewModelFactory,
                recycledPool, secondaryPool, autoPlayManager
            )
        }
        if (viewType == ModuleType.TECHCRUNCH.ordinal) {
            return TechCrunchCard(
                inflater.inflate(
                    R.layout.item_news_list,
                    parent,
                    false
                ), contentOptionListener,
                viewModelFactory,
                recycledPool, secondaryPool, autoPlayManager
            )
        }
        if (viewType == ModuleType.TRENDING_SEARCH.ordinal) {
            return TrendingSearchViewHolder(
                inflater.inflate(R.layout.item_trending_search, parent, false)
            )
        }
        if (viewType == ModuleType.FINANCE.ordinal) {
            return FinanceModuleViewHolder(
                inflater.inflate(
                    R.layout.item_finance, parent,
                    false
                ),
                interactionListener,
                contentOptionListener,
                viewModelFactory,
                recycledPool, secondaryPool, autoPlayManager
            )
        }
        if (viewType == ModuleType.SPORTS.ordinal) {
            return SportsCardViewHolder(
                inflater.inflate(
                    R.layout.item_sports, parent,
                    false
                ),
                interactionListener, contentOptionListener, viewModelFactory, recycledPool,
                secondaryPool, autoPlayManager
            )
        }
        if (viewType == ModuleType.HOROSCOPE.ordinal) {
            return HoroscopeViewHolder(
                inflater.inflate(
                    R.layout.item_horoscope,
                    parent,
                    false
                ), viewModelFactory
            )
        }
        if (viewType == ModuleType.JUST_FOR_FUN.ordinal) {
            return JffViewHolder(
                inflater.inflate(
                    R.layout.item_jff_home,
                    parent,
                    false
                ),
                autoPlayManager
            )
        }
        if (viewType == ModuleType.FOOTER.ordinal) {
            // Receives the list itself, which is why recyclerView must already be attached when a
            // footer is first created.
            return FeedItemViewHolder(
                inflater.inflate(
                    R.layout.item_main_footer,
                    parent,
                    false
                ), recyclerView
            )
        }

        if (viewType == ModuleType.SURVEY.ordinal) {
            // Passes the adapter as the survey listener, so dismissing the survey ends in
            // onSurveyDismiss.
            return SurveyViewHolder(
                inflater.inflate(R.layout.item_survey, parent, false),
                this
            )
        }
        if (viewType == ModuleType.DEAL_OF_THE_DAY.ordinal) {
            return DotdViewHolder(
                inflater.inflate(R.layout.item_dotd, parent, false),
                autoPlayManager
            )
        }
        if (viewType == ModuleType.SPONSORED_MOMENTS.ordinal) {
            // The container starts at zero size and is only given a real height in
            // onBindViewHolder when an ad can be shown; context must be non-null here, since the
            // cast fails on null.
            return SponsoredMomentsViewHolder(
                FrameLayout(context as Context).apply {
                    layoutParams = FrameLayout.LayoutParams(0, 0)
                }
            )
        }

        if (viewType == ModuleType.INSIGHT.ordinal) {
            // The adapter is passed as the insight callback, leading to onDismiss.
            return FinanceInsightViewHolder(
                activity,
                inflater.inflate(
                    R.layout.item_insight,
                    parent,
                    false
                ), this
            )
        }
        if (viewType == ModuleType.ANNOUNCEMENT.ordinal) {
            // The adapter is passed as the announcement listener, leading to onClose.
            return AnnouncementViewHolder(
                activity,
                inflater.inflate(R.layout.item_announce, parent, false),
                this
            )
        }
        // Any ordinal without a branch above gets an empty holder inflated from the coupon layout.
        return EmptyModuleViewHolder(
            inflater.inflate(
                R.layout.item_coupon, parent,
                false
            )
        )
    }

    /**
     * Linear scan returning the first item whose viewType equals the ordinal, or -1 when none
     * matches.
     */
    fun indexOfType(ordinal: Int): Int {
        for (i in 0 until items.size) {
            if (items[i].viewType == ordinal) {
                return i
            }
        }
        return -1
    }

    fun findItem(type: ModuleType): StreamItem? {
        val i = indexOfType(type.ordinal)
        return if (i != -1) items[i] else null
    }

    /**
     * Does nothing when no item of that type is present.
     */
    fun notifyItemOfType(type: ModuleType) {
        val i = indexOfType(type.ordinal)
        if (i != -1) {
            notifyItemChanged(i)
        }
    }

    /**
     * Orders items by the module manager's index for each item's key. For keys at indexes 3 and 7
     * the comparator returns -4, so the first item sorts ahead; equal indexes keep their relative
     * order, since sortWith is stable.
     */
    fun sortItems() {
        items.sortWith(Comparator { module1, module2 ->
            val index1 = moduleManager.indexOfModuleName(module1.key)
            val index2 = moduleManager.indexOfModuleName(module2.key)
            index1 - index2
        })
    }

    /**
     * Binds the item first, then adjusts the divider and, for the sponsored slot, the ad
     * container.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        (holder as ModuleViewHolder).bind(items[position], position)

        // The divider above the sponsored moments ad is hidden while the ad is shown.
        if (holder is com.yahoo.apps.yahooapp.view.news.base.NewsModuleViewHolder)
            // This is the base-package NewsModuleViewHolder, not the imported one of the same
            // name. With ad position 3, the item at position 2 hides its divider, but only while
            // adReady is true, a flag set by an earlier bind of the sponsored slot. Every other
            // news holder gets its divider set back to visible, since holders are reused.
            if ((position == appConfig.sponsoredMomentsAdPosition - 1) && (smAdsManager.canShowAd(
                    appConfig,
                    items, moduleManager
                )) && (smAdsManager.adReady)
            ) {
                AppUtils.setVisibility(
                    holder.moduleDivider,
                    View.INVISIBLE
                )
            } else AppUtils.setVisibility(
                holder.moduleDivider,
                View.VISIBLE
            )
        when (getItemViewType(position)) {
            ModuleType.SPONSORED_MOMENTS.ordinal -> {
                val container = (holder as SponsoredMomentsViewHolder).container
                // The ad is attached only when the manager allows it for this item list and a
                // placement view exists; otherwise the container collapses to zero size.
                if ((smAdsManager.canShowAd(appConfig, items, moduleManager)) &&
                    (smAdsManager.placement != null)
                ) {
                    val placement = smAdsManager.placement
                    // A view can have only one parent, so the placement is detached from its old
                    // parent first; when it has none, the container is emptied instead.
                    val parent = (placement?.parent as? ViewGroup)
                    if (parent != null) {
                        parent.removeView(placement)
                    } else {
                        container?.removeAllViews()
                    }
                    if (container != null) {
                        container.addView(placement?.attachToContainer(container))
                    }
                    Log.d("SMAdsManager", "Showing SM Ad VH in position: $position")
                    if (container != null) {
                        // Ad height is a configured share of the screen minus the app's bars.
                        val height = if (container.context != null) {
                            val context = container.context
                            val resources = context.resources
                            // Integer math multiplies before dividing: a 2000 px screen at 80
                            // percent gives 1600, and minus a 60 px status bar and a 140 px bottom
                            // bar gives 1400. The dimension increment is then added, or 0 when
                            // resources are missing. 100 is passed as the default percentage.
                            val baseHeight = resources.displayMetrics.heightPixels *
                                appConfig.remoteConfig.getInt("sponsored_moments_ad_height_percentage", 100) / 100 -
                                (AppUtils.getStatusBarHeight(context) + AppUtils.getBottomBarHeight(context))
                            baseHeight + (context.resources?.getDimensionPixelSize(R.dimen.sm_ad_container_height_increment) ?: 0)
                        } else {
                            -1
                        }
                        container.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            height
                        )
                    }
                    // Read by the divider check above, so the item before the slot hides its
                    // divider only after the ad has been bound.
                    smAdsManager.adReady = true
                } else {
                    Log.d(
                        "SMAdsManager",
                        "Hiding SM VH ad in position: $position"
                    )
                    container?.layoutParams = FrameLayout.LayoutParams(0, 0)
                    smAdsManager.adReady = false
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Deal-of-the-day timers run only while the holder is on screen and are started with the
        // current deal item, if one is in the list.
        if (holder is DotdViewHolder) {
            (findItem(ModuleType.DEAL_OF_THE_DAY) as DealOfTheDayItem?)?.let {
                holder.startTimers(it)
            }
        }
        // Visibility listeners are registered on attach and removed on detach, so only on-screen
        // holders are tracked.
        if (holder is VisibilityTracker.VisibilityListener) {
            VisibilityTracker.addListener(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is DotdViewHolder) {
            // Stops the timers started on attach, so they do not keep running for a holder that is
            // off screen.
            holder.cancelTimers()
        }

        if (holder is VisibilityTracker.VisibilityListener) {
            VisibilityTracker.removeListener(holder)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // A holder whose row was removed reports NO_POSITION, and an index past the end is also
        // rejected; in either case unbind is skipped.
        val index = holder.adapterPosition
        val item = if (index != RecyclerView.NO_POSITION && index < items.size) {
            items[index]
        } else {
            null
        }
        if (item != null && holder is ModuleViewHolder) {
            holder.unbind()
        }
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // This ordinal is what onCreateViewHolder receives as viewType.
        return items[position].viewType
    }

    override fun onSurveyDismiss() {
        // Assumes a survey item is present; removing at -1 would throw. The notifyItemRemoved call
        // keeps the other positions in step with the list.
        val index = indexOfType(ModuleType.SURVEY.ordinal)
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    override fun onClose() {
        // Same removal pattern as the survey, for the announcement item.
        val index = indexOfType(ModuleType.ANNOUNCEMENT.ordinal)
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    override fun onDismiss() {
        // Same removal pattern, for the insight item.
        val index = indexOfType(ModuleType.INSIGHT.ordinal)
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    fun smoothScrollToType(itemType: ModuleType) {
        val index = indexOfType(itemType.ordinal)
        if (index < 0) return
        // Uses SmoothSnapScroller rather than a plain scrollToPosition, and does nothing if the
        // list has no layout manager.
        SmoothSnapScroller(recyclerView, recyclerView.context).apply {
            // An absent type returns above, so the target is a valid position.
            targetPosition = index
        }.also {
            recyclerView.layoutManager?.startSmoothScroll(it)
        }
    }

    companion object
}
