/*
 * Runs news, video, image and web searches against remote services, maps each response into app
 * entities, and records queries and trending data locally. Every search builds a parameter map and
 * returns an RxJava Single that subscribes on the io scheduler, times out after configLong seconds
 * and passes errors to handleAuthError before mapping. Paging state lives in SharedPreferences: a
 * new search (isLoadMore false) resets its offset key to 0 and saves the query to history, and
 * each response moves the offset or next URL on for the following load-more call. Search history
 * and trending rows are written inside database transactions, while trending topics replace the
 * shared suggestions list.
 */
package com.yahoo.apps.yahooapp.injection2

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.database.SQLException
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.model.local.dao.SearchHistoryDao
import com.yahoo.apps.yahooapp.model.local.dao.TrendingSearchDao
import com.yahoo.apps.yahooapp.model.local.entity.WebSearchResultEntity
import com.yahoo.apps.yahooapp.model.local.entity.ImageSearchEntity
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.local.entity.WebSearchRelatedResultEntity
import com.yahoo.apps.yahooapp.model.local.entity.SearchHistory
import com.yahoo.apps.yahooapp.model.local.entity.TrendingSearch
import com.yahoo.apps.yahooapp.model.local.entity.VideoSearchEntity
import com.yahoo.apps.yahooapp.model.local.entity.WebSearchEntity
import com.yahoo.apps.yahooapp.model.remote.model.trendingsearch.TrendingSearchResponse
import com.yahoo.apps.yahooapp.model.remote.service.SearchApiService
import com.yahoo.apps.yahooapp.model.remote.service.VideoSearchApiService
import com.yahoo.apps.yahooapp.model.remote.service.WebSearchApiService
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.RetryWithDelay
import com.yahoo.apps.yahooapp.view.search.SearchSettingsActivity
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Offsets and the news next URL are stored in sharedPreferences rather than in the instance, so
 * every call for the same vertical reads and moves one shared position.
 */
class SearchRepository : BaseRepository {
    /**
     * Serves news search and trending queries. Like every lateinit field here, it must be assigned
     * before the first call that reads it, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var api: SearchApiService

    /**
     * Backs the web, image and web-video searches, each called with a map from buildSearchParams.
     */
    lateinit var webSearchApi: WebSearchApiService

    /**
     * Backs the in-app video request in searchInAppVideos.
     */
    lateinit var videoSearchApi: VideoSearchApiService

    /**
     * Trending topic strings, written only by updateSuggestions.
     */
    val suggestions = mutableListOf<String>()

    /**
     * History table access used by saveSearchHistory, clearHistoryOnLogout and ClearHistoryTask.
     */
    lateinit var searchHistoryDao: SearchHistoryDao

    /**
     * Trending table that parseTrendingResponse empties and refills in one transaction.
     */
    lateinit var trendingDao: TrendingSearchDao

    /**
     * Serialises the trending request's variables map to a JSON string.
     */
    lateinit var gson: Gson

    /**
     * Holds paging state (offsets and the news next URL) plus the safe_search and
     * enable_search_history settings.
     */
    lateinit var sharedPreferences: SharedPreferences

    private val loadingState = MutableLiveData<Boolean>()

    /**
     * Sets no fields, so every lateinit property must be assigned from outside before any method
     * runs.
     */
    constructor()

    @SuppressLint("CheckResult")
    fun searchNews(searchQuery: String, isLoadMore: Boolean): Single<List<NewsArticle>> {
        // If isLoadMore is true but no next URL is stored, nextUrl stays null and the request
        // falls back to sending terms, which fetches the first page again.
        val nextUrl: String? = if (isLoadMore) {
            sharedPreferences.getString("search_results_next", null)
        } else null

        // History is saved only for fresh searches, so paging through results adds no repeats. The
        // save runs in the background and does not delay this request.
        if (!isLoadMore) {
            saveSearchHistory(searchQuery)
        }

        // The map carries either terms or next, never both, so a load-more request is identified
        // by next alone.
        val params = HashMap<String, String>().apply {
            this["query"] = "news.full_news_search.1"
            this["appId"] = appContext.getString(R.string.APP_ID_PARAM_VALUE)
            if (nextUrl == null) {
                this["terms"] = searchQuery
            } else {
                this["next"] = nextUrl
            }
        }
        // Subscribes and observes on io, fails after configLong seconds, and hands any error to
        // handleAuthError before it reaches the subscriber.
        return api.getSearchResults(params)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .timeout(configLong, TimeUnit.SECONDS)
            .doOnError { error -> handleAuthError(this@SearchRepository, error) }
            .map { response ->
                // set next url for loading more results; a last page's null next removes the stored one
                response.data?.search?.meta?.result?.run {
                    // Only the first meta result's next is stored. If the meta list is empty or
                    // missing, the previous next URL stays in place.
                    firstOrNull()?.let { result ->
                        sharedPreferences.edit {
                            putString(
                                "search_results_next",
                                result.next
                            )
                        }
                    }
                }

                // Null items are dropped. Each remaining item becomes an article only when id,
                // title and url are all present; the others are skipped.
                response.data?.search?.items?.result?.filterNotNull()
                    ?.mapNotNull {
                        val uuid = it.id
                        val title = it.content?.title
                        val url = it.content?.url
                        if (uuid != null && title != null && url != null) {
                            // prefer the cover image, fall back to the first content image
                            val imageUrl = when {
                                // Example: a blank cover URL with images [a, b] gives a's
                                // originalUrl, and no cover with no images gives an empty string.
                                it.content?.cover?.image?.originalUrl.isNullOrEmpty() -> {
                                    it.content?.images?.getOrNull(0)?.originalUrl.orEmpty()
                                }
                                else -> it.content?.cover?.image?.originalUrl.orEmpty()
                            }
                            // imageUrl is passed twice, a missing publish time becomes 0, and a
                            // missing bookmark flag becomes false.
                            NewsArticle(
                                uuid,
                                "news_search_article",
                                AppUtils.formatText(title),
                                url,
                                it.content?.publishedAt ?: 0,
                                imageUrl,
                                imageUrl,
                                "",
                                AppUtils.formatText(it.content?.provider?.name.orEmpty()),
                                it.content?.body.orEmpty(),
                                it.type.orEmpty(),
                                "",
                                "",
                                "yahoo_content",
                                false,
                                it.isBookmarked ?: false,
                                NewsArticle.getProviderLogoUrl(it.content?.provider?.image),
                                false,
                                false
                            )
                        } else {
                            null
                        }
                    }
            }
    }

    @SuppressLint("CheckResult")
    fun searchInAppVideos(searchQuery: String, isLoadMore: Boolean): Single<List<VideoSearchEntity>> {
        if (!isLoadMore) {
            saveSearchHistory(searchQuery)
        }

        // Load-more reads the stored in-app offset, or 0 if none is stored. A new search writes 0
        // and starts from 0.
        val inAppOffset = if (isLoadMore) {
            sharedPreferences.getInt("search_results_in_app_video_offset", 0)
        } else {
            // reset offset for a new search
            saveOffset("search_results_in_app_video_offset", 0, true)
            0
        }
        // The in-app request asks for 20 results from the stored offset; each page's results move it on.
        val videoParams = HashMap<String, String>().apply {
            // Site and device type come from string resources. Language and region are fixed to
            // en-US and US.
            this["site"] = appContext.resources.getString(R.string.VIDEO_SDK_SITE_ID)
            this["query"] = searchQuery
            this["lang"] = "en-US"
            this["region"] = "US"
            this["dev_type"] = appContext.resources.getString(R.string.VIDEO_SDK_DEVICE_TYPE)
            this["options"] = "entity_searchV2"
            this["start"] = inAppOffset.toString()
            this["count"] = "20"
        }
        // On success, the stored offset grows by the raw result count before VideoResponseMapper
        // drops duplicate titles. For example, offset 20 with 20 results stores 40, and a missing
        // result list adds 0.
        val inAppVideoResultsObservable = videoSearchApi.getVideoResults(videoParams)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .timeout(configLong, TimeUnit.SECONDS)
            .doOnError { error -> handleAuthError(this@SearchRepository, error) }
            .doOnSuccess { saveOffset("search_results_in_app_video_offset", it.searchresults?.result?.size ?: 0, false) }
            .map(VideoResponseMapper)

        // The web video offset is kept under its own key, apart from the in-app one.
        val webOffset = if (isLoadMore) {
            sharedPreferences.getInt("search_results_web_video_offset", 0)
        } else {
            // reset offset for a new search
            saveOffset("search_results_web_video_offset", 0, true)
            0
        }
        // Falls back to the STRICT level when no safe_search value is stored.
        val safeSearchParam = sharedPreferences.getString(
            "safe_search",
            SearchSettingsActivity.SafeSearchLevel.STRICT.level
        ) ?: SearchSettingsActivity.SafeSearchLevel.STRICT.level
        // Requests the videos vertical from the web search service, with the same io, timeout and
        // auth-error handling, and keeps only dd sections through VideoItemsMapper.
        val webVideoResultsObservable =
            webSearchApi.getSearchSDKVideoResults(buildSearchParams(searchQuery, "videos", webOffset, safeSearchParam))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .timeout(configLong, TimeUnit.SECONDS)
                .doOnError { error -> handleAuthError(this@SearchRepository, error) }
                .map(VideoItemsMapper)

        // zip waits for both requests and succeeds only if both do. An error in either one fails
        // the combined Single.
        return Single.zip(
            inAppVideoResultsObservable,
            webVideoResultsObservable,
            ListConcatCombiner
        )
    }

    @SuppressLint("CheckResult")
    fun searchWebImages(searchQuery: String, isLoadMore: Boolean): Single<List<ImageSearchEntity>> {
        // Load-more reads the stored offset. A new search writes 0 first.
        val offset = if (isLoadMore) {
            sharedPreferences.getInt("search_results_web_image_offset", 0)
        } else {
            // reset offset for a new search
            saveOffset("search_results_web_image_offset", 0, true)
            0
        }
        val safeSearchParam = sharedPreferences.getString(
            "safe_search",
            SearchSettingsActivity.SafeSearchLevel.STRICT.level
        ) ?: SearchSettingsActivity.SafeSearchLevel.STRICT.level

        // Runs after the offset reset. The history write happens in the background.
        if (!isLoadMore) {
            saveSearchHistory(searchQuery)
        }

        // Uses the shared web-search parameters with vertical images, the current offset and the
        // safe-search level, then applies the common io, timeout and auth-error handling.
        return webSearchApi.getSearchSDKImageResults(buildSearchParams(searchQuery, "images", offset, safeSearchParam))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .timeout(configLong, TimeUnit.SECONDS)
            .doOnError { error -> handleAuthError(this@SearchRepository, error) }
            .map {
                // Collects images from every dd section, across all of its data values, in
                // response order.
                val results = mutableListOf<ImageSearchEntity>()
                it.response?.search?.items?.filter { it?.type == "dd" }?.forEach {
                    it?.data?.values?.forEach { dataValue ->
                        dataValue?.images?.filterNotNull()?.forEach { image ->
                            image.src?.let {
                                // Only images with a src are kept. A missing title or source
                                // becomes an empty string, and a missing height or width becomes
                                // 0.
                                val title = image.title ?: ""
                                val source = image.source ?: ""
                                val height = image.height ?: 0
                                val width = image.width ?: 0
                                results.add(ImageSearchEntity(title, it, height, width, source))
                            }
                        }
                    }
                }

                // Each pagination nextOffset goes through saveOffset, which adds it to the stored
                // value; for example, stored 0 and nextOffset 26 stores 26.
                it.response?.search?.items?.filter { it?.type == "pagination" }?.forEach {
                    it?.data?.values?.forEach {
                        it?.nextOffset?.let {
                            saveOffset("search_results_web_image_offset", it, false)
                        }
                    }
                }
                results
            }
    }

    @SuppressLint("CheckResult")
    fun searchWeb(searchQuery: String, isLoadMore: Boolean): Single<WebSearchEntity> {
        // Load-more continues from search_results_offset. A new search resets it to 0.
        val offset = if (isLoadMore) {
            sharedPreferences.getInt("search_results_offset", 0)
        } else {
            // reset offset for a new search
            saveOffset("search_results_offset", 0, true)
            0
        }
        val safeSearchParam = sharedPreferences.getString(
            "safe_search",
            SearchSettingsActivity.SafeSearchLevel.STRICT.level
        ) ?: SearchSettingsActivity.SafeSearchLevel.STRICT.level

        if (!isLoadMore) {
            saveSearchHistory(searchQuery)
        }

        // Fetches the web vertical as a raw body, with the same io, timeout and auth-error
        // handling as the other searches.
        return webSearchApi.getSearchSDKWebRawResults(buildSearchParams(searchQuery, "web", offset, safeSearchParam))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .timeout(configLong, TimeUnit.SECONDS)
            .doOnError { error -> handleAuthError(this@SearchRepository, error) }
            .map {
                // Reads the whole body as a string. A malformed body, or a missing response,
                // search or items key, throws JSONException, which fails the Single.
                val res = it.string()

                // Header fields start empty and are overwritten by each qualifying section, so the
                // last one in response order wins.
                var title = ""
                var subTitle = ""
                var sourceUrl = ""
                var thumbnail = ""
                var abstract = ""
                val algoList = ArrayList<WebSearchResultEntity>()
                val infoTypeList = mutableListOf<WebSearchEntity.WebSearchBioEntity>()
                val relatedSearchList = mutableListOf<WebSearchRelatedResultEntity>()
                val datedImagesList = mutableListOf<WebSearchEntity.AlsoSearchedItemEntity>()
                val linksList = mutableListOf<WebSearchEntity.ProfileLinkEntity>()
                val datedNewsList = mutableListOf<WebSearchEntity.MovieTVShowItemEntity>()
                val responseJson = JSONObject(res).getJSONObject("response")

                val searchArray = responseJson.getJSONObject("search").getJSONArray("items")
                if (searchArray != null) {
                    // Each item is a section whose region, type and name decide which parser reads
                    // its data object. getString throws if any of those three keys is missing.
                    for (j in 0 until searchArray.length()) {
                        val section = searchArray.getJSONObject(j)
                        val region = section.getString("region") ?: ""
                        val type = section.getString("type") ?: ""
                        val name = section.getString("name") ?: ""
                        val data = section.getJSONObject("data")
                        // Every value under data is visited. Objects are parsed, while arrays and
                        // other values are only logged.
                        val dataKeys = data.keys()
                        while (dataKeys.hasNext()) {
                            val dataKey = dataKeys.next()
                            val dataValue = data.get(dataKey)
                            if (dataValue is JSONObject) {
                                // Organic results: every entry must have an excerpt, a title and a
                                // url, or the whole response fails.
                                if (region == "searchCenterMiddle" && type == "algo") {
                                    val algoResults = dataValue.getJSONArray("results")
                                    for (i in 0 until algoResults.length()) {
                                        val algoResult = algoResults.getJSONObject(i)
                                        val algoExcerpt = algoResult.getString("excerpt")
                                        val algoTitle = algoResult.getString("title")
                                        val algoUrl = algoResult.getString("url")

                                        algoList.add(WebSearchResultEntity(algoTitle, algoExcerpt, algoUrl))
                                    }
                                }
                                // searchSuperTop dd sections feed the info blocks, links, header
                                // and both image carousels.
                                if (region == "searchSuperTop" && type == "dd") {
                                    if (dataValue.has("infos")) {
                                        val infoType = dataValue.getJSONArray("infos")
                                        for (i in 0 until infoType.length()) {
                                            val infoTypeResult = infoType.getJSONObject(i)
                                            val infoTypeLabel = infoTypeResult.getString("label")
                                            // Entries labelled description are skipped. Each value
                                            // needs text, while a missing url becomes an empty
                                            // string.
                                            if (infoTypeLabel != "description") {
                                                val infoTypeValues = infoTypeResult.getJSONArray("values")
                                                val infoValueList = mutableListOf<WebSearchEntity.WebSearchBioEntity.WebSearchInfoValue>()
                                                for (k in 0 until infoTypeValues.length()) {
                                                    val infoTypeValue = infoTypeValues.getJSONObject(k)
                                                    val infoTypeUrl = if (infoTypeValue.has("url")) {
                                                        infoTypeValue.getString("url")
                                                    } else {
                                                        ""
                                                    }
                                                    val infoTypeText = infoTypeValue.getString("text")
                                                    infoValueList.add(WebSearchEntity.WebSearchBioEntity.WebSearchInfoValue(infoTypeUrl, infoTypeText))
                                                }
                                                infoTypeList.add(WebSearchEntity.WebSearchBioEntity(infoTypeLabel, infoValueList))
                                            }
                                        }
                                    }

                                    // Called for every superTop dd value, so links from several
                                    // sections accumulate in one list.
                                    parseLinks(dataValue, linksList)

                                    // getStringOrEmpty turns missing keys into empty strings, so
                                    // the checks below treat absence as blank.
                                    val tempTitle = getStringOrEmpty(dataValue, "title")
                                    val tempSubTitle = getStringOrEmpty(dataValue, "subTitle")
                                    val tempAbstract = getStringOrEmpty(dataValue, "abstract")
                                    val tempSource = getStringOrEmpty(dataValue, "sourceUrl")
                                    val tempThumbnail = getStringOrEmpty(dataValue, "thumbnail")

                                    // only take the header when title, subtitle and thumbnail are all present
                                    if (tempTitle.isNotBlank() && tempSubTitle.isNotBlank() && tempThumbnail.isNotBlank()) {
                                        title = tempTitle
                                        subTitle = tempSubTitle
                                        sourceUrl = tempSource
                                        thumbnail = tempThumbnail
                                        abstract = tempAbstract
                                    }

                                    // Titles are matched exactly, so a differently worded or cased
                                    // title parses no carousel.
                                    if (tempTitle.isNotBlank()) {
                                        if (tempTitle == "Movies & TV Shows") {
                                            // Movies & TV Shows items land in datedNewsList with a
                                            // title, image src and date.
                                            parseDatedImages(dataValue, datedNewsList)
                                        }
                                    }

                                    if (tempTitle.isNotBlank()) {
                                        if (tempTitle == "People also search for") {
                                            // People also search for items land in datedImagesList
                                            // with a title and image src only.
                                            parseImages(dataValue, datedImagesList)
                                        }
                                    }
                                }

                                // searchMegaTop dd sections use different keys from
                                // searchSuperTop: info instead of infos, title instead of label,
                                // and txt instead of text for each value. No label is filtered out
                                // here.
                                if (region == "searchMegaTop" && type == "dd") {
                                    if (dataValue.has("info")) {
                                        val infoType = dataValue.getJSONArray("info")
                                        for (i in 0 until infoType.length()) {
                                            val infoTypeResult = infoType.getJSONObject(i)
                                            val infoTypeTitle = infoTypeResult.getString("title")
                                            val infoTypeValues = infoTypeResult.getJSONArray("text")
                                            val infoValueList = mutableListOf<WebSearchEntity.WebSearchBioEntity.WebSearchInfoValue>()
                                            for (k in 0 until infoTypeValues.length()) {
                                                val infoTypeValue = infoTypeValues.getJSONObject(k)
                                                val infoTypeUrl = if (infoTypeValue.has("url")) {
                                                    infoTypeValue.getString("url")
                                                } else {
                                                    ""
                                                }
                                                val infoTypeText = infoTypeValue.getString("txt")
                                                infoValueList.add(WebSearchEntity.WebSearchBioEntity.WebSearchInfoValue(infoTypeUrl, infoTypeText))
                                            }
                                            infoTypeList.add(WebSearchEntity.WebSearchBioEntity(infoTypeTitle, infoValueList))
                                        }
                                    }

                                    if (dataValue.has("type")) {
                                        val megaTopType = dataValue.getString("type")
                                        // A player section overwrites the header: the title comes
                                        // from text.title, the thumbnail from thumbnail.src only
                                        // when present (otherwise the earlier one stays), and the
                                        // subtitle becomes the literal player. sourceUrl and
                                        // abstract keep their earlier values.
                                        if (megaTopType == "player") {
                                            if (dataValue.has("text")) {
                                                title = dataValue.getJSONObject("text").getString("title")
                                                if (dataValue.has("thumbnail")) {
                                                    thumbnail = dataValue.getJSONObject("thumbnail").getString("src")
                                                }
                                                subTitle = megaTopType
                                            }
                                        }
                                    }

                                    // Links from megaTop sections are appended after any collected
                                    // from earlier sections.
                                    parseLinks(dataValue, linksList)
                                }

                                // Related searches are read only from the alsoTrySouth assist
                                // block in the footer, and each one needs text and url.
                                if (region == "searchCenterFooter" && type == "assist" && name == "alsoTrySouth") {
                                    if (dataValue.has("relatedSearches")) {
                                        val relatedSearch = dataValue.getJSONArray("relatedSearches")
                                        for (i in 0 until relatedSearch.length()) {
                                            val relatedSearchResult = relatedSearch.getJSONObject(i)
                                            val relatedSearchText = relatedSearchResult.getString("text")
                                            val relatedSearchUrl = relatedSearchResult.getString("url")
                                            // add at index i inserts at position i, so a single
                                            // block keeps response order.
                                            relatedSearchList.add(i, WebSearchRelatedResultEntity(relatedSearchText, relatedSearchUrl))
                                        }
                                    }
                                }

                                // nextOffset is read as text and parsed. A missing or non-numeric
                                // value leaves the stored offset alone; otherwise saveOffset adds
                                // it to the stored value.
                                if (region == "searchBottom" && type == "pagination") {
                                    getStringOrEmpty(dataValue, "nextOffset").toIntOrNull()?.let {
                                        saveOffset("search_results_offset", it, false)
                                    }
                                }
                            } else if (dataValue is JSONArray) {
                                // Arrays are not expected here. They are logged and skipped
                                // without failing the search.
                                Log.e("SearchRepository", "Unexpected JSON array in $region / $dataKey, ARRAY: $dataValue")
                            } else {
                                Log.e(
                                    "SearchRepository",
                                    "Unknown object (not JSONArray or JSONObject) in  $region / $dataKey, object: $dataValue"
                                )
                            }
                        }
                    }
                }

                // Header strings stay empty when no section supplied them, and any of the lists
                // may be empty.
                WebSearchEntity(
                    title,
                    subTitle,
                    sourceUrl,
                    thumbnail,
                    abstract,
                    algoList,
                    infoTypeList,
                    relatedSearchList,
                    datedImagesList,
                    linksList,
                    datedNewsList
                )
            }
    }

    /**
     * Writes either 0 (reset) or the stored value plus value, with a missing key counting as 0;
     * for example, stored 25 and value 25 gives 50. The edit extension uses apply, so the
     * in-memory value changes at once and the disk write follows later.
     */
    fun saveOffset(pref: String, value: Int, reset: Boolean) {
        sharedPreferences.edit {
            putInt(
                pref, if (reset) 0 else (sharedPreferences.getInt(pref, 0) + value)
            )
        }
    }

    /**
     * Builds the shared query map for web, image and web-video requests. Only offset, query,
     * vertical and the safe-search level vary per call, and hits asks for 25 results per page.
     */
    private fun buildSearchParams(
        query: String,
        vertical: String,
        offset: Int,
        safeSearch: String
    ) = HashMap<String, String>().apply {
        this["device"] = "phone"
        // spaceid comes from an integer resource. App version, bundle key and user agent come from
        // AppUtils, and timezone is the device's default zone ID.
        this["spaceid"] = appContext.resources.getInteger(R.integer.SPACE_ID).toString()
        this["hits"] = "25"
        this["offset"] = offset.toString()
        this["query"] = query
        this["appid"] = "newsroom"
        this["appVersion"] = AppUtils.getAppVersion(appContext)
        this["bundleKey"] = AppUtils.getBundleKey(appContext)
        this["entry"] = "sdk"
        this["env"] = "prod"
        this["fr"] = "superhome_sdk_andr_sayt"
        this["fr2"] = "sa-assist"
        this["intl"] = "us"
        this["lang"] = "en-US"
        this["os"] = "android"
        this["outSchema"] = "dunk"
        this["product"] = "yahoo"
        this["rawUserAgent"] = AppUtils.getUserAgent(appContext)
        this["timezone"] = TimeZone.getDefault().id
        this["tsrc"] = "abc-123"
        this["version"] = "v0"
        this["vertical"] = vertical
        // vm carries the safe-search level chosen by the caller.
        this["vm"] = safeSearch
    }

    @SuppressLint("CheckResult", "Recycle")
    fun saveSearchHistory(searchQuery: String) {
        if (sharedPreferences.getBoolean("enable_search_history", true) && searchQuery.isNotEmpty()) {
            val action = Completable.fromAction {
                val searchHistory = SearchHistory(searchQuery)
                // The insert runs in a transaction. An SQLException is logged, and the finally
                // block always ends the transaction so it is not left open.
                try {
                    database.beginTransaction()
                    searchHistoryDao.insertSearch(searchHistory)

                    // countSearches is subscribed separately on another io thread, so the trim
                    // step runs independently of this transaction. Its failures go to
                    // HistoryPurgeErrorLogger.
                    searchHistoryDao.countSearches().map {
                        // Example: 101 rows triggers trimSearches, while 100 does not.
                        if (it > 100) {
                            searchHistoryDao.trimSearches()
                        }
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(
                            NoopConsumer,
                            HistoryPurgeErrorLogger
                        )
                    database.setTransactionSuccessful()
                } catch (ex: SQLException) {
                    YCrashManager.logHandledException(ex)
                } finally {
                    database.endTransaction()
                }
            }
            // Completes silently. Errors that escape the action, such as non-SQL exceptions, go to
            // HistoryInsertErrorLogger.
            action.subscribeOn(Schedulers.io()).subscribe(NoopAction,
                HistoryInsertErrorLogger
            )
        }
    }

    @SuppressLint("CheckResult")
    fun fetchTrendingSearch(): Single<Boolean> {
        val params = HashMap<String, String>().apply {
            this["query"] = "yapp.search.trending.v1.full"
            // variables is a JSON object holding count (config key
            // key_trending_search_api_term_count, default 10) and appId.
            this["variables"] = gson.toJson(hashMapOf(
                "count" to yahooAppConfig.config
                    .getInt("key_trending_search_api_term_count", 10),
                "appId" to appContext.getString(R.string.APP_ID_PARAM_VALUE)))
        }
        // handleAuthError runs on every failed attempt because it sits before retryWhen, and
        // RetryWithDelay(configInt, configTimeoutMillis) decides on resubscription. The timeout
        // comes after it, so it bounds the whole retried sequence to configLong seconds. Any final
        // error, including a parse failure, is reported by LogErrorConsumer.
        return api.getTrendingSearch(params)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnError { error -> handleAuthError(this@SearchRepository, error) }
            .retryWhen(RetryWithDelay(configInt, configTimeoutMillis))
            .timeout(configLong, TimeUnit.SECONDS)
            .map { response -> parseTrendingResponse(response) }
            .doOnError(LogErrorConsumer)
    }

    /**
     * Returns true only when at least one article was stored. Suggestions are updated from the
     * topics even when it returns false.
     */
    private fun parseTrendingResponse(response: TrendingSearchResponse?): Boolean {
        val trendingSearchList = mutableListOf<TrendingSearch>()

        val trending = response?.data?.search?.trending
        trending?.run {
            articles?.forEach {
                // Articles without a newsUrl are skipped. Other fields may be null, and a missing
                // publish time becomes 0.
                var newsUrl = it?.newsUrl
                if (!newsUrl.isNullOrEmpty()) {
                    newsUrl = newsUrl as String
                } else {
                    return@forEach
                }

                trendingSearchList.add(
                    TrendingSearch(
                        newsUrl,
                        it?.title,
                        it?.imageUrl,
                        it?.newsProvider,
                        it?.searchTerm,
                        it?.publishedTime ?: 0
                    )
                )
            }
        }

        updateSuggestions(this, trending?.topics)

        // With no usable articles, the stored rows are left untouched rather than cleared.
        if (trendingSearchList.isEmpty()) {
            return false
        }

        // Delete and insert share one transaction. On an SQLException it is never marked
        // successful, so endTransaction does not commit a partial replacement, and the method
        // returns false.
        try {
            database.beginTransaction()
            trendingDao.deleteAll()
            trendingDao.insertAll(trendingSearchList)
            database.setTransactionSuccessful()
        } catch (ex: SQLException) {
            YCrashManager.logHandledException(ex)
            return false
        } finally {
            database.endTransaction()
        }

        return true
    }

    /** Removes all search history records. */
    @SuppressLint("CheckResult")
    fun clearHistoryOnLogout() {
        // Starts the delete on the IO dispatcher in GlobalScope and returns at once. Unlike
        // ClearHistoryTask it opens no transaction, and SQL errors are only logged.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                searchHistoryDao.deleteAllSearches()
            } catch (e: SQLException) {
                YCrashManager.logHandledException(e)
            }
        }
    }

    companion object {

        /**
         * Returns the value for key, or an empty string when the key is absent, so callers need no
         * has check.
         */
        @JvmStatic
        private fun getStringOrEmpty(obj: JSONObject, key: String): String {
            return if (obj.has(key)) {
                obj.getString(key)
            } else {
                ""
            }
        }

        /**
         * Appends each links entry with its txt, url and lowerTxt, skipping those whose lowerTxt
         * is weather. An entry missing any of the three keys throws JSONException.
         */
        @JvmStatic
        @Throws(JSONException::class)
        private fun parseLinks(obj: JSONObject, linksList: MutableList<WebSearchEntity.ProfileLinkEntity>) {
            if (obj.has("links")) {
                val links = obj.getJSONArray("links")
                for (k in 0 until links.length()) {
                    val linkObj = links.getJSONObject(k)
                    val linksText = linkObj.getString("txt")
                    val linksURL = linkObj.getString("url")
                    val lowerTxt = linkObj.getString("lowerTxt")
                    if (lowerTxt != "weather") {
                        linksList.add(
                            WebSearchEntity.ProfileLinkEntity(
                                linksText,
                                linksURL,
                                lowerTxt
                            )
                        )
                    }
                }
            }
        }

        /**
         * Appends items that have an image, reading title, image.src and date. Items without an
         * image are skipped, but one with an image and no title or date throws.
         */
        @JvmStatic
        @Throws(JSONException::class)
        private fun parseDatedImages(
            obj: JSONObject,
            datedImagesList: MutableList<WebSearchEntity.MovieTVShowItemEntity>
        ) {
            if (obj.has("items")) {
                val datedItems = obj.getJSONArray("items")
                for (l in 0 until datedItems.length()) {
                    val datedObj = datedItems.getJSONObject(l)
                    if (datedObj.has("image")) {
                        val datedTitle = datedItems.getJSONObject(l).getString("title")
                        val datedImage =
                            datedItems.getJSONObject(l).getJSONObject("image")
                                .getString("src")
                        val datedSubtitle = datedItems.getJSONObject(l).getString("date")
                        datedImagesList.add(
                            WebSearchEntity.MovieTVShowItemEntity(
                                datedTitle,
                                datedImage,
                                datedSubtitle
                            )
                        )
                    }
                }
            }
        }

        /**
         * Walks the items the same way as parseDatedImages but without the date: each item with an
         * image gives a title and image.src.
         */
        @JvmStatic
        @Throws(JSONException::class)
        private fun parseImages(obj: JSONObject, datedImagesList: MutableList<WebSearchEntity.AlsoSearchedItemEntity>) {
            if (obj.has("items")) {
                val datedItems = obj.getJSONArray("items")
                for (l in 0 until datedItems.length()) {
                    val datedObj = datedItems.getJSONObject(l)
                    if (datedObj.has("image")) {
                        val datedTitle = datedItems.getJSONObject(l).getString("title")
                        val datedImage =
                            datedItems.getJSONObject(l).getJSONObject("image")
                                .getString("src")
                        datedImagesList.add(WebSearchEntity.AlsoSearchedItemEntity(datedTitle, datedImage))
                    }
                }
            }
        }

        /**
         * A null or empty topics list keeps the current suggestions. Otherwise they are replaced
         * by the non-null topics, with clear and addAll done under one lock on the list.
         */
        @JvmStatic
        private fun updateSuggestions(self: SearchRepository, suggestions: List<String?>?) {
            if (suggestions != null && suggestions.isNotEmpty()) {
                synchronized(self.suggestions) {
                    self.suggestions.clear()
                    self.suggestions.addAll(suggestions.filterNotNull())
                }
            }
        }
    }
}
