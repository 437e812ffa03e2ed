/*
 * Keeps this device subscribed for push messages through the push module in shadowfaxModule, links
 * the signed-in account's access token to that subscription, manages topic tag subscriptions and
 * notification channels, and turns incoming push payloads into Android notifications. The usual
 * chain is refreshPushToken, then subscribePushToken, then associateAccessToken (which may first
 * refresh the account token), then associateLogic, and finally setupNotifications, which
 * subscribes default tags and creates channels. Every server call is asynchronous. Failures retry
 * on the main looper with doubling delays held in tokenRetryDelay and tagRetryDelay, and successes
 * reset them to getRetryInterval(). shadowfaxModule is lateinit and must be assigned before any
 * method here runs, and PushMessageListener picks a notification path from each message's channel
 * field.
 */
package com.yahoo.apps.yahooapp.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.MutableLiveData
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.platform.phoenix.core.AccountStore
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.Account2
import com.quatador.mobile.platform.phoenix.core.ResultCallback as AccountResultCallback
import com.quatador.mobile.shadowfax.filter.FilterRegistration
import com.quatador.mobile.shadowfax.NotificationLogger
import com.quatador.mobile.shadowfax.PushMetadata
import com.quatador.mobile.shadowfax.ResultCallback
import com.quatador.mobile.shadowfax.SdkOptions
import com.quatador.mobile.shadowfax.ShadowfaxInitializer
import com.quatador.mobile.shadowfax.SubscriptionUpdate
import com.quatador.mobile.shadowfax.UserInfo
import com.quatador.mobile.shadowfax.UserInfoAlreadySetException
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.injection2.BasePrefetcher
import com.yahoo.apps.yahooapp.injection2.ClearInsightsAction
import com.yahoo.apps.yahooapp.injection2.NoOpAction
import com.yahoo.apps.yahooapp.injection2.TopicsErrorLogger
import com.yahoo.apps.yahooapp.injection2.CouponRepository
import com.yahoo.apps.yahooapp.injection2.InsightsRepository
import com.yahoo.apps.yahooapp.injection2.NewsRepository2
import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository
import com.yahoo.apps.yahooapp.model.local.entity.InsightsTopicEntity
import com.yahoo.apps.yahooapp.notification2.BreakingNewsNotifier
import com.yahoo.apps.yahooapp.notification2.CouponCountSubscriber
import com.yahoo.apps.yahooapp.notification2.CouponErrorLogger
import com.yahoo.apps.yahooapp.notification2.CouponNotificationTask
import com.yahoo.apps.yahooapp.notification2.InboxDelayNotifier
import com.yahoo.apps.yahooapp.notification2.LocalNotifier
import com.yahoo.apps.yahooapp.notification2.NewsNotificationHelper
import com.yahoo.apps.yahooapp.notification2.NotificationHelper
import com.yahoo.apps.yahooapp.notification2.ReminderNotifier
import com.yahoo.apps.yahooapp.notification2.SocialNotifier
import com.yahoo.apps.yahooapp.notification2.TopStoryNotifier
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.NotificationConstants
import com.yahoo.apps.yahooapp.util.ViewUtils2
import com.yahoo.apps.yahooapp.video.YahooAppLightboxActivity
import com.yahoo.apps.yahooapp.view.dotd.substream.DotdSubStreamActivity
import com.yahoo.apps.yahooapp.view.home.MainActivity
import com.yahoo.apps.yahooapp.view.morningbrief.MorningBriefActivity
import com.yahoo.apps.yahooapp.view.profile.notificationsettings.NotificationSettingsCompanion
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import kotlin.jvm.internal.Ref
import kotlin.math.min
import org.json.JSONObject
import java.util.Date
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Shadowfax notification manager.
 *
 * @constructor Creates an instance of [PushSubscriptionManager].
 */
class PushSubscriptionManager(
    val appContext: Context,
    val accountManager: YahooAccountManager,
    val insightsRepository: InsightsRepository,
    private val newsRepository: NewsRepository2,
    private val techCrunchRepository: TechCrunchRepository,
    val yconfig: AppConfig
) {
    /**
     * Shadowfax module used for Rivendell push and tagging features.
     */
    lateinit var shadowfaxModule: FilterRegistration

    /**
     * Current push token retry delay.
     */
    var tokenRetryDelay: Long = 0

    /**
     * Number of retries after the user was not recognized while associating the access token.
     */
    var associateRetryCount: Long = 0

    /**
     * Current tagging retry delay.
     */
    var tagRetryDelay: Long = 0

    /**
     * Maximum retry delay.
     */
    var maxRetryDelay: Long = 0

    /**
     * Key for the app identifier.
     */
    val appIdentifierKey = "app_identifier"

    /**
     * App identifier used to filter out messages intended for this app.
     */
    val shadowfaxFilterValue = appContext.getString(R.string.SHADOWFAX_APP_FILTER_VALUE)

    /**
     * Listener key used for push token refreshing.
     */
    private val tokenListenerKey = "shadowfax_token_listener_key"

    /**
     * Maximum number of retries when associating the access token with the user id.
     */
    private val maxAssociateRetries = 3

    /**
     * If push tokens are successfully retrieved.
     */
    val pushTokenState: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Posted once the default tags (Top Story) have been requested.
     */
    val defaultTagsState: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Log key.
     */
    private val logTag = "YahooNotificationManager"

    /**
     * Preferences shared with the notification settings screen. This class reads the top story
     * switch from them and writes the latest push token under debug_menu_push_token.
     */
    val prefs: SharedPreferences = NotificationSettingsCompanion.getPreferences(appContext)

    /**
     * The just-for-you feature switch in the app's config. While it is off, turning the setting on
     * subscribes only the frontpage_ml_app tag and no insight topics.
     */
    val justForYouConfig = JustForYouConfig()

    inner class JustForYouConfig {
        // Looked up in yconfig.config on every call rather than cached here. When the key is
        // absent, the default passed is true.
        fun isEnabled(): Boolean = yconfig.config.getBoolean("key_just_for_you_enabled", true)
    }

    companion object {
        /**
         * Retry delays are reset to this remote config value after a success. The second argument,
         * 5 * 60 * 1000 = 300000 ms (five minutes), is the default passed for the key.
         */
        fun getRetryInterval() = ComponentHolder.component.appConfig.remoteConfig.getLong("shadowfax_retry_interval_ms", 5 * 60 * 1000L)
        /**
         * Returns true only when an active network exists and reports itself connected. With no
         * active network, activeNetworkInfo is null, the ?. call yields null, and null == true is
         * false. Tag and associate retries for error code 1 are scheduled only when this returns
         * true.
         */
        fun isNetworkConnected(c: PushSubscriptionManager): Boolean {
            val connectivityManager = c.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo?.isConnected == true
        }
    }

    /**
     * Refresh push token data.
     */
    fun refreshPushToken() {
        // With no token yet, registers a callback that runs subscribePushToken once the module
        // reports done. With a token, it subscribes right away.
        if (shadowfaxModule.getPushToken() == null) {
            registerTokenListener()
        } else {
            Log.verbose("pushtoken", shadowfaxModule.getPushToken())
            subscribePushToken()
        }
    }

    /**
     * Subscribe the push token with Rivendell.
     */
    private fun subscribePushToken() {
        // Options are built fresh on each attempt with enable(). ensurePushTokenThenSend builds
        // the same options for its own subscribe call.
        val sdkOptions = SdkOptions.Builder().enable().build()
        shadowfaxModule.sendNotification(sdkOptions, object : ResultCallback {

            /**
             * On Error.
             *
             * @param errorcode error code
             * @param errorMsg error message
             */
            override fun onError(errorcode: Int, errorMsg: String) {
                // On failure, logs the error, posts false to pushTokenState for observers, and
                // schedules another subscribePushToken on the main looper. The wait is
                // min(tokenRetryDelay, maxRetryDelay), read before the doubling below. For
                // example, with a delay of 300000 and a max of 1200000, the waits are 300000,
                // 600000, 1200000, and then stay at 1200000.
                YCrashManager.logHandledException(Error("Error subscribing to Rivendell. errorcode: $errorcode $errorMsg"))

                pushTokenState.postValue(false)

                // Retry with exponential backoff
                Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                    override fun run() {
                        subscribePushToken()
                    }
                }, min(tokenRetryDelay, maxRetryDelay))

                // Doubling happens only while the delay is below the max, so the wait grows until
                // min() caps it. A delay of 0 stays 0 after shifting. tokenRetryDelay is shared
                // with ensurePushTokenThenSend, so failures in either path raise the other's next
                // wait.
                if (tokenRetryDelay < maxRetryDelay) {
                    tokenRetryDelay = tokenRetryDelay.shl(1)
                }
            }

            /**
             * On Success.
             */
            override fun onSuccess() {
                Log.debug(logTag, "Successfully subscribed to Rivendell Push token: "
                    + shadowfaxModule.getPushToken()
                )
                // commit() writes synchronously on the callback's thread, keeping the token for a
                // debug menu to read. The success path of ensurePushTokenThenSend does not write
                // it.
                prefs.edit().putString("debug_menu_push_token", shadowfaxModule.getPushToken()).commit()
                // postValue may be called from any thread. Observers receive the value later on
                // the main thread, and only the last one if several posts arrive close together.
                pushTokenState.postValue(true)

                // On success, associate the access token and reset the push token retry delay
                associateAccessToken()
                // The reset happens after associateAccessToken has started, so the next failure of
                // either token path waits the full configured interval again.
                tokenRetryDelay = getRetryInterval()
            }
        })
    }

    /**
     * Associate the current account's access token with the push subscription.
     */
    fun associateAccessToken() {
        // The account store resolves the username that CurrentAccount reports as active.
        val yahooAccountRepository = AccountStore.getInstance(appContext)

        val activeAccountId = CurrentAccount.get(appContext)
        // Signed out: there is no token to associate, so only tags and channels are set up.
        if (activeAccountId == null) {
            setupNotifications()
            return
        }

        // An active id with no stored account also falls through to setupNotifications at the end.
        val account = yahooAccountRepository.getAccountByUsername(activeAccountId)
        if (account != null) {
            // Compares in epoch seconds with a 600-second margin. At now = 1000 s, any expiry
            // up to 1600 takes the refresh path instead of associating.
            val accountExpiration = System.currentTimeMillis() / 1000 + 600
            // credentialsExpiry is compared in seconds, while currentTimeMillis is divided by 1000
            // to match.
            val isRefreshNeeded = account.credentialsExpiry <= accountExpiration

            // refreshAccountToken returns without waiting. On success its callback calls
            // associateAccessToken again, while this call still continues to setupNotifications
            // below. Setup can therefore run now and again after a later successful association.
            if (isRefreshNeeded) {
                // Refresh the account
                refreshAccountToken(account)
            } else {
                // The return skips the setupNotifications below, because associateLogic calls it
                // itself on success.
                associateLogic(account)
                return
            }
        }
        setupNotifications()
    }

    /**
     * Refresh account token
     *
     * @param account yahoo account
     */
    private fun refreshAccountToken(account: Account2?) {
        // A null account returns without any callback and without logging.
        if (account == null) return
        // A refresh failure is only logged by onError below. Nothing here retries it, so
        // association waits for the next call into associateAccessToken.
        account.refreshTokens(appContext, object : AccountResultCallback {
            override fun onSuccess() {
                Log.debug(logTag, "Successfully refreshed account token")
                // Re-enters from the top, so the new expiry is checked again before associateLogic
                // runs.
                associateAccessToken()
            }

            override fun onError(errorcode: Int) {
                YCrashManager.logHandledException(
                    Error(
                        "Error refreshing account token - error code: "
                            + errorcode.toString()
                    )
                )
            }
        })
    }

    /**
     * Setup notification channels and tags.
     */
    fun setupNotifications() {
        // Order: first the default tag requests, then channels on Android 8 and up, then a
        // permission status report. Channels are created whether or not the tag requests later
        // succeed.
        subscribeDefaultTags()
        // createNotificationChannels2 carries @RequiresApi(O). This guard keeps the call off older
        // versions, which lack NotificationChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels2()
        }
        NotificationHelper.reportPermissionStatus(appContext)
    }

    /**
     * Subscribe to all default tags.
     */
    fun subscribeDefaultTags() {
        // An absent preference counts as on, so a fresh install subscribes the top story tag.
        if (prefs.getBoolean(NotificationConstants.topStoryNotificationKey, true)) {
            subscribeTag(TopStoryAppId.getAppId())
        }
        // Posted even when the preference is off, and before the tag request replies. It signals
        // only that the default tag step ran, not that the server accepted it.
        defaultTagsState.postValue(true)
    }

    /**
     * Unsubscribe from coupon tag.
     */
    fun unsubscribeCouponTag() {
        // Through unsubscribeJustForYou, this also removes every stored insight topic subscription
        // and clears the stored topics.
        unsubscribeTag("yahooapp/expiring-coupon")
        unsubscribeJustForYou()
    }

    /**
     * Unsubscribe from top story tag.
     */
    fun unsubscribeTopStory() {
        unsubscribeTag(TopStoryAppId.getAppId())
    }

    /**
     * Unsubscribe from just for you tags.
     */
    fun unsubscribeJustForYou() {
        // Loads the stored topics on the io scheduler. UnSubscribeTagsConsumer sends one
        // unsubscribe per topic and then clears the store. If loading fails, the error consumer
        // below logs it and nothing is unsubscribed.
        insightsRepository
            .getStoredTopics()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                UnSubscribeTagsConsumer(this),
                object : Consumer<Any> {
                    override fun accept(throwable: Any) {
                        // The consumer is typed Any, so the value is cast to Throwable to read its
                        // message.
                        val errorMessage = "$logTag unsubscribeJustForYou: ${(throwable as Throwable).localizedMessage}"
                        YCrashManager.logHandledException(Exception(errorMessage))
                    }
                }
            )
    }

    /**
     * Subscribe tag.
     *
     * @param tag tagId
     */
    @Synchronized
    fun subscribeTag(tag: String) {
        // The tag is passed as both arguments of addSubscription. @Synchronized holds this
        // manager's lock only while the request is built and handed off. The server reply arrives
        // later in a callback, outside the lock.
        val subscribeRequest = SubscriptionUpdate.SubscriptionUpdateBuilder()
        subscribeRequest.addSubscription(tag, tag)
        val requestParameter2 = subscribeRequest.build()

        sendTagRequest(requestParameter2, tag)
    }

    /**
     * Unsubscribe tag.
     *
     * @param tag tagId
     */
    @Synchronized
    fun unsubscribeTag(tag: String) {
        val subscribeRequest = SubscriptionUpdate.SubscriptionUpdateBuilder()
        // Unsubscribe builds the same SubscriptionUpdate type as subscribe, so both share
        // sendTagRequest and its retry rules.
        subscribeRequest.addUnsubscription(tag)
        val requestParameter2 = subscribeRequest.build()

        sendTagRequest(requestParameter2, tag)
    }

    /**
     * Send tag request.
     *
     * @param tag tagId
     */
    @Synchronized
    private fun sendTagRequest(request: SubscriptionUpdate, tag: String) {
        try {
            // An exception thrown synchronously by sendBatch goes to the catch below and the
            // request is dropped. Only errors reported through onError can be retried.
            shadowfaxModule.sendBatch(request, object : ResultCallback {
                override fun onSuccess() {
                    // Success resets only the tag delay. associateLogic also uses tagRetryDelay
                    // for its code 1 retries, so a tag success shortens those waits too.
                    tagRetryDelay = getRetryInterval()
                    Log.debug(logTag, "Successfully subscribed/unsubscribed from tags")
                }

                override fun onError(errorcode: Int, errorMsg: String) {
                    YCrashManager.logHandledException(Error("Error subscribing/unsubscribing from tag $errorMsg"))
                    // Code 1 resends the same request after a backoff, but only when a network is
                    // connected; offline, it is dropped with no later retry. Code 8 first secures
                    // a push token and then resends. Any other code is only logged.
                    when (errorcode) {
                        1 -> {
                            Log.debug(logTag, "Error subscribing/unsubscribing from tag $errorMsg")
                            // Retry with exponential backoff
                            if (isNetworkConnected(this@PushSubscriptionManager)) {
                                // The retry resends the same request object, so a subscribe stays
                                // a subscribe and an unsubscribe stays an unsubscribe. The wait is
                                // min(tagRetryDelay, maxRetryDelay), taken before the doubling
                                // below.
                                Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                                    override fun run() {
                                        sendTagRequest(request, tag)
                                    }
                                }, min(tagRetryDelay, maxRetryDelay))

                                // Same capped doubling as the token path, applied to the delay
                                // shared by tag requests and access token association.
                                if (tagRetryDelay < maxRetryDelay) {
                                    tagRetryDelay = tagRetryDelay.shl(1)
                                }
                            }
                        }
                        8 -> {
                            Log.debug(logTag, "Error subscribing/unsubscribing from tag $errorMsg")
                            // With no token yet, the code waits for the module's callback before
                            // subscribing for one. With a token, it goes straight to
                            // ensurePushTokenThenSend.
                            if (shadowfaxModule.getPushToken() == null) {
                                // The tag is appended to the key; for the coupon tag, the key is
                                // "shadowfax_token_listener_key/yahooapp/expiring-coupon". Each
                                // waiting tag therefore registers under its own key, different
                                // from the plain key that registerTokenListener uses.
                                val requestListenerKey = "$tokenListenerKey/$tag"
                                shadowfaxModule.register(requestListenerKey, object : ShadowfaxInitializer.Callback {
                                    override fun onDone() {
                                        // Unregisters its own key before doing the work, in the
                                        // same order as the callback in registerTokenListener.
                                        shadowfaxModule.unregister(requestListenerKey)
                                        ensurePushTokenThenSend(request, tag)
                                    }
                                })
                            } else {
                                ensurePushTokenThenSend(request, tag)
                            }
                        }
                        else -> {
                            // No retry here: after logging, the request is not sent again.
                            Log.debug(logTag, "Error subscribing/unsubscribing from tag $errorMsg")
                        }
                    }
                }
            })

        } catch (e: Exception) {
            // Only exceptions thrown while sending are caught. Errors in the callbacks happen
            // later, outside this try.
            YCrashManager.logHandledException(e)
        }
    }

    /**
     * Ensure the push token is obtained and then retry sending the given tagging request
     * @param request tagging request
     */
    private fun ensurePushTokenThenSend(request: SubscriptionUpdate, tag: String) {
        // Same subscribe call as subscribePushToken, but it holds a tag request to resend once the
        // token subscription succeeds.
        val sdkOptions = SdkOptions.Builder().enable().build()
        shadowfaxModule.sendNotification(sdkOptions, object : ResultCallback {

            /**
             * On Error.
             *
             * @param errorcode error code
             * @param errorMsg error message
             */
            override fun onError(errorcode: Int, errorMsg: String) {
                // Failure retries this whole method, still carrying the tag request. It uses the
                // same tokenRetryDelay that subscribePushToken uses and doubles.
                YCrashManager.logHandledException(Error("Error subscribing to Rivendell. errorcode: $errorcode $errorMsg"))
                pushTokenState.postValue(false)

                // Retry with exponential backoff
                Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                    override fun run() {
                        ensurePushTokenThenSend(request, tag)
                    }
                }, min(tokenRetryDelay, maxRetryDelay))

                if (tokenRetryDelay < maxRetryDelay) {
                    tokenRetryDelay = tokenRetryDelay.shl(1)
                }
            }

            /**
             * On Success.
             */
            override fun onSuccess() {
                Log.debug(logTag, "Successfully subscribed to Rivendell Push token: "
                    + shadowfaxModule.getPushToken()
                )
                // Unlike subscribePushToken, this path does not save the token to prefs.
                pushTokenState.postValue(true)

                // On success, associate the access token and reset the push token retry delay
                associateAccessToken()
                tokenRetryDelay = getRetryInterval()

                // The held tag request is resent only after the token subscription succeeds. If it
                // fails with code 8 again, sendTagRequest starts this chain over.
                sendTagRequest(request, tag)
            }
        })
    }

    /**
     * Registers listener for push token obtaining
     */
    private fun registerTokenListener() {
        // The callback passes the same tokenListenerKey to shadowfaxModule.unregister before it calls
        // subscribePushToken.
        val initializerCallback = object : ShadowfaxInitializer.Callback {
            override fun onDone() {
                shadowfaxModule.unregister(tokenListenerKey)
                subscribePushToken()
            }
        }

        // refreshPushToken calls this only when getPushToken() returned null.
        shadowfaxModule.register(tokenListenerKey, initializerCallback)
    }

    /**
     * Attempt to associate access token to returned user id.
     * If error occurs, check error code and handle appropriately
     *
     * @param account yahoo account
     */
    private fun associateLogic(account: Account2) {
        // A null access token throws here, before the try. Only UserInfoAlreadySetException is caught below.
        val accessToken = account.accessToken!!
        try {
            val userInfoParameter = UserInfo.UserInfoBuilder()
                .setUser("yahoo", accessToken, "add")
                .build()

            // The access token is sent together with the literal "add" action. The reply arrives
            // in the callback, and only onSuccess goes on to setupNotifications.
            shadowfaxModule.sendMessage(userInfoParameter, object : ResultCallback {
                override fun onError(errorcode: Int, errorMsg: String) {
                    YCrashManager.logHandledException(Error("Failed to associate accessToken with userID $errorcode $errorMsg"))

                    // Code 8 renews the push subscription, which leads back to
                    // associateAccessToken on success. Code 9 refreshes the account token at most
                    // maxAssociateRetries times. Code 1 retries after a backoff while online. Any
                    // other code is only logged above, and setup does not run.
                    when (errorcode) {
                        8 -> {
                            // If push token becomes invalid we need to renew it and then
                            // associate access token to user id
                            refreshPushToken()
                        }

                        9 -> {
                            // The count starts at 0 and is reset only in onSuccess. With a limit
                            // of 3, refreshes happen at counts 0, 1 and 2; a fourth code 9 error
                            // is only logged until a success resets the count.
                            if (associateRetryCount < maxAssociateRetries) {
                                // Access token is stale: refresh it and retry
                                refreshAccountToken(account)
                                associateRetryCount++
                            }
                        }

                        1 -> {
                            Log.debug(logTag, "Error associating access token to user id $errorMsg")
                            // The retry reruns the whole associateAccessToken, so the expiry is
                            // checked again. Its wait uses tagRetryDelay, shared with tag requests
                            // and doubled below while under the cap.
                            if (isNetworkConnected(this@PushSubscriptionManager)) {
                                // Retry with exponential backoff
                                Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                                    override fun run() {
                                        // Retry associating the access token
                                        associateAccessToken()
                                    }
                                }, min(tagRetryDelay, maxRetryDelay))

                                if (tagRetryDelay < maxRetryDelay) {
                                    tagRetryDelay = tagRetryDelay.shl(1)
                                }
                            }
                        }
                    }
                }

                override fun onSuccess() {
                    Log.debug(logTag, "Successfully associated accessToken with userID " + account.guid)

                    // On success, reset associate retry count and retry delay
                    associateRetryCount = 0
                    // Resets the tag delay shared with sendTagRequest, as well as the associate
                    // counter.
                    tagRetryDelay = getRetryInterval()

                    // Setup after a confirmed association. The refresh path in
                    // associateAccessToken also calls it directly.
                    setupNotifications()
                }
            })

        } catch (e: UserInfoAlreadySetException) {
            // If this exception escapes the try, it is logged and nothing else runs: no retry, and
            // no setupNotifications from this call.
            YCrashManager.logHandledException(e)
        }
    }

    /**
     * Create notification channels for Android Oreo and above.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannels2() {
        // Channels are collected first and then registered in a single call below.
        val channels: MutableList<NotificationChannel> = mutableListOf()

        // The top story channel comes from the builder in TopStoryNotifier; all the others share
        // NewsNotificationHelper.createNotificationChannel.
        val topStoryChannel = TopStoryNotifier.TopStoryActions.createChannel(appContext)
        channels.add(topStoryChannel)
        // Each channel PushMessageListener posts to: Android 8+ drops a notification whose channel doesn't exist.
        for ((id, name, description) in listOf(
                Triple("breaking_news", R.string.breaking_news_channel_name, R.string.breaking_news_channel_description),
                Triple("need_to_know", R.string.need_to_know_channel_name, R.string.need_to_know_channel_description),
                Triple("just_for_you", R.string.just_for_you_channel_name, R.string.just_for_you_channel_description),
                Triple("frontpage_morningbrief_app", R.string.morning_brief_channel_name, R.string.morning_brief_channel_description),
                Triple("frontpage_specialcoverage_app", R.string.special_coverage_channel_name, R.string.special_coverage_channel_description),
                Triple("frontpage_dealoftheday_app", R.string.deal_of_the_day_channel_name, R.string.deal_of_the_day_channel_description),
                Triple("frontpage_videooftheday_app", R.string.votd_channel_name, R.string.votd_channel_description),
                Triple("yahooapp/expiring-coupon", R.string.expiring_coupon_channel_name, R.string.expiring_coupon_channel_description))) {
            // Names and descriptions are resolved from string resources at call time, so they
            // follow the device language when setupNotifications runs.
            channels.add(NewsNotificationHelper.createNotificationChannel(id, appContext.getString(name), appContext.getString(description)))
        }

        val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Android treats an id that already exists as an update of its name and description.
        // Repeated setupNotifications calls therefore keep one channel per id.
        notificationManager.createNotificationChannels(channels)
    }

    /**
     * Consumer to subscribe to tags.
     */
    class SubscribeTagsConsumer<T>(
        private val notificationManager: PushSubscriptionManager
    ) : Consumer<T> {

        /**
         * The Rx value is typed T, so it is cast to a list, and a value that is not a List fails
         * with ClassCastException. Each topic with a non-empty topicId triggers its own
         * subscribeTag request.
         */
        override fun accept(list: T) {
            (list as List<InsightsTopicEntity>).forEach {
                val topicId = it.topicId
                // TextUtils.isEmpty is true for null as well as "", so both cases skip the topic.
                if (TextUtils.isEmpty(topicId)) return@forEach
                notificationManager.subscribeTag(topicId)
                Log.debug(notificationManager.logTag, "subscribe $topicId")
            }

        }
    }

    /**
     * Consumer to unsubscribe from tags and clear the stored topics.
     */
    class UnSubscribeTagsConsumer<T>(
        private val notificationManager: PushSubscriptionManager
    ) : Consumer<T> {

        override fun accept(list: T) {
            (list as List<InsightsTopicEntity>).forEach {
                val topicId = it.topicId
                // Same skip rule as the subscribe consumer: null or empty topic ids send nothing.
                if (TextUtils.isEmpty(topicId)) return@forEach
                notificationManager.unsubscribeTag(topicId)
                Log.debug(notificationManager.logTag, "unsubscribe $topicId")
            }
            // Clearing starts after the loop has only handed off the unsubscribe requests. It does
            // not wait for their replies, so topics are removed locally even if a request later
            // fails. Completion is ignored through NoOpAction, and errors go to TopicsErrorLogger.
            Completable.fromAction(ClearInsightsAction(notificationManager.insightsRepository))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    NoOpAction.INSTANCE,
                    TopicsErrorLogger.INSTANCE
                )
        }
    }

    /**
     * Consumer to catch errors from getting subscribed topics.
     */
    class SubscribeErrorConsumer<T>(
        private val notificationManager: PushSubscriptionManager
    ) : Consumer<T> {

        override fun accept(throwable: T) {
            // Cast to Throwable because the consumer is generic. The label names
            // subscribeJustForYou so these errors can be told apart from the unsubscribe path.
            val errorMessage = "${notificationManager.logTag} subscribeJustForYou: ${(throwable as Throwable).localizedMessage}"
            YCrashManager.logHandledException(Exception(errorMessage))
        }
    }

    inner class PushMessageListener : com.quatador.mobile.shadowfax.filter.FilterRule.Callback {
        /**
         * Parses the payload, picks the nested body if present, then branches on channel.
         * Everything after the parse of the nested body runs inside one try, so a payload that
         * throws there is logged and produces no notification.
         */
        override fun onMessage(message: RemoteMessage) {
            Log.debug(logTag, "notification received")

            // Receipt is logged before any parsing, so it is recorded even for payloads that fail
            // below.
            NotificationLogger.logNotificationReceived(PushMetadata.fromRemoteMessage(message), "text", HashMap<String, String>())
            // Wrapping the string map lets the code below use optString, which returns "" for a
            // missing key instead of throwing.
            val data = JSONObject(message.data as Map<String, Any>)
            // endpoint starts as the top-level object and is replaced by the nested body when one
            // exists. channel and rmeta are always read from the top level.
            var endpoint = data
            // The TechCrunch repository prefetches the article each notification opens.
            val notifier: BasePrefetcher = techCrunchRepository
            val context = appContext

            // The notification fields may be nested as a JSON string under "data"
            val penaltyStr = data.optString("data")
            if (!TextUtils.isEmpty(penaltyStr)) {
                // For example, a payload {"channel":"breaking_news","data":"{\"title\":\"T\"}"}
                // gives endpoint {"title":"T"} while channel stays "breaking_news". This parse
                // sits before the try below, so a non-JSON string here throws JSONException out of
                // onMessage.
                endpoint = JSONObject(penaltyStr)
            }
            // A missing channel reads as "", which matches no branch and falls to the final else.
            val channel = data.optString("channel")
            val rmeta = data.optString("rmeta")

            try {
                // Each branch that uses publishTime assigns it once; branches that don't use it
                // never assign it.
                val publishTime: String
                // Channels are compared as exact strings, in this order. The first match wins.
                if (channel == "breaking_news") {
                    NewsNotificationHelper.showArticleNotification(context, endpoint, "breaking_news", rmeta, "Breaking News", notifier)
                } else if (channel == "yahooapp/expiring-coupon") {
                    // The IntRefs are shared by the onNext subscriber and the completion task, so
                    // the task can read what the subscriber counted. publish_time falls back to
                    // the current time in epoch milliseconds as a string, and notification_id
                    // falls back to rmeta.
                    val couponRepo: CouponRepository = ComponentHolder.component.couponRepository
                    val originalCount = Ref.IntRef()
                    originalCount.element = 0
                    var numErrors = Ref.IntRef()
                    numErrors.element = 0
                    val oathTime = endpoint.optString("publish_time")
                    publishTime = if (!oathTime.isNullOrEmpty()) {
                        oathTime
                    } else {
                        "${Date().time}"
                    }
                    val oathNotificationId = endpoint.optString("notification_id")
                    val dcsfxMeta = if (!oathNotificationId.isNullOrEmpty()) oathNotificationId else rmeta

                    // Loads coupons on io and delivers them on the main thread. The third argument
                    // runs when the stream completes, and an error goes to CouponErrorLogger
                    // instead. Errors in this stream happen after onMessage returns, so the catch
                    // below does not see them.
                    couponRepo.getCouponItems()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CouponCountSubscriber<Any>(originalCount, numErrors),
                            CouponErrorLogger.instance,
                            CouponNotificationTask(originalCount, context, numErrors,
                                "yahooapp/expiring-coupon", dcsfxMeta, publishTime))

                } else if (channel == TopStoryAppId.getAppId()) {
                    // Both this channel and "top_story" lead to the same call with the same
                    // "top_story" label.
                    TopStoryNotifier.TopStoryActions.showTopStoryNotification(context, endpoint, "top_story", rmeta, notifier)
                } else if (channel == "top_story") {
                    TopStoryNotifier.TopStoryActions.showTopStoryNotification(context, endpoint, "top_story", rmeta, notifier)
                } else if (channel == "frontpage_needtoknow_app") {
                    NewsNotificationHelper.showArticleNotification(context, endpoint, "need_to_know", rmeta, "Need To Know", notifier)
                } else if (channel == "frontpage_morningbrief_app") {
                    // If title and body are both empty, both fields are logged as bad and no
                    // notification is posted. If only one is empty, that one is logged and the
                    // notification still goes out.
                    val dailyBriefTitle = endpoint.optString("title")
                    val dailyBriefBody = endpoint.optString(NotificationHelper.bodyKey)
                    publishTime = endpoint.optString("publish_time")

                    val dcsfxMeta = endpoint.optString("notification_id")
                    // notification_id is preferred, with top-level rmeta as the fallback when it
                    // is empty.
                    val dcsfxMetaId = if (TextUtils.isEmpty(dcsfxMeta)) rmeta else dcsfxMeta
                    if (dailyBriefTitle.isNullOrEmpty() && dailyBriefBody.isNullOrEmpty()) {
                        NotificationHelper.logBadPayload("frontpage_morningbrief_app", "title")
                        NotificationHelper.logBadPayload("frontpage_morningbrief_app", NotificationHelper.bodyKey)
                    } else {
                        if (dailyBriefTitle.isNullOrEmpty()) {
                            NotificationHelper.logBadPayload("frontpage_morningbrief_app", "title")
                        }
                        if (dailyBriefBody.isNullOrEmpty()) {
                            NotificationHelper.logBadPayload("frontpage_morningbrief_app", NotificationHelper.bodyKey)
                        }

                        // The value from ReminderNotifier is read again for the PendingIntent
                        // request code and is not advanced here. Unless it changes elsewhere, a
                        // later morning brief reuses this id, and FLAG_UPDATE_CURRENT replaces the
                        // earlier pending intent's extras.
                        val id = ReminderNotifier.getDelayMs() // notification id for this channel
                        val actionIntent = Intent(context, MorningBriefActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("NEWS_SUBSTREAM_HEADER_TEXT", context.resources.getString(R.string.morning_brief_channel_name))
                        bundle.putString("NEWS_SUBSTREAM_NOTIFICATION_TEXT", dailyBriefTitle)
                        bundle.putString("NEWS_SUBSTREAM_NOTIFICATION_TYPE", "Morning Brief")
                        bundle.putString("notification_shadowfax_meta_mid", dcsfxMetaId)
                        bundle.putString("notification_topic", "frontpage_morningbrief_app")
                        bundle.putString("notification_publish_time", publishTime)
                        actionIntent.putExtras(bundle)

                        // Marks the launch as a notification session labeled "Daily Brief". The
                        // stack builder adds the activity's declared parent chain, so Back walks
                        // up through it.
                        val intent = ViewUtils2.putSessionAttribution(actionIntent, com.quatador.mobile.analytics.SessionEnums.SessionType.NOTIFICATION, "Daily Brief")
                        val stackBuilder = TaskStackBuilder.create(context)
                        stackBuilder.addNextIntentWithParentStack(intent)

                        NotificationHelper.publishNotification(context, id,
                            "frontpage_morningbrief_app", dailyBriefTitle, dailyBriefBody,
                            null, stackBuilder.getPendingIntent(ReminderNotifier.getDelayMs(), PendingIntent.FLAG_UPDATE_CURRENT))

                        // optString never returns null, so this block runs even for an empty
                        // title. Tracking uses the same id and publish time that were put in the
                        // intent.
                        dailyBriefTitle?.let{
                            NotificationHelper.trackNotificationReceived(dcsfxMetaId, null, dailyBriefTitle, "Morning Brief", "text", "frontpage_morningbrief_app", publishTime)
                        }
                    }
                } else if (channel == "frontpage_specialcoverage_app") {
                    // Opens MorningBriefActivity like the morning brief, but uses the title as
                    // both header and text, adds list_id, and passes the image URL to the
                    // notification. The empty-field rules are the same.
                    val specialCoverageTitle = endpoint.optString("title")
                    val specialCoverageBody = endpoint.optString(NotificationHelper.bodyKey)
                    val imageUrl = endpoint.optString("image")
                    publishTime = endpoint.optString("publish_time")
                    val metaMid = endpoint.optString("notification_id")
                    val listId = endpoint.optString("list_id")


                    val dcsfxMetaId = if (TextUtils.isEmpty(metaMid)) rmeta else metaMid
                    if (specialCoverageTitle.isNullOrEmpty() && specialCoverageBody.isNullOrEmpty()) {
                        NotificationHelper.logBadPayload("frontpage_specialcoverage_app", "title")
                        NotificationHelper.logBadPayload("frontpage_specialcoverage_app", NotificationHelper.bodyKey)
                    } else {
                        if (specialCoverageTitle.isNullOrEmpty()) {
                            NotificationHelper.logBadPayload("frontpage_specialcoverage_app", "title")
                        }
                        if (specialCoverageBody.isNullOrEmpty()) {
                            NotificationHelper.logBadPayload("frontpage_specialcoverage_app", NotificationHelper.bodyKey)
                        }

                        // Taken from SocialNotifier, read again for the request code and not
                        // advanced here, following the same pattern as the morning brief id.
                        val id = SocialNotifier.getDelayMs() // notification id for this channel
                        val actionIntent = Intent(context, MorningBriefActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("NEWS_SUBSTREAM_HEADER_TEXT", specialCoverageTitle)
                        bundle.putString("NEWS_SUBSTREAM_NOTIFICATION_TEXT", specialCoverageTitle)
                        bundle.putString("NEWS_SUBSTREAM_NOTIFICATION_TYPE", "Special Coverage")
                        bundle.putString("notification_shadowfax_meta_mid", dcsfxMetaId)
                        bundle.putString("notification_topic", "frontpage_specialcoverage_app")
                        bundle.putString("notification_publish_time", publishTime)
                        bundle.putString("morning_brief_list_id", listId)
                        actionIntent.putExtras(bundle)

                        val intent = ViewUtils2.putSessionAttribution(actionIntent, com.quatador.mobile.analytics.SessionEnums.SessionType.NOTIFICATION, "Special Coverage")
                        val stackBuilder = TaskStackBuilder.create(context)
                        stackBuilder.addNextIntentWithParentStack(intent)

                        NotificationHelper.publishNotification(context, id,
                                "frontpage_specialcoverage_app", specialCoverageTitle, specialCoverageBody,
                                imageUrl, stackBuilder.getPendingIntent(SocialNotifier.getDelayMs(), PendingIntent.FLAG_UPDATE_CURRENT))

                        specialCoverageTitle?.let{
                            NotificationHelper.trackNotificationReceived(dcsfxMetaId, null, specialCoverageTitle, "Special Coverage", "text", "frontpage_specialcoverage_app", publishTime)
                        }
                    }
                } else if (channel == "frontpage_dealoftheday_app") {
                    val dealOfDayTitle = endpoint.optString("title")
                    val dealOfDayBody = endpoint.optString(NotificationHelper.bodyKey)
                    val imageUrl = endpoint.optString("image")
                    publishTime = endpoint.optString("publish_time")
                    val notificationIdMeta = endpoint.optString("notification_id")

                    val dcsfxMetaId = if (TextUtils.isEmpty(notificationIdMeta)) rmeta else notificationIdMeta
                    if (dealOfDayTitle.isNullOrEmpty() && dealOfDayBody.isNullOrEmpty()) {
                        NotificationHelper.logBadPayload("frontpage_dealoftheday_app", "title")
                        NotificationHelper.logBadPayload("frontpage_dealoftheday_app", NotificationHelper.bodyKey)
                    } else {
                        if (dealOfDayTitle.isNullOrEmpty()) {
                            NotificationHelper.logBadPayload("frontpage_dealoftheday_app", "title")
                        }
                        if (dealOfDayBody.isNullOrEmpty()) {
                            NotificationHelper.logBadPayload("frontpage_dealoftheday_app", NotificationHelper.bodyKey)
                        }
                        // A missing image is only logged; the notification still posts in text
                        // format.
                        if (imageUrl.isNullOrEmpty()) {
                            NotificationHelper.logBadPayload("frontpage_dealoftheday_app", "image")
                        }

                        // "text" when there is no image URL, otherwise "image". The same value
                        // goes into the intent extras and the tracking call.
                        val formatType = if (imageUrl.isEmpty()) "text" else "image"
                        // Worked case: if getDelayMs() returns 41, the notification uses id 41 and
                        // the counter moves to 42. 42 is the value read later for the
                        // PendingIntent request code, and the next deal notification gets id 42.
                        val id = InboxDelayNotifier.getDelayMs() // notification id for this channel
                        InboxDelayNotifier.setDelayMs(id + 1)

                        val actionIntent = Intent(context, DotdSubStreamActivity::class.java)

                        val bundle = Bundle()
                        bundle.putString("notification_msg", dealOfDayTitle)
                        bundle.putString("notification_topic", "frontpage_dealoftheday_app")
                        bundle.putString("notification_shadowfax_meta_mid", dcsfxMetaId)
                        bundle.putString("notification_publish_time", publishTime)
                        bundle.putString("notification_format", formatType)
                        actionIntent.putExtras(bundle)

                        val intent = ViewUtils2.putSessionAttribution(actionIntent, com.quatador.mobile.analytics.SessionEnums.SessionType.NOTIFICATION, "Deal of the Day")
                        val stackBuilder = TaskStackBuilder.create(context)
                        stackBuilder.addNextIntentWithParentStack(intent)

                        NotificationHelper.publishNotification(context, id,
                                "frontpage_dealoftheday_app", dealOfDayTitle, dealOfDayBody,
                                imageUrl, stackBuilder.getPendingIntent(InboxDelayNotifier.getDelayMs(), PendingIntent.FLAG_UPDATE_CURRENT))

                        dealOfDayTitle?.let{
                            NotificationHelper.trackNotificationReceived(dcsfxMetaId, null, dealOfDayTitle, "Deal of the Day", formatType, "frontpage_dealoftheday_app", publishTime)
                        }
                    }
                } else if (channel == "frontpage_videooftheday_app") {
                    val videoOfDayTitle = endpoint.optString("title")
                    val videoOfDayBody = endpoint.optString(NotificationHelper.bodyKey)
                    val contentUuid = endpoint.optString(NotificationHelper.contentUuidKey)
                    val imageUrl = endpoint.optString("image")
                    publishTime = endpoint.optString("publish_time")
                    val oathNotifId = endpoint.optString("notification_id")

                    val dcsfxMetaId = if (TextUtils.isEmpty(oathNotifId)) rmeta else oathNotifId
                    // Checks run in order: a content UUID is required first, then at least one of
                    // title or body. Only after both pass is the UUID registered.
                    if (contentUuid.isNullOrEmpty()) {
                        // Client payload error - no point parsing anything else
                        NotificationHelper.logBadPayload("frontpage_videooftheday_app", NotificationHelper.contentUuidKey)
                    } else if (videoOfDayTitle.isNullOrEmpty() && videoOfDayBody.isNullOrEmpty()) {
                        // Client payload error - no point parsing anything else
                        NotificationHelper.logBadPayload("frontpage_videooftheday_app", "title")
                        NotificationHelper.logBadPayload("frontpage_videooftheday_app", NotificationHelper.bodyKey)
                    } else {
                        // The id that registerUuid returns is stored in LocalNotifier and read
                        // back next. That stored value becomes both the notification id and the
                        // PendingIntent request code.
                        LocalNotifier.setDelayMs(NotificationHelper.registerUuid(contentUuid, "frontpage_videooftheday_app"))
                        val cleverId = LocalNotifier.getDelayMs()
                        if (cleverId != -1) { // skip if the uuid could not be registered
                            if (videoOfDayTitle.isNullOrEmpty()) {
                                NotificationHelper.logBadPayload("frontpage_videooftheday_app", "title")
                            }
                            if (videoOfDayBody.isNullOrEmpty()) {
                                NotificationHelper.logBadPayload("frontpage_videooftheday_app", NotificationHelper.bodyKey)
                            }

                            val formatType = if (imageUrl.isEmpty()) "text" else "image"
                            val id = LocalNotifier.getDelayMs()
                            if (contentUuid == null) {
                                throw IllegalArgumentException("seedId cannot be null")
                            }
                            val videoIds = ArrayList<String>()
                            videoIds.add(contentUuid)
                            // Tapping opens the lightbox activity with a one-item video list and
                            // autoplay on. The notification metadata is added as extras for
                            // tracking.
                            val actionIntent = Intent(context, YahooAppLightboxActivity::class.java)
                            actionIntent.putStringArrayListExtra(
                                    "yahoo.lightbox_video_list",
                                    videoIds)
                            actionIntent.putExtra("yahoo.video.experience_name", "lightbox")
                            actionIntent.putExtra("yahoo.autoplay_preference", true)

                            actionIntent.putExtra("notification_msg", videoOfDayTitle)
                            actionIntent.putExtra("notification_topic", "frontpage_videooftheday_app")
                            actionIntent.putExtra("notification_shadowfax_meta_mid", dcsfxMetaId)
                            actionIntent.putExtra("notification_publish_time", publishTime)
                            actionIntent.putExtra("notification_uuid", contentUuid)
                            actionIntent.putExtra("notification_format", formatType)

                            val activityIntent = Intent(context, MainActivity::class.java)
                            val activityIntentBundle = Bundle()
                            activityIntentBundle.putBoolean("navigate_to_video_tab", true)
                            activityIntentBundle.putString("notification_video_tab_title", videoOfDayTitle)
                            activityIntent.putExtras(activityIntentBundle)

                            // Only the lightbox intent, with session attribution added, goes into
                            // the task stack, together with its declared parents.
                            val intent = ViewUtils2.putSessionAttribution(actionIntent, com.quatador.mobile.analytics.SessionEnums.SessionType.NOTIFICATION, "Video of the Day")
                            val stackBuilder = TaskStackBuilder.create(context)
                            stackBuilder.addNextIntentWithParentStack(intent)

                            NotificationHelper.publishNotification(context, id,
                                    "frontpage_videooftheday_app", videoOfDayTitle, videoOfDayBody,
                                    imageUrl, stackBuilder.getPendingIntent(LocalNotifier.getDelayMs(), PendingIntent.FLAG_UPDATE_CURRENT))

                            videoOfDayTitle?.let{
                                // Unlike the other channels, this passes the content UUID to
                                // tracking.
                                NotificationHelper.trackNotificationReceived(dcsfxMetaId, contentUuid, videoOfDayTitle, "Video of the Day", formatType, "frontpage_videooftheday_app", publishTime)
                            }
                        }
                    }

                } else if (channel == "frontpage_justforyou_app") {
                    NewsNotificationHelper.showArticleNotification(context, endpoint, "just_for_you", rmeta, "Just For You", notifier)
                } else if (channel == "frontpage_ml_app") {
                    // The category field becomes the notification label, and a missing category
                    // gives "".
                    val topic = endpoint.optString("category")
                    NewsNotificationHelper.showArticleNotification(context, endpoint, "frontpage_ml_app", rmeta, topic, notifier)
                } else {
                    // Any channel not matched above, including an empty or missing one, is shown
                    // through the breaking news notifier.
                    BreakingNewsNotifier.showBreakingNews(context, endpoint, "breaking_news", rmeta, notifier)
                }
            } catch (e: Exception) {
                // Exceptions thrown synchronously by any branch, such as JSONException from a
                // builder, are logged here, and that message produces no notification.
                YCrashManager.logHandledException(e)
            }
        }
    }
}
