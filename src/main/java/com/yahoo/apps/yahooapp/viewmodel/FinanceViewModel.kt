/*
 * Loads the finance screen's data: it subscribes to repository RxJava streams for the user's
 * portfolio, stock quotes, news, topics and trending items, and republishes each result as a
 * Resource in a loading, success or error state through LiveData fields. Most work runs on io or
 * debounce threads, so results go out with postValue; trending items arrive on the main thread and
 * use setValue. Quotes follow a chain: loadPortfolio picks the symbols of the selected portfolio,
 * then loadStockQuotes publishes quotes, refreshes them once with retries and, when the configured
 * interval is positive, on a repeating timer. Nullable Disposable fields track streams that should
 * run only once at a time, and every subscription also goes into the shared disposables, which
 * onCleared clears.
 */
package com.yahoo.apps.yahooapp.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.injection2.FinanceRepository
import com.yahoo.apps.yahooapp.injection2.PersonalizedNewsLoader
import com.yahoo.apps.yahooapp.injection2.TrendingNewsLoader
import com.yahoo.apps.yahooapp.injection2.TopicsManagementRepository
import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity
import com.yahoo.apps.yahooapp.model.local.entity.FinanceMarketSummaryEntity
import com.yahoo.apps.yahooapp.model.local.entity.FinanceStockQuoteEntity
import com.yahoo.apps.yahooapp.model.local.entity.PortfolioNameEntity
import com.yahoo.apps.yahooapp.model.local.entity.TopicEntity
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio.FinancePortfolio
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.Category
import com.yahoo.apps.yahooapp.util.FinancePrefs
import com.yahoo.apps.yahooapp.util.RetryWithDelay
import com.yahoo.apps.yahooapp.view.finance.FinanceNewsArticle
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.TrendingItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.FinanceTopicItem
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * The repositories and preferences come in through the constructor, while accountManager and
 * yahooAppConfig are field-injected and must be set before any method that reads them runs.
 */
class FinanceViewModel(
    private val financeRepository: FinanceRepository,
    private val topicsRepository: TopicsManagementRepository,
    private val sharedPreferences: SharedPreferences
) : ViewModelBase() {
    /**
     * Each field keeps the latest subscription of one stream. A null or disposed value is what
     * lets the matching method start that stream again.
     */
    private var portfolioDisposable: Disposable? = null
    private var quoteDisposable: Disposable? = null
    private var quoteRefreshDisposable: Disposable? = null
    private var bookmarkDisposable: Disposable? = null
    var pendingDisposable: Disposable? = null
    /**
     * These are lateinit, so calling refreshPortfolio, loadPortfolioNews, loadStockQuotes or the
     * quote refresh methods before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    protected lateinit var accountManager: YahooAccountManager
    @Inject
    protected lateinit var yahooAppConfig: AppConfig
    private val portfolioLiveData = MutableLiveData<Resource<List<FinanceMarketSummaryEntity>>>()
    private val watchlistLiveData = MutableLiveData<Resource<List<PortfolioNameEntity>>>()
    private var topicsDisposable: Disposable? = null

    override fun getCategory(): Category {
        return Category.FINANCE
    }

    /**
     * On success it stamps the time of the quote fetch in preferences and starts the quote chain
     * for the collected symbols. On failure it still publishes whatever getFinanceQuotes returns.
     */
    fun loadPortfolio(userId: String, maxPortfolios: Int) {
        portfolioDisposable = financeRepository.fetchFinancePortfolio(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(Consumer<FinancePortfolio> { portfolio ->
                sharedPreferences.edit().putLong(
                    "last_stock_quote_timestamp",
                    System.currentTimeMillis()
                ).apply()
                // Collect the symbols of the selected portfolio
                val symbols = mutableListOf<String>()
                // The value read here is compared against each portfolio's pfId, so only
                // portfolios whose id equals it contribute symbols.
                val selectedPortfolioId = FinancePrefs.getSymbols(sharedPreferences)
                // map is used only to iterate; its result is discarded. Null results, portfolio
                // lists or positions are skipped by the safe calls.
                portfolio.finance?.result?.map { result ->
                    result?.portfolios?.filter { it.pfId == selectedPortfolioId }?.forEach { port ->
                        port.positions?.mapNotNull { it.symbol }?.apply {
                            // The cap applies to each matching portfolio separately. For example,
                            // positions with symbols AAPL, null, MSFT, GOOG and maxPortfolios 2
                            // drop the null and add AAPL and MSFT.
                            symbols += take(maxPortfolios)
                        }
                    }
                }
                // With no symbols the quote timer is never started and the repository's finance
                // cache is cleared instead.
                if (symbols.isNotEmpty()) {
                    loadStockQuotes(symbols, maxPortfolios)
                } else {
                    financeRepository.clearFinanceCache()
                }
            }, Consumer<Throwable> { e ->
                loadPortfolioQuotes(maxPortfolios)
                // The error is logged after the fallback quote load has already been subscribed.
                YCrashManager.logHandledException(e)
            })
        // The `!!` cannot fail here because the field was assigned on the line that built the
        // subscription.
        disposables.add(portfolioDisposable!!)
    }

    fun refreshPortfolio() {
        // The news count comes from app config, so a refresh re-runs observeBookmark with the same
        // count the screen normally uses.
        observeBookmark(yahooAppConfig.getNewsCount())
    }

    /**
     * The trending and portfolio news streams start only when no live bookmarkDisposable exists,
     * but the two bookmark loaders below are subscribed again on every call.
     */
    fun observeBookmark(count: Int) {
        if (bookmarkDisposable == null || bookmarkDisposable!!.isDisposed) {
            // debounce waits for 300 ms of quiet before passing the latest list on, so bursts of
            // database updates produce one newsArticles update.
            bookmarkDisposable = financeRepository.getTrendingNews(count)
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Any> {
                    // doOnSubscribe posts an empty loading state before any data arrives, so
                    // observers clear stale articles.
                    newsArticles.postValue(
                        Resource.ResourceFactory.loading(Collections.emptyList())
                    )
                })
                .observeOn(Schedulers.io())
                .subscribe(Consumer<List<NewsEntity>> { items ->
                    newsArticles.postValue(
                        Resource.ResourceFactory.success(
                            FinanceNewsArticle.Companion.fromEntities(items)
                        )
                    )
                }, Consumer<Throwable> { throwable ->
                    newsArticles.postValue(Resource.ResourceFactory.error(Collections.emptyList(), Error(throwable)))
                    // The error state carries an empty list, so observers always receive a
                    // non-null list alongside the Error.
                    YCrashManager.logHandledException(throwable)
                })
            // Only the trending stream's handle is kept in bookmarkDisposable; the portfolio news
            // subscription below is tracked only by disposables.
            disposables.add(bookmarkDisposable!!)
            // The portfolio stories, for the card's section for the reader, once as well.
            disposables.add(
                financeRepository.getPortfolioNews()
                    .debounce(300L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(FinanceEmptyNewsConsumer(this))
                    .subscribe(FinanceNewsConsumer(this), FinanceNewsErrorConsumer(this))
            )
        }

        // Each emitted bookmark list is handed to a loader that returns a Boolean result, which is
        // delivered on the main thread to BookmarkConsumer.
        val bookmarksDao = financeRepository.database3
        @Suppress("UNCHECKED_CAST")
        disposables.add(
            bookmarksDao.getBookmarks()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(TrendingNewsLoader<Any, Any>(financeRepository) as Function<List<BookmarkEntity>, Single<Boolean>>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BookmarkConsumer(this), BookmarkErrorConsumer(this))
        )
        // The portfolio stories (the finance namespace's personalized news) are fetched the same way.
        @Suppress("UNCHECKED_CAST")
        disposables.add(
            bookmarksDao.getBookmarks()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(PersonalizedNewsLoader<Any, Any>(financeRepository, TopicsConfig.ClientNamespace.finance.clientNamespace) as Function<List<BookmarkEntity>, Single<Boolean>>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BookmarkConsumer(this), BookmarkErrorConsumer(this))
        )
    }

    /**
     * Several streams report through this consumer: both bookmark loaders and
     * fetchFollowingTopics. Each pushes its Boolean and then a completion into the shared
     * loadingStatus.
     */
    class BookmarkConsumer(private val vm: FinanceViewModel) : Consumer<Boolean> {
        override fun accept(result: Boolean) {
            vm.loadingStatus.onNext(result)
            vm.loadingStatus.onComplete()
        }
    }

    /**
     * Any failure is reported as false, so loadingStatus observers get a Boolean whether the load
     * worked or not.
     */
    class BookmarkErrorConsumer(private val vm: FinanceViewModel) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            vm.loadingStatus.onNext(false)
            vm.loadingStatus.onComplete()
            YCrashManager.logHandledException(throwable)
        }
    }

    /**
     * This follows the same guard as observeBookmark. The topics stream is subscribed once while
     * alive, but fetchFollowingTopics is requested on every call.
     */
    fun loadFinanceTopics() {
        if (topicsDisposable == null || topicsDisposable!!.isDisposed) {
            topicsDisposable = topicsRepository.getTopicsByNamespace(
                TopicsConfig.ClientNamespace.finance.clientNamespace
            )
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Any> {
                    // Posted on subscription so the topic list shows a loading state with no items
                    // until the debounced first emission.
                    financeTopics.postValue(Resource.ResourceFactory.loading(Collections.emptyList()))
                })
                .observeOn(Schedulers.io())
                .subscribe(Consumer<List<TopicEntity>> { topics ->
                    financeTopics.postValue(
                        Resource.ResourceFactory.success(
                            FinanceTopicItem.Companion.fromEntityList(topics)
                        )
                    )
                }, Consumer<Throwable> { throwable ->
                    financeTopics.postValue(
                        Resource.ResourceFactory.error(
                            Collections.emptyList(),
                            Error(throwable)
                        )
                    )
                    // Both the error Resource and the log happen for each stream failure; the
                    // stream then ends, and the disposed topicsDisposable lets the next call
                    // resubscribe.
                    YCrashManager.logHandledException(throwable)
                })
            disposables.add(topicsDisposable!!)
        }

        // The result goes through BookmarkConsumer, so a topics fetch also signals loadingStatus.
        disposables.add(
            topicsRepository.fetchFollowingTopics(
                listOf(
                    TopicsConfig.ClientNamespace.finance.clientNamespace
                )
            ).subscribeOn(Schedulers.io())
                .subscribe(BookmarkConsumer(this), BookmarkErrorConsumer(this))
        )
    }

    /**
     * These LiveData fields are written from background threads via postValue, except
     * trendingItems, which loadTrendingItems sets on the main thread.
     */
    val financeNews = MutableLiveData<Resource<List<NewsArticle>>>()
    private val relatedNews = MutableLiveData<Resource<List<NewsArticle>>>()
    /**
     * Despite its name, this holds the combined portfolio and trending article list built by
     * loadPortfolioNews, not a number.
     */
    val portfolioNewsCount = MutableLiveData<Resource<List<NewsArticle>>>()
    val stockQuotes = MutableLiveData<Resource<List<FinanceStockQuoteEntity>>>()
    val financeTopics = MutableLiveData<Resource<List<FinanceTopicItem>>>()

    val newsArticles = MutableLiveData<Resource<List<NewsArticle>>>()
    val trendingItems = MutableLiveData<Resource<List<TrendingItem>>>()
    /**
     * Each call adds a new subscription; there is no guard against running it twice.
     */
    fun loadPortfolioNews() {
        // This value is passed as the first argument of both page requests, and the difference
        // computed below as the second.
        val trendingNewsCount = yahooAppConfig.getPersonalizedNewsFetchCount()
        // Each page skips the first trendingNewsCount stories and reads up to the portfolio fetch
        // count: with 5 and 20, stories 6 to 20 of each. The card shows the first trending ones;
        // the portfolio fetch asks that count for each of the reader's tickers. This local shadows
        // the portfolioNewsCount LiveData, so the callbacks below must use this@FinanceViewModel.
        val portfolioNewsCount = yahooAppConfig.getPortfolioNewsFetchCount() - trendingNewsCount

        // Portfolio and trending news are combined; each falls back to an empty list on error.
        disposables.add(
            Flowable.combineLatest(
                financeRepository.getPortfolioNewsPage(
                    trendingNewsCount,
                    portfolioNewsCount
                ).onErrorResumeNext(Function<Throwable, Flowable<List<NewsEntity>>> {
                    // A failed portfolio page becomes one empty list, so combineLatest can still
                    // emit the trending page instead of failing the whole stream.
                    Flowable.just<List<NewsEntity>>(ArrayList())
                }),
                financeRepository.getTrendingNewsPage(
                    trendingNewsCount,
                    portfolioNewsCount
                ).onErrorResumeNext(Function<Throwable, Flowable<List<NewsEntity>>> {
                    // Same fallback for trending. For example, a portfolio page of [a, b] and a
                    // failed trending page combine into [a, b]; with trending [c] the result is
                    // [a, b, c], portfolio items always first.
                    Flowable.just<List<NewsEntity>>(ArrayList())
                }),
                BiFunction<List<NewsEntity>, List<NewsEntity>, List<NewsEntity>> { portfolioList, trendingList ->
                    portfolioList + trendingList
                }
            )
                .subscribeOn(Schedulers.io())
                .debounce(300L, TimeUnit.MILLISECONDS)
                .doOnSubscribe(Consumer<Any> {
                    // The LiveData is reached through this@FinanceViewModel because the local
                    // count above shadows the field of the same name.
                    this@FinanceViewModel.portfolioNewsCount.postValue(
                        Resource.ResourceFactory.loading(Collections.emptyList())
                    )
                })
                .subscribe(Consumer<List<NewsEntity>> { result ->
                    this@FinanceViewModel.portfolioNewsCount.postValue(
                        Resource.ResourceFactory.success(
                            NewsArticle.toNewsArticles(result)
                        )
                    )
                }, Consumer<Throwable> {
                    // Because both sources swallow their own errors, this path only sees failures
                    // raised after the combine step.
                    this@FinanceViewModel.portfolioNewsCount.postValue(
                        Resource.ResourceFactory.error(
                            Collections.emptyList(),
                            Error(it)
                        )
                    )
                })
        )
    }

    /**
     * The first check sees whichever subscription was last stored in quoteDisposable. After one
     * call, that is the refreshQuotes subscription made at the end of this method, so stockQuotes
     * is reloaded only once that finishes.
     */
    fun loadStockQuotes(symbols: MutableList<String>, maxPortfolios: Int) {
        if (quoteDisposable == null || quoteDisposable!!.isDisposed) {
            loadPortfolioQuotes(maxPortfolios)
        }

        // A zero or negative interval turns the periodic refresh off entirely; only the one-off
        // refresh below runs.
        if (yahooAppConfig.getFinanceQuotesFetchIntervalInSec() > 0) {
            if (quoteRefreshDisposable == null || quoteRefreshDisposable!!.isDisposed) {
                // interval emits first after one full period, then every period. With 30 seconds,
                // refreshes run at 30 s, 60 s and so on. timeInterval's timing value is ignored.
                quoteRefreshDisposable = Flowable.interval(yahooAppConfig.getFinanceQuotesFetchIntervalInSec(), TimeUnit.SECONDS)
                    .timeInterval()
                    .flatMap(Function<io.reactivex.schedulers.Timed<Long>, Flowable<Boolean>> {
                        // Every tick reuses the symbols list passed to this call.
                        // onBackpressureLatest keeps only the newest tick if a refresh is still
                        // running.
                        financeRepository.refreshQuotes(
                            symbols,
                            true
                        ).toFlowable()
                    })
                    .onBackpressureLatest()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(Consumer<Any> {
                        // Do nothing
                    }, Consumer<Throwable> {
                        // An error ends the timer, which leaves quoteRefreshDisposable disposed so
                        // startQuoteRefresh or a later call can start a new one.
                        YCrashManager.logHandledException(it)
                    })
                // Kept both in its own field, so cancelQuoteRefresh can stop it alone, and in
                // disposables, so onCleared stops it too.
                disposables.add(quoteRefreshDisposable!!)
            }
        }
        // doOnError sits upstream of retryWhen, so every failed attempt is logged, including ones
        // that are later retried.
        quoteDisposable = financeRepository.refreshQuotes(symbols, true)
            .subscribeOn(Schedulers.io())
            .doOnError(Consumer<Throwable> {
                // The retry count and delay come from config keys, defaulting to 3 and 2 seconds;
                // the delay is converted to milliseconds, so 2 becomes 2000.
                YCrashManager.logHandledException(it)
            })
            .observeOn(AndroidSchedulers.mainThread())
            .retryWhen(
                RetryWithDelay(
                    yahooAppConfig.config.getInt("key_finance_api_retry_count", 3),
                    TimeUnit.SECONDS.toMillis(
                        yahooAppConfig.config.getLong("key_finance_api_retry_delay_in_secs", 2L)
                    )
                )
            )
            .subscribe(QuoteConsumer(this), QuoteErrorConsumer(this))
        // This overwrites the handle set by loadPortfolioQuotes, which stays tracked only through
        // disposables.
        disposables.add(quoteDisposable!!)
    }

    /**
     * This does the same as BookmarkConsumer for the one-off quote refresh: the result and then a
     * completion go to loadingStatus.
     */
    class QuoteConsumer(private val vm: FinanceViewModel) : Consumer<Boolean> {
        override fun accept(result: Boolean) {
            vm.loadingStatus.onNext(result)
            vm.loadingStatus.onComplete()
        }
    }

    /**
     * A refresh that fails after all retries reports false and is logged once more here.
     */
    class QuoteErrorConsumer(private val vm: FinanceViewModel) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            vm.loadingStatus.onNext(false)
            vm.loadingStatus.onComplete()
            YCrashManager.logHandledException(throwable)
        }
    }

    /**
     * maxPortfolios is passed on as the quote limit. Errors become an error Resource with an empty
     * list.
     */
    private fun loadPortfolioQuotes(maxPortfolios: Int) {
        // Loads the finance quotes and publishes them to stockQuotes.
        quoteDisposable = financeRepository.getFinanceQuotes(maxPortfolios)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnSubscribe(Consumer<Any> {
                // The loading state is posted before the first result, replacing any previous
                // quotes with an empty list.
                stockQuotes.postValue(Resource.ResourceFactory.loading(Collections.emptyList()))
            })
            .subscribe(Consumer<List<FinanceStockQuoteEntity>> { result ->
                stockQuotes.postValue(Resource.ResourceFactory.success(result))
            }, Consumer<Throwable> { throwable ->
                stockQuotes.postValue(Resource.ResourceFactory.error(Collections.emptyList(), Error(throwable)))
            })
        // loadPortfolio's error path and loadStockQuotes both call this, so a portfolio failure
        // still yields quotes.
        disposables.add(quoteDisposable!!)
    }

    /**
     * The timer is only ever created when the interval is positive, so the same condition gates
     * cancelling it.
     */
    fun cancelQuoteRefresh() {
        if (yahooAppConfig.getFinanceQuotesFetchIntervalInSec() > 0) {
            if (quoteRefreshDisposable != null && !quoteRefreshDisposable!!.isDisposed) {
                // Disposing leaves the handle in place but marks it disposed, which is what lets
                // startQuoteRefresh restart it.
                quoteRefreshDisposable?.dispose()
            }
        }
    }

    /**
     * A live timer means nothing needs doing. Otherwise the whole portfolio chain is re-run, and
     * loadStockQuotes recreates the timer once symbols are found.
     */
    fun startQuoteRefresh() {
        if (yahooAppConfig.getFinanceQuotesFetchIntervalInSec() > 0) {
            if (quoteRefreshDisposable != null && !quoteRefreshDisposable!!.isDisposed) {
                return
            }

            // The account guid and the home watchlist download count become loadPortfolio's user
            // id and per-portfolio symbol cap.
            val userId = accountManager.guid
            val maxWatchlistItems = yahooAppConfig.getHomeWatchlistDownloadCount()
            loadPortfolio(userId, maxWatchlistItems)
        }
    }

    /**
     * This is used as doOnSubscribe for getPortfolioNews, so financeNews shows an empty loading
     * state before the first page arrives.
     */
    class FinanceEmptyNewsConsumer(private val vm: FinanceViewModel) : Consumer<Any> {
        override fun accept(result: Any) {
            vm.financeNews.postValue(
                Resource.ResourceFactory.loading(
                    Collections.emptyList()
                )
            )
        }
    }

    /**
     * The value is cast to List<NewsEntity>; any other type throws ClassCastException inside the
     * consumer.
     */
    class FinanceNewsConsumer(private val vm: FinanceViewModel) : Consumer<Any> {
        override fun accept(result: Any) {
            vm.financeNews.postValue(
                Resource.ResourceFactory.success(
                    FinanceNewsArticle.Companion.fromEntities(
                        result as List<NewsEntity>
                    )
                )
            )
        }
    }

    /**
     * It is typed Consumer<Any> so the same class shape fits the subscribe call; the cast to
     * Throwable then recovers the error.
     */
    class FinanceNewsErrorConsumer(private val vm: FinanceViewModel) : Consumer<Any> {
        override fun accept(throwable: Any) {
            vm.financeNews.postValue(
                Resource.ResourceFactory.error(
                    Collections.emptyList(),
                    Error(throwable as Throwable)
                )
            )
            // The error state posts an empty list like the other news streams, then logs the
            // failure.
            YCrashManager.logHandledException(throwable)
        }
    }

    /**
     * Each call adds a new subscription; results arrive on the main thread, so setValue is used
     * directly.
     */
    fun loadTrendingItems() {
        disposables.add(topicsRepository.fetchTrendingTopics(listOf(TopicsConfig.ClientNamespace.finance.clientNamespace))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<List<TrendingItem>> {
                trendingItems.setValue(Resource.ResourceFactory.success(it))
            }, Consumer<Throwable> {
                YCrashManager.logHandledException(it)
                // Unlike the other error states in this class, this one carries null data instead
                // of an empty list.
                trendingItems.setValue(Resource.ResourceFactory.error(null, Error(it)))
            }))
    }

    /**
     * Every subscription made in this class is added to disposables, so clearing it here stops all
     * streams, including the quote timer.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    companion object
}
