package com.yahoo.apps.yahooapp.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.injection2.TopicsManagementRepository
import com.yahoo.apps.yahooapp.model.local.entity.TopicEntity
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig.ClientNamespace
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.TrendingItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.EntertainmentTopicItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.FinanceTopicItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.FinanceWikiTopicItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.FollowingTopics
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.PoliticsTopicItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.SportsTopicItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TechTopicItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.UnknownTopicItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.search.SearchItem
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Follows and unfollows topics for the signed-in user and loads the topics followed in given
 * namespaces. [unreadCountLiveData] carries the result code of each follow or unfollow request:
 * 0, or 5002 when the user already follows as many topics as allowed.
 */
class TopicsViewModel(private val repository: TopicsManagementRepository,
                      private val sharedPreferences: SharedPreferences,
                      private val yahooAppConfig: AppConfig,
                      private val accountManager: YahooAccountManager) : ViewModel() {

    private val disposables = CompositeDisposable()

    val unreadCountLiveData = MutableLiveData<Resource<Int>>()

    /** The stored followed topics, grouped by namespace; follows the store once followTopics ran. */
    val topicsLiveData = MutableLiveData<Resource<FollowingTopics>>()

    val searchLiveData = MutableLiveData<Resource<List<SearchItem>>>()

    val trendingLiveData = MutableLiveData<Resource<List<TrendingItem>>>()

    /** Whether the topic given to loadFollowStatus is followed (stored). */
    val followStateLiveData = MutableLiveData<Resource<Boolean>>()

    private var storedTopicsDisposable: Disposable? = null

    override fun onCleared() {
        disposables.clear()
    }

    /**
     * Follows the given topics; the server's result code is posted to [unreadCountLiveData].
     */
    fun countFollowedItems(items: List<TopicsBaseItem>) {
        disposables.add(repository.followTopics(items)
                .subscribe({ unreadCountLiveData.postValue(Resource.ResourceFactory.success(it)) },
                        { unreadCountLiveData.postValue(Resource.ResourceFactory.error(null, Error(it))) }))
    }

    /**
     * Unfollows the given topics; the server's result code is posted to [unreadCountLiveData].
     */
    fun countUnfollowedItems(items: List<TopicsBaseItem>) {
        disposables.add(repository.unfollowTopics(items)
                .subscribe({ unreadCountLiveData.postValue(Resource.ResourceFactory.success(it)) },
                        { unreadCountLiveData.postValue(Resource.ResourceFactory.error(null, Error(it))) }))
    }

    /**
     * Loads the topics the user follows in the given namespaces into the local store. Signed-out
     * users follow nothing, so nothing is requested for them.
     */
    fun followTopics(namespaces: List<String>) {
        if (storedTopicsDisposable == null) {
            storedTopicsDisposable = repository.dao.getAll()
                    .subscribeOn(Schedulers.io())
                    .map { groupByNamespace(it) }
                    .subscribe({ topicsLiveData.postValue(Resource.ResourceFactory.success(it)) },
                            { topicsLiveData.postValue(Resource.ResourceFactory.error(null, Error(it))) })
            disposables.add(storedTopicsDisposable!!)
        }
        if (!accountManager.isLoggedIn) {
            return
        }
        disposables.add(repository.fetchFollowingTopics(namespaces)
                .subscribe({}, { YCrashManager.logHandledException(it) }))
    }

    /**
     * Fetches the unread counts of the followed topics again.
     */
    fun refreshUnreadCount() {
        if (!accountManager.isLoggedIn) {
            return
        }
        disposables.add(repository.fetchUnreadCounts()
                .subscribe({}, { YCrashManager.logHandledException(it) }))
    }

    /** Searches topics of the given namespace ("" for all); results go to [searchLiveData]. */
    fun searchTopics(search: String, namespace: String) {
        disposables.add(repository.searchTopics(search, namespace)
                .subscribeOn(Schedulers.io())
                .subscribe({ searchLiveData.postValue(Resource.ResourceFactory.success(it)) },
                        { searchLiveData.postValue(Resource.ResourceFactory.error(null, Error(it))) }))
    }

    /** Loads the trending topics of the given namespaces into [trendingLiveData]. */
    fun loadTrendingTopics(namespaces: List<String>) {
        disposables.add(repository.fetchTrendingTopics(namespaces)
                .subscribeOn(Schedulers.io())
                .subscribe({ trendingLiveData.postValue(Resource.ResourceFactory.success(it)) },
                        { trendingLiveData.postValue(Resource.ResourceFactory.error(null, Error(it))) }))
    }

    /** Follows whether the topic is stored as followed, into [followStateLiveData]. */
    fun loadFollowStatus(topicId: String) {
        disposables.add(repository.dao.countById(topicId)
                .subscribeOn(Schedulers.io())
                .subscribe({ followStateLiveData.postValue(Resource.ResourceFactory.success(it > 0)) },
                        { followStateLiveData.postValue(Resource.ResourceFactory.error(null, Error(it))) }))
    }

    /** The topic's news has been seen: its stored unread count goes back to 0. */
    fun resetTopicCount(topicId: String) {
        disposables.add(Completable.fromAction { repository.dao.updateUnreadCount(topicId, 0) }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { YCrashManager.logHandledException(it) }))
    }

    private fun groupByNamespace(topics: List<TopicEntity>): FollowingTopics {
        fun of(namespace: ClientNamespace) = topics.filter { it.namespace == namespace.clientNamespace }
        val known = ClientNamespace.values().map { it.clientNamespace }
        return FollowingTopics(
                EntertainmentTopicItem.Companion.fromEntityList(of(ClientNamespace.entertainment)),
                SportsTopicItem.Companion.fromEntityList(of(ClientNamespace.sports)),
                FinanceTopicItem.Companion.fromEntityList(of(ClientNamespace.finance)),
                PoliticsTopicItem.Companion.fromEntityList(of(ClientNamespace.politics)),
                UnknownTopicItem.Companion.fromEntityList(topics.filter {
                    it.namespace == ClientNamespace.unknown.clientNamespace || it.namespace !in known }),
                FinanceWikiTopicItem.Companion.fromEntityList(of(ClientNamespace.finance_wiki)),
                TechTopicItem.Companion.fromEntityList(of(ClientNamespace.tech)))
    }
}
