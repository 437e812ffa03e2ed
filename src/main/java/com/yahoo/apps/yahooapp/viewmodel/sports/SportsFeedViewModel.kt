/*
 * Drives a sports feed screen by subscribing to repository streams and republishing each result as
 * a Resource in LiveData holders: scoreboard games go to topics, sports news to newsArticles,
 * favourite-team news to newsEntities, followed topics to sportsTopics and trending topics to
 * trendingTopics. Each load method pairs a long-lived observe stream with one-shot fetches. The
 * observe stream is started once and guarded by its Disposable field. Each fetch sends its Boolean
 * result to the inherited loadingStatus. Every subscription is added to the inherited disposables,
 * so onCleared stops them all. startPolling repeats the score fetch on a timer read from
 * yahooAppConfig, which must be assigned before loadData runs, as must accountManager.
 */
package com.yahoo.apps.yahooapp.viewmodel.sports

import androidx.lifecycle.MutableLiveData
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.injection2.SportsNewsFetcher
import com.yahoo.apps.yahooapp.injection2.SportsPersonalizedNewsFetcher
import com.yahoo.apps.yahooapp.injection2.SportsRepository
import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity
import com.yahoo.apps.yahooapp.injection2.TopicsManagementRepository
import com.yahoo.apps.yahooapp.model.local.entity.SportsScoreboardEntity
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.Category
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.TrendingItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.SportsTopicItem
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sports view model
 * @param sportsRepository sports repository
 */
class SportsFeedViewModel(
    val sportsRepository: SportsRepository,
    private val topicsRepository: TopicsManagementRepository
) : ViewModelBase() {

    companion object

    /**
     * A load method starts the stream for one of these fields only when that field is null or
     * already disposed, so repeated calls do not stack observers on the same stream.
     */
    var disposable: Disposable? = null
    var refreshDisposable: Disposable? = null
    private var sportsDisposable: Disposable? = null
    private var bookmarksDisposable: Disposable? = null
    private var topicsDisposable: Disposable? = null

    /**
     * Fed by the sportsNews stream in loadBookmarks. newsEntities is fed by favoriteTeamsNews
     * through the NewsFallback consumers, and topics by the games stream in loadData.
     */
    val newsArticles = MutableLiveData<Resource<List<NewsArticle>>>()
    val newsEntities = MutableLiveData<Resource<List<NewsArticle>>>()
    val topics = MutableLiveData<Resource<List<SportsScoreboardEntity>>>()
    val sportsTopics = MutableLiveData<Resource<List<SportsTopicItem>>>()
    val trendingTopics = MutableLiveData<Resource<List<TrendingItem>>>()

    /**
     * Read by startPolling for the poll period in seconds; as a lateinit, reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    protected lateinit var yahooAppConfig: AppConfig

    /**
     * Its guid is read anew on every score fetch, including each poll tick, not captured once.
     */
    protected lateinit var accountManager: YahooAccountManager

    /**
     * Load data.
     */
    fun loadData() {
        // doOnSubscribe posts an empty loading state to topics before the first scoreboard result
        // arrives.
        if (sportsDisposable == null || sportsDisposable?.isDisposed == true) {
            sportsDisposable = sportsRepository.games.subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    topics.postValue(Resource.ResourceFactory.loading(emptyList()))
                }.subscribe(
                    { sportsEntity -> topics.postValue(Resource.ResourceFactory.success(sportsEntity)) },
                    { throwable ->
                        topics.postValue(Resource.ResourceFactory.error(emptyList(), Error(throwable)))
                        Log.error("SportsViewModel", throwable.message)
                    }
                )
            disposables.add(sportsDisposable as Disposable)
        }

        // Keeps at most one timer per live subscription when loadData is called again.
        if (refreshDisposable == null || refreshDisposable?.isDisposed == true) {
            startPolling()
        }

        // Not guarded, so every loadData call issues another one-shot score fetch and adds another
        // disposable.
        disposables.add(
            sportsRepository.fetchScores(accountManager.guid)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { loadingStatus ->
                        this.loadingStatus.onNext(loadingStatus)
                        // Both paths end by completing loadingStatus; the failure path first sends
                        // false.
                        this.loadingStatus.onComplete()
                    },
                    { throwable ->
                        loadingStatus.onNext(false)
                        loadingStatus.onComplete()
                        YCrashManager.logHandledException(throwable)
                    }
                )
        )
    }

    /**
     * Score results are discarded by the empty success handler, so polling only refreshes the
     * repository. retry(1) resubscribes the whole chain once after an error, restarting the timer;
     * a second error reaches the logging handler and polling stops until startPolling runs again.
     */
    fun startPolling() {
        // interval waits one full period before its first tick: with a period of 30, fetches
        // happen at 30 s, 60 s, 90 s. The immediate fetch comes from loadData instead.
        refreshDisposable = Flowable.interval(
            yahooAppConfig.getSportsScoresFetchIntervalInSec().toLong(), TimeUnit.SECONDS)
            .timeInterval()
            .flatMap(Function<Any, Flowable<Boolean>> {
                // The timed tick value is ignored; each tick only triggers a new score fetch.
                sportsRepository.fetchScores(accountManager.guid).toFlowable()
            }).onBackpressureLatest()
            .subscribeOn(Schedulers.io())
            .retry(1L)
            .observeOn(Schedulers.io())
            .subscribe({}, { throwable ->
                YCrashManager.logHandledException(throwable)
            })
        // Only loadData checks refreshDisposable, so calling startPolling directly while a poll is
        // live starts a second timer and overwrites the field.
        disposables.add(refreshDisposable as Disposable)
    }

    /**
     * Load saved sports news List.
     */
    fun loadBookmarks() {
        if (bookmarksDisposable == null || bookmarksDisposable?.isDisposed == true) {
            // debounce emits a list only after 300 ms pass with no newer one, so a burst of
            // updates posts just the last list.
            bookmarksDisposable = sportsRepository.sportsNews
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer { newsArticles.postValue(Resource.ResourceFactory.loading(emptyList())) })
                .subscribe(
                    { nw ->
                        newsArticles.postValue(Resource.ResourceFactory.success(NewsArticle.NewsArticleCompanion.toNewsArticles(nw)))
                    },
                    { throwable ->
                        newsArticles.postValue(Resource.ResourceFactory.error(emptyList(), Error(throwable)))
                        Log.error("SportsViewModel", throwable.message)
                    }
                )

            disposables.add(bookmarksDisposable as Disposable)
            // The favourite teams' stream, for the card's section for the reader, once as well.
            disposables.add(
                sportsRepository.favoriteTeamsNews
                    .debounce(300L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(NewsFallbackEmptyConsumer(this))
                    .subscribe(NewsFallbackSuccessConsumer(this), NewsFallbackErrorConsumer(this))
            )
        }

        // Not guarded: each call reads the bookmarks again and passes the list to
        // SportsNewsFetcher, whose Boolean result is sent to loadingStatus.
        disposables.add(
            sportsRepository.bookmarkDao
                .getBookmarks()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(SportsNewsFetcher<Any, Any>(sportsRepository) as Function<List<BookmarkEntity>, Single<Boolean>>)
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { loadingStatus ->
                    this.loadingStatus.onNext(loadingStatus)
                    this.loadingStatus.onComplete()
                }, Consumer { throwable ->
                    loadingStatus.onNext(false)
                    loadingStatus.onComplete()
                    YCrashManager.logHandledException(throwable)
                })
        )

        // A second bookmark read feeds the personalized fetcher for the sports namespace. The
        // named consumers repeat the loadingStatus handling of the lambdas above.
        disposables.add(
            sportsRepository.bookmarkDao
                .getBookmarks()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(SportsPersonalizedNewsFetcher<Any, Any>(sportsRepository, TopicsConfig.ClientNamespace.sports.clientNamespace) as Function<List<BookmarkEntity>, Single<Boolean>>)
                .subscribe(BookmarkStateConsumer(this), BookmarkErrorConsumer(this))
        )
    }

    /**
     * Load topics List.
     */
    fun loadTopics() {
        if (topicsDisposable == null || topicsDisposable?.isDisposed == true) {
            // Maps the stored sports topics to SportsTopicItem entries; the 300 ms debounce
            // collapses rapid changes into one post.
            topicsDisposable = topicsRepository
                .getTopicsByNamespace(TopicsConfig.ClientNamespace.sports.clientNamespace)
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { sportsTopics.postValue(Resource.ResourceFactory.loading(emptyList())) }
                .observeOn(Schedulers.io())
                .subscribe(
                    { entities ->
                        sportsTopics.postValue(Resource.ResourceFactory.success(SportsTopicItem.Companion.fromEntityList(entities)))
                    },
                    { throwable ->
                        sportsTopics.postValue(Resource.ResourceFactory.error(emptyList(), Error(throwable)))
                        YCrashManager.logHandledException(throwable)
                    }
                )
            disposables.add(topicsDisposable as Disposable)
        }

        // Only the Boolean status of this fetch is handled here; sportsTopics is posted only by
        // the guarded stream above.
        disposables.add(
            topicsRepository
                .fetchFollowingTopics(listOf(TopicsConfig.ClientNamespace.sports.clientNamespace))
                .subscribeOn(Schedulers.io())
                .subscribe(
                    Consumer { loadingStatus ->
                        this.loadingStatus.onNext(loadingStatus)
                        this.loadingStatus.onComplete()
                    },
                    Consumer { throwable ->
                        loadingStatus.onNext(false)
                        loadingStatus.onComplete()
                        YCrashManager.logHandledException(throwable)
                    }
                )
        )
    }

    /**
     * Load trending topics list.
     */
    fun loadTrending() {
        // Observed on the main thread, so results are set through value directly rather than
        // postValue. On error the data is null, not an empty list as in the other error paths.
        disposables.add(
            topicsRepository
                .fetchTrendingTopics(listOf(TopicsConfig.ClientNamespace.sports.clientNamespace))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onSuccess ->
                    trendingTopics.value = Resource.ResourceFactory.success(onSuccess)
                }, { throwable ->
                    YCrashManager.logHandledException(throwable)
                    trendingTopics.value = Resource.ResourceFactory.error(null, Error(throwable))
                })
        )
    }

    override fun getCategory(): Category = Category.SPORTS

    override fun onCleared() {
        super.onCleared()
        // clear disposes every tracked subscription, the guarded ones included, so their fields
        // read as disposed afterwards.
        disposables.clear()
    }

    /**
     * Success path for favoriteTeamsNews: converts the emitted list with toNewsArticles and posts
     * it as success to newsEntities.
     */
    class NewsFallbackSuccessConsumer<T>(private val viewModel: SportsFeedViewModel) : Consumer<T> {
        override fun accept(o: T) {
            val nw = o as List<*>
            viewModel.newsEntities.postValue(Resource.ResourceFactory.success(NewsArticle.NewsArticleCompanion.toNewsArticles(nw as List<NewsEntity>)))
        }
    }

    /**
     * Expects a Throwable; posts an error with an empty list to newsEntities and logs the message.
     */
    class NewsFallbackErrorConsumer<T>(private val viewModel: SportsFeedViewModel) : Consumer<T> {
        override fun accept(o: T) {
            val throwable = o as Throwable
            viewModel.newsEntities.postValue(Resource.ResourceFactory.error(emptyList(), Error(throwable)))
            Log.error("SportsViewModel", throwable.message)
        }
    }

    /**
     * Ignores its argument, the subscription, and posts an empty loading state to newsEntities.
     */
    class NewsFallbackEmptyConsumer<T>(private val viewModel: SportsFeedViewModel) : Consumer<T> {
        override fun accept(o: T) {
            viewModel.newsEntities.postValue(Resource.ResourceFactory.loading(emptyList()))
        }
    }

    /**
     * The emitted value must be a Boolean; it is forwarded to loadingStatus, which is then
     * completed.
     */
    class BookmarkStateConsumer<T>(private val viewModel: SportsFeedViewModel) : Consumer<T> {
        override fun accept(o: T) {
            val loadingStatus = o as Boolean
            viewModel.loadingStatus.onNext(loadingStatus)
            viewModel.loadingStatus.onComplete()
        }
    }

    /**
     * Failure path for the personalized bookmark fetch: sends false, completes loadingStatus and
     * logs the exception.
     */
    class BookmarkErrorConsumer<T>(private val viewModel: SportsFeedViewModel) : Consumer<T> {
        override fun accept(o: T) {
            val throwable = o as Throwable
            viewModel.loadingStatus.onNext(false)
            viewModel.loadingStatus.onComplete()
            YCrashManager.logHandledException(throwable)
        }
    }
}
