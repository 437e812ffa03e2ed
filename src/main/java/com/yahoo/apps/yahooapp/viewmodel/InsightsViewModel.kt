/*
 * Exposes insight cards and insight module state to the UI as LiveData, loading both from
 * InsightsRepository only for a signed-in account. load chooses between posting a fixed state and
 * loadAll, which starts each of two independent fetches unless a live subscription for it is
 * already held. Each fetch runs on the io scheduler and posts Resource values with postValue,
 * because results arrive off the main thread. Subscriptions are kept in the inherited disposables
 * container, so onCleared cancels them together.
 */
package com.yahoo.apps.yahooapp.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.injection2.InsightsRepository
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.Category
import com.yahoo.apps.yahooapp.view.insight.InsightConfig
import com.yahoo.apps.yahooapp.view.insight.InsightItem
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class InsightsViewModel(private val insightsRepository: InsightsRepository,
                        private val sharedPreferences: SharedPreferences,
                        private val accountManager: YahooAccountManager,
                        private val yappConfig: AppConfig) : ViewModelBase() {

    val insightCards = MutableLiveData<Resource<List<InsightItem>>>()
    val insightState = MutableLiveData<Resource<InsightConfig>>()
    private var stateDisposable: Disposable? = null
    private var insightsDisposable: Disposable? = null

    /**
     * Signed-out users get a success state with both flags false and no extra data, and no request
     * is made.
     */
    fun load() {
        if (accountManager.isLoggedIn) {
            loadAll()
        } else {
            insightState.postValue(Resource.ResourceFactory.success(InsightConfig(false, false, null)))
        }
    }

    private fun loadAll() {
        // A fetch starts only when no subscription exists or the previous one is disposed, so
        // repeated load calls don't stack duplicate requests.
        if (insightsDisposable == null || insightsDisposable != null && insightsDisposable!!.isDisposed)
            fetchInsights()
        if (stateDisposable == null || stateDisposable != null && stateDisposable!!.isDisposed)
            fetchInsightState()
    }

    private fun fetchInsights() {
        insightsDisposable = insightsRepository.fetchInsights()
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .doOnSubscribe(Consumer { insightCards.postValue(Resource.ResourceFactory.loading(null)) })
                .subscribe(Consumer { insights -> insightCards.postValue(Resource.ResourceFactory.success(insights)) }, Consumer {
                    // Failures reach observers as an error Resource with no data, and are also
                    // reported as handled exceptions.
                    throwable ->
                    insightCards.postValue(Resource.ResourceFactory.error(null, Error(throwable)))
                    YCrashManager.logHandledException(throwable)
                })
        disposables.add(insightsDisposable as Disposable)
    }

    private fun fetchInsightState() {
        stateDisposable = insightsRepository.fetchModuleInsights()
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(Consumer {
                    state ->
                    insightState.postValue(Resource.ResourceFactory.success(state))
                }, Consumer {
                    throwable ->
                    insightState.postValue(Resource.ResourceFactory.error(null, Error(throwable)))
                    YCrashManager.logHandledException(throwable)
                })
        disposables.add(stateDisposable as Disposable)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    override fun getCategory() = Category.INSIGHT

    companion object {
    }
}
