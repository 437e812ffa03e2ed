package com.yahoo.apps.yahooapp.view.home.feed

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.ViewModel
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.entertainment.EntertainmentViewModel
import com.yahoo.apps.yahooapp.injection2.CouponsConfig
import com.yahoo.apps.yahooapp.injection2.WeatherRepository
import com.yahoo.apps.yahooapp.lifestyle.LifestyleViewModel
import com.yahoo.apps.yahooapp.model.local.entity.FinanceStockQuoteEntity
import com.yahoo.apps.yahooapp.model.local.entity.SportsScoreboardEntity
import com.yahoo.apps.yahooapp.model.local.view.DealItem
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.news.NewsViewModel2
import com.yahoo.apps.yahooapp.politics.PoliticsTopicsViewModel
import com.yahoo.apps.yahooapp.stream.HealthViewModel
import com.yahoo.apps.yahooapp.stream.ScienceViewModel
import com.yahoo.apps.yahooapp.stream.SpecialCoverageViewModel
import com.yahoo.apps.yahooapp.stream.TechCrunchViewModel
import com.yahoo.apps.yahooapp.stream.TechHeadlinesViewModel
import com.yahoo.apps.yahooapp.stream.TravelHeadlinesViewModel
import com.yahoo.apps.yahooapp.stream.UsNewsViewModel
import com.yahoo.apps.yahooapp.stream.WorldNewsViewModel
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.Category
import com.yahoo.apps.yahooapp.util.PermissionUtils2
import com.yahoo.apps.yahooapp.view.base.StreamItem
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
import com.yahoo.apps.yahooapp.view.coupon.CouponItem
import com.yahoo.apps.yahooapp.view.coupon.CouponListSection
import com.yahoo.apps.yahooapp.view.dotd.DealOfTheDayItem
import com.yahoo.apps.yahooapp.view.entertainment.items.EntertainmentStreamItems
import com.yahoo.apps.yahooapp.view.finance.FinanceStreamItem
import com.yahoo.apps.yahooapp.view.horoscope.HoroscopeItem
import com.yahoo.apps.yahooapp.view.insight.InsightItem
import com.yahoo.apps.yahooapp.view.insight.InsightListItem
import com.yahoo.apps.yahooapp.view.jff.JffListItem
import com.yahoo.apps.yahooapp.view.news.NewsStreamItem
import com.yahoo.apps.yahooapp.view.sports.SportsCardItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.TrendingItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.FinanceTopicItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.SportsTopicItem
import com.yahoo.apps.yahooapp.view.util.ModuleManager
import com.yahoo.apps.yahooapp.view.weather.WeatherConditionsItem
import com.yahoo.apps.yahooapp.view.weather.WeatherListItem
import com.yahoo.apps.yahooapp.viewmodel.CouponViewModel
import com.yahoo.apps.yahooapp.viewmodel.DealOfTheDayViewModel
import com.yahoo.apps.yahooapp.viewmodel.FinanceViewModel
import com.yahoo.apps.yahooapp.viewmodel.HomeViewModel
import com.yahoo.apps.yahooapp.viewmodel.HoroscopeViewModel
import com.yahoo.apps.yahooapp.viewmodel.InsightsViewModel
import com.yahoo.apps.yahooapp.viewmodel.VideoListViewModel
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsFeedViewModel
import com.yahoo.apps.yahooapp.viewmodel.weather.WeatherViewModel

/**
 * Loads the home feed's modules for HomeFragment: fills the adapter with the enabled modules,
 * binds the weather header and fetches the data of the modules that are shown. The finance and
 * sports view models are kept here; the fragment starts and stops their refresh with its own
 * lifecycle. The finance, sports and coupon cards, the deal of the day, the facts (JUST_FOR_FUN), the
 * insights and the horoscope enter the feed with their data, through HomeFragment.addOrUpdateItem; the
 * news cards get their articles, topic chips and the reader's stories from their view models.
 */
class HomeModuleLoader(
    private val context: Context,
    private val homeFragment: HomeFragment,
    private val weatherRepository: WeatherRepository,
    private val viewModelFactory: ViewModelProvider.Factory,
    private val appConfig: AppConfig,
    val sharedPreferences: SharedPreferences,
    private val couponsConfig: CouponsConfig,
    private val moduleManager: ModuleManager,
    private val accountManager: YahooAccountManager
) {

    private var adapter: HomeAdapter? = null

    /** Null until the first check, so the first check always loads the weather. */
    private var locationGranted: Boolean? = null

    private val weatherViewModel: WeatherViewModel by lazy {
        WeatherViewModel(weatherRepository, sharedPreferences, couponsConfig, context.applicationContext).also {
            // Every stored weather update is bound to the header. An error binds an empty list,
            // which shows the error placeholder.
            it.weatherLiveData.observe(homeFragment, Observer<Resource<List<WeatherConditionsItem>>> { resource ->
                when (resource?.status) {
                    Resource.Status.SUCCESS -> resource.data?.let { list -> homeFragment.bindWeather(WeatherListItem(list)) }
                    Resource.Status.ERROR -> homeFragment.bindWeather(WeatherListItem(emptyList()))
                    else -> {}
                }
            })
        }
    }

    /** The finance card's item: its news, the watch list's quotes, its topic chips and the portfolio stories, each as it loads. */
    private val financeItem = FinanceStreamItem()

    /** The sports card's item: its stories, the scoreboard's games, the teams followed (the scoreboard shows for them) and the trending topics, each as it loads. */
    private val sportsItem = SportsCardItem()

    val financeViewModel: FinanceViewModel by lazy {
        ViewModelProviders.of(homeFragment, viewModelFactory).get(FinanceViewModel::class.java).also {
            it.newsArticles.observe(homeFragment, cardObserver(Category.FINANCE) { news: List<NewsArticle> -> financeItem.apply { newsArticles = news } })
            it.stockQuotes.observe(homeFragment, cardObserver(Category.FINANCE) { quotes: List<FinanceStockQuoteEntity> ->
                financeItem.apply { watchlistItems = FinanceStockQuoteEntity.Companion.toViewItems(quotes) }
            })
            it.financeNews.observe(homeFragment, cardObserver(Category.FINANCE) { news: List<NewsArticle> -> financeItem.apply { savedArticles = news } })
            it.trendingItems.observe(homeFragment, cardObserver(Category.FINANCE) { trending: List<TrendingItem> -> financeItem.apply { trendingItems = trending } })
            it.financeTopics.observe(homeFragment, cardObserver(Category.FINANCE) { topics: List<FinanceTopicItem> -> financeItem.apply { topicItems = topics } })
        }
    }

    val sportsViewModel: SportsFeedViewModel by lazy {
        ViewModelProviders.of(homeFragment, viewModelFactory).get(SportsFeedViewModel::class.java).also {
            it.newsArticles.observe(homeFragment, cardObserver(Category.SPORTS) { news: List<NewsArticle> -> sportsItem.apply { newsArticles = news } })
            it.newsEntities.observe(homeFragment, cardObserver(Category.SPORTS) { news: List<NewsArticle> -> sportsItem.apply { streamArticles = news } })
            it.topics.observe(homeFragment, cardObserver(Category.SPORTS) { games: List<SportsScoreboardEntity> -> sportsItem.apply { sportsModules = games } })
            it.sportsTopics.observe(homeFragment, cardObserver(Category.SPORTS) { teams: List<SportsTopicItem> -> sportsItem.apply { sportsTopics = teams } })
            it.trendingTopics.observe(homeFragment, cardObserver(Category.SPORTS) { trending: List<TrendingItem> -> sportsItem.apply { trendingItems = trending } })
        }
    }

    /** The inbox's coupons and the deals near the reader; the activity's view model, which the card's holder shares. */
    private val couponViewModel: CouponViewModel by lazy {
        ViewModelProviders.of(homeFragment.requireActivity(), viewModelFactory).get(CouponViewModel::class.java).also {
            it.coupons.observe(homeFragment, cardObserver(Category.COUPONS) { coupons: List<CouponItem> -> CouponListSection(coupons) })
        }
    }

    private val dealOfTheDayViewModel: DealOfTheDayViewModel by lazy {
        ViewModelProviders.of(homeFragment, viewModelFactory).get(DealOfTheDayViewModel::class.java).also {
            it.deals.observe(homeFragment, feedObserver(ModuleManager.ModuleType.DEAL_OF_THE_DAY) { deals: List<DealItem> -> DealOfTheDayItem(deals) })
        }
    }

    /** The facts' view model (category JUST_FOR_FUN). */
    private val jffViewModel: VideoListViewModel by lazy {
        ViewModelProviders.of(homeFragment, viewModelFactory).get(VideoListViewModel::class.java).also {
            it.articles.observe(homeFragment, feedObserver(ModuleManager.ModuleType.JUST_FOR_FUN) { facts: List<NewsArticle> -> JffListItem(facts) })
        }
    }

    private val insightsViewModel: InsightsViewModel by lazy {
        ViewModelProviders.of(homeFragment, viewModelFactory).get(InsightsViewModel::class.java).also {
            it.insightCards.observe(homeFragment, feedObserver(ModuleManager.ModuleType.INSIGHT) { insights: List<InsightItem> -> InsightListItem(insights) })
        }
    }

    /** The reading of the reader's sign; the activity's view model, which the card's sign picker refreshes. */
    private val horoscopeViewModel: HoroscopeViewModel by lazy {
        ViewModelProviders.of(homeFragment.requireActivity(), viewModelFactory).get(HoroscopeViewModel::class.java).also {
            it.horoscope.observe(homeFragment, Observer<Resource<HoroscopeItem>> { resource ->
                if (resource?.status == Resource.Status.SUCCESS) resource.data?.let { item -> homeFragment.addOrUpdateItem(item) }
            })
        }
    }

    /**
     * A news card's list (the sections that refreshModules adds empty): its view model keeps the list (the articles
     * stored for its stream, its topic chips, the reader's stories), which goes into the card's item, and the fragment's
     * show hook redraws the card; its fetch stores the list anew.
     */
    private inner class NewsCard<VM : ViewModel, T>(
        private val category: Category,
        private val viewModelClass: Class<VM>,
        private val data: (VM) -> LiveData<Resource<T>>,
        private val fetch: (VM) -> Unit,
        private val show: (T) -> Unit
    ) {
        private val viewModel: VM by lazy {
            ViewModelProviders.of(homeFragment, viewModelFactory).get(viewModelClass).also {
                data(it).observe(homeFragment, Observer<Resource<T>> { resource -> bind(resource) })
            }
        }

        /** Binds the list already loaded (a new adapter's card), then fetches. */
        fun load() {
            if (isModuleShown(category)) {
                bind(data(viewModel).value)
                fetch(viewModel)
            }
        }

        private fun bind(resource: Resource<T>?) {
            val list = resource?.data
            if (resource?.status == Resource.Status.SUCCESS && list != null) show(list)
        }
    }

    /** The feed's item of this kind, if the adapter holds one. */
    private inline fun <reified T : StreamItem> item(): T? = adapter?.items?.filterIsInstance<T>()?.firstOrNull()

    private val newsCards = listOf(
        NewsCard(Category.NEWS, NewsViewModel2::class.java, { it.mainStream }, { it.loadNtkFlag() }) { item<NewsStreamItem>()?.articles = it; homeFragment.showNews() },
        NewsCard(Category.POLITICS, PoliticsTopicsViewModel::class.java, { it.politicsStream }, { it.loadPoliticsStream() }) { item<PoliticsSection>()?.articles = it; homeFragment.showPolitics() },
        NewsCard(Category.POLITICS, PoliticsTopicsViewModel::class.java, { it.trendingStream }, { it.loadTrendingTopics() }) { item<PoliticsSection>()?.trendingItems = it; homeFragment.showPolitics() },
        NewsCard(Category.POLITICS, PoliticsTopicsViewModel::class.java, { it.topicsStream }, { it.observeLoadingState() }) { item<PoliticsSection>()?.topicItems = it; homeFragment.showPolitics() },
        NewsCard(Category.POLITICS, PoliticsTopicsViewModel::class.java, { it.newsStream }, {}) { item<PoliticsSection>()?.secondaryArticles = it; homeFragment.showPolitics() },
        NewsCard(Category.ENTERTAINMENT, EntertainmentViewModel::class.java, { it.articles }, { it.loadSubscriptionState() }) { item<EntertainmentStreamItems>()?.articles = it; homeFragment.showEntertainment() },
        NewsCard(Category.ENTERTAINMENT, EntertainmentViewModel::class.java, { it.trendingItems }, { it.loadTrendingTopics() }) { item<EntertainmentStreamItems>()?.trendingItems = it; homeFragment.showEntertainment() },
        NewsCard(Category.ENTERTAINMENT, EntertainmentViewModel::class.java, { it.topics }, { it.loadTopicFollowState() }) { item<EntertainmentStreamItems>()?.topicItems = it; homeFragment.showEntertainment() },
        NewsCard(Category.ENTERTAINMENT, EntertainmentViewModel::class.java, { it.subStreamArticles }, {}) { item<EntertainmentStreamItems>()?.featuredArticles = it; homeFragment.showEntertainment() },
        NewsCard(Category.LIFESTYLE, LifestyleViewModel::class.java, { it.articles }, { it.refresh() }) { item<LifestyleSection>()?.articles = it; homeFragment.showLifestyle() },
        NewsCard(Category.SPECIAL_COVERAGE, SpecialCoverageViewModel::class.java, { it.articles }, { it.refresh() }) { item<SpecialCoverageSection>()?.articles = it; homeFragment.showSpecialCoverage() },
        NewsCard(Category.TRAVEL, TravelHeadlinesViewModel::class.java, { it.headlines }, { it.refresh() }) { item<TravelSection>()?.articles = it; homeFragment.showTravel() },
        NewsCard(Category.WORLD, WorldNewsViewModel::class.java, { it.liveData }, { it.refresh() }) { item<WorldSection>()?.articles = it; homeFragment.showWorld() },
        NewsCard(Category.SCIENCE, ScienceViewModel::class.java, { it.articles }, { it.refresh() }) { item<ScienceSection>()?.articles = it; homeFragment.showScience() },
        NewsCard(Category.HEALTH, HealthViewModel::class.java, { it.articles }, { it.refresh() }) { item<HealthSection>()?.articles = it; homeFragment.showHealth() },
        NewsCard(Category.TECH, TechHeadlinesViewModel::class.java, { it.headlines }, { it.refresh() }) { item<TechSection>()?.articles = it; homeFragment.showTech() },
        NewsCard(Category.US, UsNewsViewModel::class.java, { it.liveData }, { it.refresh() }) { item<UsSection>()?.articles = it; homeFragment.showUs() },
        NewsCard(Category.TECHCRUNCH, TechCrunchViewModel::class.java, { it.articles }, { it.refresh() }) { item<TechCrunchSection>()?.articles = it; homeFragment.showTechCrunch() }
    )

    /** A data module's list to the feed: a list with items adds or updates its item, an error removes it. */
    private fun <T> feedObserver(type: ModuleManager.ModuleType, toItem: (List<T>) -> StreamItem) =
        Observer<Resource<List<T>>> { resource ->
            val list = resource?.data
            if (resource?.status == Resource.Status.SUCCESS && !list.isNullOrEmpty()) homeFragment.addOrUpdateItem(toItem(list))
            else if (resource?.status == Resource.Status.ERROR) homeFragment.removeItem(type)
        }

    /** A card's loaded data to the feed, while its module is shown: the card's item is updated and replaces its placeholder. */
    private fun <T> cardObserver(category: Category, toItem: (T) -> StreamItem) =
        Observer<Resource<T>> { resource ->
            val data = resource?.data
            if (resource?.status == Resource.Status.SUCCESS && data != null && isModuleShown(category)) homeFragment.addOrUpdateItem(toItem(data))
        }

    /** A module counts as shown when the config enables it and the user has not hidden it. */
    fun isModuleShown(category: Category): Boolean =
        category.isEnabled(appConfig) && moduleManager.isFeatureVisible(category)

    /** Adds the enabled modules to the adapter and removes the others; a new adapter gets the data modules loaded. */
    fun setupModules(adapter: HomeAdapter) {
        val isNew = this.adapter !== adapter
        this.adapter = adapter
        adapter.refreshModules()
        if (isNew) loadDataModules()
    }

    /** The modules that refreshModules leaves out, as their items carry their data, and the news cards' articles. */
    private fun loadDataModules() {
        newsCards.forEach { it.load() }
        if (isModuleShown(Category.DEAL_OF_THE_DAY)) dealOfTheDayViewModel.refreshDeals()
        if (isModuleShown(Category.JUST_FOR_FUN)) jffViewModel.refresh()
        if (isModuleShown(Category.INSIGHT)) insightsViewModel.load()
        if (isModuleShown(Category.HOROSCOPE)) horoscopeViewModel.refreshHoroscope()
        if (isModuleShown(Category.COUPONS)) couponViewModel.refreshCoupons()
    }

    /** Fetches the data of every shown module that is loaded here. */
    fun fetchModules() {
        reloadWeather()
        if (isModuleShown(Category.FINANCE)) {
            financeViewModel.refreshPortfolio()
            financeViewModel.loadTrendingItems()
            financeViewModel.loadFinanceTopics()
        }
        if (isModuleShown(Category.SPORTS)) {
            sportsViewModel.loadData()
            sportsViewModel.loadBookmarks()
            sportsViewModel.loadTopics()
            sportsViewModel.loadTrending()
        }
        loadDataModules()
    }

    fun onResume() {
        checkLocationPermission()
    }

    /** The weather reloads when location permission was granted or revoked since the last check. */
    fun checkLocationPermission() {
        val granted = PermissionUtils2.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        if (granted != locationGranted) {
            locationGranted = granted
            reloadWeather()
        }
    }

    fun reloadWeather() {
        if (isModuleShown(Category.WEATHER)) {
            weatherViewModel.fetchWeather()
        }
    }

    /** Pull to refresh: fetches every module again, then ends the refresh on the home view model. */
    fun refresh(homeViewModel: HomeViewModel) {
        fetchModules()
        HomeViewModel.updateUI(homeViewModel)
    }

    fun onWeatherSettingsChanged() {
        reloadWeather()
    }

    fun onFinanceSettingsChanged() {
        if (isModuleShown(Category.FINANCE)) {
            financeViewModel.refreshPortfolio()
        }
    }

    fun onSportsMovedToTop(key: String) {
        completePrompt(ModuleManager.ModuleType.SPORTS, key)
    }

    fun onFinanceMovedToTop(key: String) {
        completePrompt(ModuleManager.ModuleType.FINANCE, key)
    }

    /** Once a module is moved to the top, its prompt card with this key stops showing. */
    private fun completePrompt(type: ModuleManager.ModuleType, key: String) {
        adapter?.let { adapter ->
            adapter.findItem(type)?.items?.filter { it.key == key }?.forEach { it.complete() }
            adapter.notifyItemOfType(type)
        }
    }
}
