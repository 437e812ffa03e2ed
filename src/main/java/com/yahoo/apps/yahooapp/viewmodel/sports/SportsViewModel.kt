/*
 * Loads the sports scoreboard into a LiveData and keeps scores fresh by polling the repository on
 * a timer. refreshGames starts the game list subscription and the polling timer together, only
 * while no undisposed game subscription is held. It then triggers one immediate score fetch and
 * pushes that fetch's outcome to loadingStatus. yahooAppConfig and accountManager are lateinit and
 * must be assigned before refreshGames runs, or reading them throws. Every subscription goes into
 * the inherited disposables, so onCleared also stops the timer.
 */
package com.yahoo.apps.yahooapp.viewmodel.sports

import androidx.lifecycle.MutableLiveData
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.injection2.SportsRepository
import com.yahoo.apps.yahooapp.model.local.entity.SportsScoreboardEntity
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.Category
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import java.util.concurrent.TimeUnit
import io.reactivex.Flowable

class SportsViewModel(private val sportsRepository: SportsRepository) : ViewModelBase() {
    val games = MutableLiveData<Resource<List<SportsScoreboardEntity>>>()
    protected lateinit var yahooAppConfig: AppConfig
    protected lateinit var accountManager: YahooAccountManager
    private var gamesDisposable: Disposable? = null
    private var timerDisposable: Disposable? = null

    fun refreshGames() {
        if (gamesDisposable == null || gamesDisposable != null && gamesDisposable!!.isDisposed) {
            gamesDisposable = sportsRepository.getGames()
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(Consumer {
                        games.postValue(Resource.ResourceFactory.loading(Collections.emptyList()))
                    })
                    .subscribe(Consumer {
                        games.postValue(Resource.ResourceFactory.success(it))
                    }, Consumer {
                        games.postValue(Resource.ResourceFactory.error(Collections.emptyList(), Error(it)))
                        Log.error("SportsAllGamesViewModel", it.message)
                    })

            disposables.add(gamesDisposable as Disposable)

            // Refetch scores on the configured interval
            timerDisposable = Flowable.interval(
                    yahooAppConfig.getSportsScoresFetchIntervalInSec(), TimeUnit.SECONDS)
                    .timeInterval()
                    .flatMap(Function<Any, Flowable<Boolean>> {
                        // The guid is read on each tick, so the next poll uses whichever account
                        // is current at that moment.
                        val guid = accountManager.guid
                        return@Function sportsRepository.fetchScores(guid).toFlowable()
                    })
                    .onBackpressureLatest()
                    .subscribeOn(Schedulers.io())
                    .retry(1L)
                    .observeOn(Schedulers.io())
                    .subscribe(Consumer {}, Consumer<Throwable> {
                        YCrashManager.logHandledException(it)
                    })

            disposables.add(timerDisposable as Disposable)
        }

        // This fetch runs on every call, even when the game and timer subscriptions above already
        // exist.
        disposables.add(sportsRepository.fetchScores(accountManager.guid)
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<Boolean> {
                    loadingStatus.onNext(it)
                    loadingStatus.onComplete()
                }, Consumer<Throwable> {
                    loadingStatus.onNext(false)
                    loadingStatus.onComplete()
                    YCrashManager.logHandledException(it)
                }))
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    override fun getCategory() = Category.SPORTS

    companion object SportsCompanion
}
