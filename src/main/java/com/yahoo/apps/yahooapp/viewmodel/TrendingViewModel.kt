/*
 * Builds the trending search section for the UI. It reads the top searches from a local DAO, maps
 * them to items, and pairs them with the repository's cached suggestion terms, posting loading,
 * success or error to trending on the main thread. Each call also starts a network fetch of
 * trending searches and pushes its boolean outcome to loadingStatus. The local query is only
 * started when no live subscription exists, but the remote fetch runs on every call.
 */
package com.yahoo.apps.yahooapp.viewmodel

import androidx.lifecycle.MutableLiveData
import com.yahoo.apps.yahooapp.injection2.SearchRepository
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.Category
import com.yahoo.apps.yahooapp.view.search.TrendingSearchItem
import com.yahoo.apps.yahooapp.view.search.TrendingSearchSection
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class TrendingViewModel @Inject constructor(
    private val searchRepository: SearchRepository
) : ViewModelBase() {
    @Inject
    protected lateinit var appConfig: AppConfig

    val trending = MutableLiveData<Resource<TrendingSearchSection>>()

    fun fetchTrending() {
        // Defaults to 5 items when the config lacks the key.
        val trendingCount = appConfig.config.getInt("key_trending_search_count", 5)
        // Guards against stacking a second live query onto the same LiveData.
        if (subscription == null || subscription!!.isDisposed) {
            val trendingFlowable = searchRepository
                .trendingDao.getTopSearches(trendingCount)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    val trendingItems = mutableListOf<TrendingSearchItem>()
                    it.forEach { item ->
                        trendingItems.add(TrendingSearchItem(
                            item.url,
                            AppUtils.stripHtml(item.title ?: ""),
                            item.provider ?: "",
                            item.imageUrl ?: "",
                            item.topic ?: "",
                            item.timestamp
                        ))
                    }
                    // Pair the trending articles with the cached topic terms
                    Flowable.just(searchRepository.suggestions.toList()).map { suggestions ->
                        TrendingSearchSection(trendingItems, suggestions.take(appConfig.config.getInt("key_trending_search_term_count", 5)))
                    }
                }

            subscription = trendingFlowable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // doOnSubscribe sits after observeOn, so it runs on the calling thread;
                    // setting value there means fetchTrending must be called on the main thread.
                    trending.value = Resource.ResourceFactory.loading(null)
                }
                .subscribe({
                    trending.value = Resource.ResourceFactory.success(it)
                }, {
                    trending.value = Resource.ResourceFactory.error(null, Error(it))
                })

            disposables.add(subscription as Disposable)
        }

        // Runs on every call, whatever the guard above decided.
        disposables.add(searchRepository
            .fetchTrendingSearch().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingStatus.onNext(it)
                // The fetch result is emitted and loadingStatus is completed right after.
                loadingStatus.onComplete()
            }, {
                // On failure false is emitted and the stream completed, and only then is the error
                // logged.
                loadingStatus.onNext(false)
                loadingStatus.onComplete()
                YCrashManager.logHandledException(it)
            }))
    }

    override fun getCategory(): Category = Category.TRENDING_SEARCH

    override fun onCleared() {
        // The base cleanup runs first, then this class's subscriptions are cleared.
        super.onCleared()
        disposables.clear()
    }

    companion object
}
