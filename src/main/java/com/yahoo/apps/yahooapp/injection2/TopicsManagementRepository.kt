/*
 * Keeps the locally stored list of followed topics in step with a remote topics service and turns
 * service results into list items for the UI. Each network method builds a query map holding the
 * app id, calls the service on the io scheduler and routes HTTP errors to handleAuthError or
 * handleError. Following and unread-count responses are written through the dao inside one
 * database transaction. Trending and search results are marked as followed by matching them
 * against the rows from dao.getAllSingle(). Follow and unfollow results update the dao in
 * background coroutines and return a status code. The lateinit dao, sharedPreferences and
 * crumbRepository must be assigned before any method that uses them runs.
 */
package com.yahoo.apps.yahooapp.injection2

import android.content.SharedPreferences
import android.database.SQLException
import android.text.TextUtils
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.model.local.dao.TopicDao
import com.yahoo.apps.yahooapp.model.local.entity.TopicEntity
import com.yahoo.apps.yahooapp.model.remote.model.topics.FollowUnfollowResponse
import com.yahoo.apps.yahooapp.model.remote.model.topics.SearchTopicsResponse
import com.yahoo.apps.yahooapp.model.remote.model.topics.SearchTopicsResponse.SearchTopics
import com.yahoo.apps.yahooapp.model.remote.model.topics.Topics
import com.yahoo.apps.yahooapp.model.remote.model.topics.TopicsResponse
import com.yahoo.apps.yahooapp.model.remote.model.topics.TopicsUpdateBody
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService
import com.yahoo.apps.yahooapp.util.RetryWithDelay
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig.ClientNamespace
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.TrendingItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.search.SearchItem
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.BiPredicate
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import java.util.concurrent.TimeUnit
import retrofit2.HttpException

/**
 * Only the service comes through the constructor. The three lateinit fields are assigned
 * afterwards, and reading one before assignment throws UninitializedPropertyAccessException.
 */
class TopicsManagementRepository(private val topicsApiService: TopicsManagementApiService) :
    BaseRepository() {

    /**
     * Rows are identified by topicId together with namespace. Every fetch reads or writes them,
     * and so do the Action classes at the end of this class.
     */
    lateinit var dao: TopicDao

    /**
     * Only written to, by fetchUnreadCounts, to persist the unread-count timestamp.
     */
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Asked for a new crumb after an HTTP 403 or after a 5001 detail error in a follow or unfollow
     * response.
     */
    lateinit var crumbRepository: CrumbFetcher

    /**
     * Returns the dao stream unchanged, so it re-emits whenever the dao does and never touches the
     * network.
     */
    fun getTopicsByNamespace(ns: String): Flowable<List<TopicEntity>> {
        return dao.getByNamespace(ns)
    }

    /**
     * Emits true once the stored rows for the requested namespaces match the server's list, or
     * false if the database write throws SQLException. Network errors are retried by
     * RetryWithDelay, then logged and passed to the subscriber.
     */
    fun fetchFollowingTopics(listOfNameSpace: List<String>): Single<Boolean> {
        val queries = HashMap<String, String>()
        queries["appId"] = appContext.getString(R.string.YAHOO_APP_ID)
        // joinToString separates items with ", ", so removing spaces gives a comma list: ["tech",
        // "sports"] becomes "tech,sports".
        queries["ns"] = listOfNameSpace.joinToString().replace(" ", "")

        // doOnError sits before retryWhen, so handleAuthError sees every failed attempt. The
        // timeout covers the whole retried sequence.
        return topicsApiService.fetchUserFollowingTopics(queries)
            .subscribeOn(Schedulers.io())
            .doOnError { handleAuthError(this, it) }
            .retryWhen(
                RetryWithDelay(configInt, configTimeoutMillis)
            )
            .timeout(configLong, TimeUnit.SECONDS)
            .map { followingResponse ->
                val newList = mutableListOf<TopicEntity>()
                // Each response bucket is tagged with a fixed ClientNamespace. Sports wiki and
                // team entries both go under sports, while finance tickers go under finance and
                // finance wiki entries go under finance_wiki.
                followingResponse.entertainment?.wiki?.forEach { newList.add(TopicEntity.Factory.fromTopics(it, ClientNamespace.entertainment)) }
                followingResponse.unknown?.wiki?.forEach { newList.add(TopicEntity.Factory.fromTopics(it, ClientNamespace.unknown)) }
                followingResponse.tech?.wiki?.forEach { newList.add(TopicEntity.Factory.fromTopics(it, ClientNamespace.tech)) }
                followingResponse.politics?.wiki?.forEach { newList.add(TopicEntity.Factory.fromTopics(it, ClientNamespace.politics)) }
                followingResponse.sports?.wiki?.forEach { newList.add(TopicEntity.Factory.fromTopics(it, ClientNamespace.sports)) }
                followingResponse.sports?.team?.forEach { newList.add(TopicEntity.Factory.fromTopics(it, ClientNamespace.sports)) }
                followingResponse.finance?.wiki?.forEach { newList.add(TopicEntity.Factory.fromTopics(it, ClientNamespace.finance_wiki)) }
                followingResponse.finance?.ticker?.forEach { newList.add(TopicEntity.Factory.fromTopics(it, ClientNamespace.finance)) }
                // Read-only snapshot that the per-namespace filter below works on.
                val allTopics = newList.toList()

                try {
                    // Deletes and inserts for all namespaces commit together, or none of them do.
                    database.beginTransaction()

                    // build a list similar to what we get back from the service so we can identify
                    // topics that should not be in our db anymore
                    (if (listOfNameSpace.contains(ClientNamespace.finance.clientNamespace)) listOfNameSpace + ClientNamespace.finance_wiki.clientNamespace else listOfNameSpace).forEach { namespace ->
                        val oldList = dao.findByNamespace(namespace)
                        // Namespaces are compared exactly, so a stored row in a namespace that was
                        // not requested is never deleted here. finance_wiki is added whenever finance
                        // is requested because finance wiki topics are stored under it, not under finance.
                        val newInThisNamespace = allTopics.filter { namespace == it.namespace }

                        // List subtraction uses TopicEntity equality. If stored is {A, B} and
                        // fetched is {B, C}, A is deleted, C is inserted and B is left alone. A
                        // row that differs from its fetched copy in any compared field is deleted
                        // and then inserted again.
                        val deleteList = oldList - newInThisNamespace
                        val insertList = newInThisNamespace - oldList

                        deleteList.forEach { dao.deleteByIdAndNamespace(it.topicId, namespace) }
                        dao.insert(insertList)
                    }
                    // Without this call, endTransaction in the finally block rolls back every
                    // change made above.
                    database.setTransactionSuccessful()
                } catch (e: SQLException) {
                    YCrashManager.logHandledException(e)
                    // Leaves the lambda with false, but the finally block still runs
                    // endTransaction, which discards the partial changes.
                    return@map false
                } finally {
                    database.endTransaction()
                }

                true
            }
                .doOnError {
                    // Logs the final error after retries or timeout. The error still reaches the
                    // subscriber.
                    YCrashManager.logHandledException(it)
                }
    }

    /**
     * Emits true after the unread-count timestamp is saved and each topic's count is written, or
     * false on SQLException.
     */
    fun fetchUnreadCounts(): Single<Boolean> {
        val queries = HashMap<String, String>()
        queries["appId"] = appContext.getString(R.string.YAHOO_APP_ID)
        queries["wikiOnly"] = "false"

        return topicsApiService.fetchUnreadCount(queries)
            .subscribeOn(Schedulers.io())
            .doOnError { handleAuthError(this, it) }
            .retryWhen(
                RetryWithDelay(configInt, configTimeoutMillis)
            )
            .timeout(configLong, TimeUnit.SECONDS)
            .map { unreadCountResponse ->
                val unreadCountList = unreadCountResponse.result?.unread_counts ?: listOf()
                // A missing result or timestamp becomes 0, which the check below treats as
                // suspicious.
                val unreadCountsTimestamp = unreadCountResponse.result?.unread_counts_timestamp ?: 0L

                // Throws only when all three conditions hold: isStale says stale, no usable
                // timestamp came back, and the list is empty. The exception is thrown inside map,
                // so retry(RetryPredicate) further down resubscribes the whole chain, network call
                // included.
                if (TopicsConfig.isStale(unreadCountsTimestamp) && unreadCountsTimestamp <= 0 && unreadCountList.isEmpty()) {

                    // throw exception to retry if the result looks odd
                    throw TopicsRetryException()
                }

                // Saves only a timestamp the server actually sent. The 0L default above is never
                // stored.
                unreadCountResponse.result?.unread_counts_timestamp?.let {

                    // save timestamp
                    TopicsConfig.saveUnreadCount(sharedPreferences, it)
                }

                try {
                    database.beginTransaction()
                    // Null entries and entries with a null id are skipped, and a null count is
                    // written as 0.
                    unreadCountList.forEach { unreadCount ->
                        unreadCount?.let { count ->
                            count.id?.let { dao.updateUnreadCount(it, count.count ?: 0) }
                        }
                    }
                    database.setTransactionSuccessful()
                } catch (e: SQLException) {
                    YCrashManager.logHandledException(e)
                    return@map false
                } finally {
                    database.endTransaction()
                }

                true
            }.retry(RetryPredicate)
            .doOnError {
                // Receives errors that RetryPredicate declined to retry, plus TopicsRetryException
                // after the last allowed attempt.
                YCrashManager.logHandledException(it)
            }
    }

    /**
     * Never fails because of the network call: errors go to handleAuthError and are replaced by
     * the empty response, so the subscriber gets a list built from whatever the response holds.
     */
    fun fetchTrendingTopics(listOfNameSpace: List<String>): Single<List<TrendingItem>> {
        val queries = HashMap<String, String>()
        queries["ns"] = listOfNameSpace.joinToString().replace(" ", "")
        queries["appId"] = appContext.getString(R.string.YAHOO_APP_ID)

        return topicsApiService.fetchTreadingTopics(queries)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .onErrorResumeNext {
                handleAuthError(this@TopicsManagementRepository, it)
                Single.just(TopicsResponse.getEmptyResponse())
            }
            .flatMap { response ->
                val trendingItems = mutableListOf<TrendingItem>()
                // The bucket order below sets the item order: entertainment wiki, finance tickers,
                // finance wiki, sports teams, sports wiki, then politics wiki. The unknown and
                // tech buckets are not read here.
                val allTopics = mutableListOf<Topics>()
                response.entertainment?.wiki?.let { allTopics.addAll(it) }
                response.finance?.ticker?.let { allTopics.addAll(it) }
                response.finance?.wiki?.let { allTopics.addAll(it) }
                response.sports?.team?.let { allTopics.addAll(it) }
                response.sports?.wiki?.let { allTopics.addAll(it) }
                response.politics?.wiki?.let { allTopics.addAll(it) }

                // Follow state is read fresh from the dao for each response. The match compares
                // topicId only, so a followed row in any namespace marks the topic as followed.
                dao.getAllSingle().subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { userFollowingList ->
                        allTopics.forEach { topic ->

                            val isFollowing = userFollowingList.any { it.topicId == topic.id }
                            // Topics without an id are dropped, and missing text fields become
                            // empty strings.
                            topic.id?.let {
                                trendingItems.add(TrendingItem (
                                    it,
                                    topic.type ?: "",
                                    topic.longName ?: "",
                                    topic.shortName ?: "",
                                    TopicsBaseItem.Companion.getImageUrl(topic.image),
                                    isFollowing,
                                        topic.namespace ?: ""
                                ))
                            }
                        }
                        trendingItems
                    }
            }
    }

    /**
     * An empty ns leaves the ns parameter out of the query entirely. Errors are swallowed in the
     * same way as in fetchTrendingTopics.
     */
    fun searchTopics(search: String, ns: String): Single<List<SearchItem>> {
        val queries = HashMap<String, String>()
        queries["appId"] = appContext.getString(R.string.YAHOO_APP_ID)
        queries["query"] = search
        if (ns.isNotEmpty()) {
            queries["ns"] = ns
        }

        return topicsApiService.searchTopics(queries)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .onErrorResumeNext {
                handleAuthError(this@TopicsManagementRepository, it)
                Single.just(SearchTopicsResponse.getEmptyResponse())
            }
            .flatMap { response ->
                val allTopics = mutableListOf<SearchTopics>()
                response.entertainment?.wiki?.let { allTopics.addAll(it) }
                response.unknown?.wiki?.let { allTopics.addAll(it) }
                response.politics?.wiki?.let { allTopics.addAll(it) }
                response.tech?.wiki?.let { allTopics.addAll(it) }

                // A search scoped to finance drops finance wiki results and keeps only tickers
                // from the finance bucket. TextUtils.equals also accepts null.
                if (!TextUtils.equals(ns, ClientNamespace.finance.clientNamespace)) {
                    response.finance?.wiki?.let { allTopics.addAll(it) }
                }

                response.finance?.ticker?.let { allTopics.addAll(it) }
                response.sports?.wiki?.let { allTopics.addAll(it) }
                response.sports?.team?.let { allTopics.addAll(it) }

                // sortBy is stable and ascending, so results with equal searchRank keep the bucket
                // order built above. The size check only skips sorting when there is nothing to
                // reorder.
                if (allTopics.size > 1)
                allTopics.sortBy(SearchTopics::searchRank)

                val searchItems = mutableListOf<SearchItem>()
                // Follow state is matched by topicId alone, as in fetchTrendingTopics.
                dao.getAllSingle().subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { userFollowingList ->
                        allTopics.forEach { topic ->
                            val isFollowing = userFollowingList.any { it.topicId == topic.id }

                            topic.id?.let {
                                searchItems.add(SearchItem(
                                    it,
                                    topic.type ?: "",
                                    topic.longName ?: "",
                                    topic.shortName ?: "",
                                    TopicsBaseItem.Companion.getImageUrl(topic.image),
                                    isFollowing,
                                    topic.namespace ?: "",
                                        topic.subType ?: ""
                                ))
                            }
                        }
                        searchItems
                    }
            }
    }

    /**
     * Emits 5002 when the server reports the follow limit and 0 otherwise. Local inserts are only
     * started here and are not awaited.
     */
    fun followTopics(items: List<TopicsBaseItem>): Single<Int> {
        val queries = HashMap<String, String>()
        queries["appId"] = appContext.getString(R.string.YAHOO_APP_ID)

        // The body groups the items by idType. The query carries only the app id.
        return topicsApiService.followTopics(queries, items.toUpdateBody())
            .subscribeOn(Schedulers.io())
            .doOnError { handleError(it) }
            .retryWhen(RetryWithDelay(configInt, configTimeoutMillis))
            .timeout(configLong, TimeUnit.SECONDS)
            .map {
                handleFollowUnfollowResponse(items, it, true)
            }
            .doOnError {
                YCrashManager.logHandledException(it)
            }
    }

    /**
     * Mirrors followTopics. Successfully unfollowed topics are deleted by id and namespace instead
     * of inserted.
     */
    fun unfollowTopics(items: List<TopicsBaseItem>): Single<Int> {
        val queries = HashMap<String, String>()
        queries["appId"] = appContext.getString(R.string.YAHOO_APP_ID)

        return topicsApiService.unfollowTopics(queries, items.toUpdateBody())
            .subscribeOn(Schedulers.io())
            .doOnError { handleError(it) }
            .retryWhen(RetryWithDelay(configInt, configTimeoutMillis))
            .timeout(configLong, TimeUnit.SECONDS)
            .map {
                handleFollowUnfollowResponse(items, it, false)
            }
            .doOnError {
                YCrashManager.logHandledException(it)
            }
    }

    /**
     * Items whose idType is not exactly "team", "wiki" or "ticker" are left out of the body. Each
     * group keeps the input order.
     */
    private fun List<TopicsBaseItem>.toUpdateBody(): TopicsUpdateBody {
        val teamItems = filter { it.idType == "team" }
            .map { TopicsUpdateBody.Types.Team(it.id) }

        val wikiItems = filter { it.idType == "wiki" }
                .map { TopicsUpdateBody.Types.Wiki(it.id) }

        val tickerItems = filter { it.idType == "ticker" }
                .map { TopicsUpdateBody.Types.Ticker(it.id) }

        return TopicsUpdateBody(TopicsUpdateBody.Types(teamItems, wikiItems, tickerItems))
    }

    /**
     * Builds the stored row from the item's id, idType, image URL, names and namespace.
     */
    private fun TopicsBaseItem.toTopicEntity(): TopicEntity {
        return TopicEntity(this.id, idType, imageUrl, longName, shortName, namespace)
    }

    /**
     * Fire and forget: the method returns at once, the Disposable is dropped and any failure is
     * only logged by ClearErrorLogger.
     */
    fun clearAllTopics() {
        Completable.fromAction { dao.deleteAll() }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(ClearNoOpAction, ClearErrorLogger)
    }

    /**
     * 401 is the only code handed to signOutOnBadCookie. A 403 additionally triggers a crumb
     * fetch, and errors that are not HttpException are ignored here.
     */
    private fun handleError(it: Throwable) {
        if (it is HttpException) {
            signOutOnBadCookie(it, listOf(HTTP_UNAUTHORIZED))
            if (it.code() == HTTP_FORBIDDEN) {
                crumbRepository.fetchCrumb()
            }
        }
    }

    private fun handleFollowUnfollowResponse(list: List<TopicsBaseItem>,
                                             response: FollowUnfollowResponse?,
                                             isFollowAction: Boolean): Int {

        val topicsThatSucceeded = mutableListOf<TopicEntity>()
        // Keeps only the requested items whose id appears among the success entities. For items A
        // and B with success [A], only A is written. A duplicated success id adds the same item
        // twice.
        response?.result?.success?.entities?.forEach { entity ->
            list.forEach { topic ->
                if (topic.id == entity?.id) {
                    topicsThatSucceeded.add(topic.toTopicEntity())
                }
            }
        }
        if (isFollowAction) {
            // The write runs on GlobalScope and is not awaited, so the Int can reach the caller
            // before the rows change. An SQLException is logged and then dropped.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    dao.insert(topicsThatSucceeded)
                } catch (e: SQLException) {
                    YCrashManager.logHandledException(e)
                }
            }
        } else {
            // Each deletion gets its own coroutine, so there is no fixed order between them.
            topicsThatSucceeded.forEach {
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        dao.deleteByIdAndNamespace(it.topicId, it.namespace)
                    } catch (e: SQLException) {
                        YCrashManager.logHandledException(e)
                    }
                }
            }
        }

        // Checked whether or not some entities succeeded, so a partial success can still trigger a
        // crumb fetch.
        val needToFetchCrumb = response?.result?.error?.entities?.any {
            it?.detailErrorCode == 5001
        } ?: false

        if (needToFetchCrumb) {
            crumbRepository.fetchCrumb()
        }

        // 5002 is returned as a plain code for the caller to act on. Both this check and the 5001
        // check can fire for the same response.
        val showMaxExceededSnackbar = response?.result?.error?.entities?.any {
            it?.detailErrorCode == 5002
        } ?: false

        if (showMaxExceededSnackbar) {
            return 5002
        }

        return 0
    }

    //region error retry objects
    inner class TopicsRetryException : Exception()

    companion object {

        /**
         * RxJava passes the retry count starting at 1, so times < 5 allows at most four
         * resubscriptions, five attempts in all. Any other exception type fails immediately.
         */
        private object RetryPredicate : BiPredicate<Int, Throwable> {
            override fun test(times: Int, throwable: Throwable): Boolean {
                return times < 5 && throwable is TopicsRetryException
            }
        }

        /**
         * Turns a follow or unfollow code into a Boolean: 0 becomes false and 5002 becomes true.
         */
        object PositiveCountMapper : Function<Int, Boolean> {
            override fun apply(count: Int): Boolean = count > 0
        }
    }

    /**
     * No-op callback that callers can pass to subscribe.
     */
    object InitialEmptyAction : Action {
        override fun run() {}
    }

    object CompletionNoOpAction : Action {
        override fun run() {}
    }

    /**
     * Completion callback for clearAllTopics, where only failures matter.
     */
    private object ClearNoOpAction : Action {
        override fun run() {}
    }
    //endregion

    class ResetTopicCountAction(
        private val repo: TopicsManagementRepository,
        private val topicId: String
    ) : Action {

        /**
         * Zeroes one topic's unread count synchronously, on whatever thread the Completable runs
         * on.
         */
        override fun run() {
            repo.dao.updateUnreadCount(topicId, 0)
        }
    }

    class ResetAllCountsAction(private val repo: TopicsManagementRepository) : Action {

        override fun run() {
            // Reads the rows that have unread items, then zeroes them one update per row, in list
            // order.
            repo.dao.getUnread().forEach {
                repo.dao.updateUnreadCount(it.topicId, 0)
            }
        }
    }

    //region error loggers
    private object ClearErrorLogger : Consumer<Throwable> {
        /**
         * Error side of clearAllTopics. It logs the failure and nothing else.
         */
        override fun accept(e: Throwable) {
            YCrashManager.logHandledException(e)
        }
    }

    object LoggingErrorConsumer : Consumer<Throwable> {

        /**
         * Shared error callback for callers that only need failures logged.
         */
        override fun accept(e: Throwable) {
            YCrashManager.logHandledException(e)
        }
    }

    object ResetCountErrorLogger : Consumer<Throwable> {

        /**
         * Error callback meant to pair with ResetTopicCountAction and ResetAllCountsAction.
         */
        override fun accept(e: Throwable) {
            YCrashManager.logHandledException(e)
        }
    }
    //endregion
}
