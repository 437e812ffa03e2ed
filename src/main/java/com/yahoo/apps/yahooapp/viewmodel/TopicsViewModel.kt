package com.yahoo.apps.yahooapp.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.injection2.TopicsManagementRepository
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.disposables.CompositeDisposable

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
}
