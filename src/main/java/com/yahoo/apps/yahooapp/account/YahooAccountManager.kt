package com.yahoo.apps.yahooapp.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.webkit.CookieManager
import android.widget.Toast
import com.garvevia.session.CookieProvider
import com.quatador.mobile.platform.phoenix.core.AuthIntents
import com.quatador.mobile.platform.phoenix.core.ManageAccountsActivity
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.AccountRepository
import com.quatador.mobile.platform.phoenix.core.AccountStore
import com.quatador.mobile.platform.phoenix.core.Account2
import com.quatador.mobile.platform.phoenix.core.ResultCallback
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.injection2.CrumbFetcher
import com.yahoo.apps.yahooapp.navigation.ToolbarHost
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.ShareUtils
import com.yahoo.apps.yahooapp.util.TechCrunchTopicsStore
import com.yahoo.apps.yahooapp.view.canvass.CanvassManager
import com.yahoo.cookie.CookieProviderFactory
import com.yahoo.canvass.theme.RefreshCallback
import com.yahoo.canvass.theme.RefreshableTokenSource
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.net.HttpCookie
import java.util.Date
import java.util.HashMap
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * The primary entry point for account management.
 */
@Suppress("TooManyFunctions")
class YahooAccountManager(private val context: Context, private val yahooAppConfig: AppConfig,
                          private val crumbRepository: CrumbFetcher, private val sharedPreferences: SharedPreferences) {

    /**
     * The GUID field for the signed in account, if available, or an empty string otherwise.
     */
    private var cachedGuid: String

    /**
     * The username field for the signed in account, if available, or an empty string otherwise.
     */
    var username: String

    /**
     * The displayName field for the signed in account, if available, or an empty string otherwise.
     */
    var displayName: String

    /**
     * The account ID field for the signed in account, if available, or an empty string otherwise.
     */
    var accountId: String

    /**
     * The email field for the signed in account, if available, or an empty string otherwise.
     */
    var email: String

    /**
     * The URL for the user's avatar field, if available, or an empty string otherwise.
     */
    var avatarUrl: String

    var registeredDate: Date? = null

    /**
     * Starts sign-in only while the activity is alive. The result goes to that activity's
     * onActivityResult under LOGIN_REQUEST_CODE. Otherwise a toast is shown and nothing is
     * started.
     */
    fun signIn(activity: Activity) {
        if (AppUtils.Helpers.isActivityAlive(activity)) {
            val signInIntent = AuthIntents.LoginAuthIntentBuilder().resolveIntent(activity)
            activity.startActivityForResult (signInIntent, LOGIN_REQUEST_CODE)
        } else {
            Toast.makeText(context, context.resources.getString(R.string.cannot_signin), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Request codes let the host activity tell sign-in results from switcher results, so they
         * must stay distinct.
         */
        private const val LOGIN_REQUEST_CODE = 1000
        private const val ACCOUNT_SWITCHER_REQUEST_CODE = 1002
        /**
         * Config key, in minutes; refreshCookiesIfExpiring falls back to 10 when it is absent.
         */
        private const val KEY_COOKIE_REFRESH_THRESHOLD = "key_cookie_refresh_threshold"

        /**
         * Held weakly, so storing the host here does not keep it from being collected.
         */
        private var activityRef: WeakReference<ToolbarHost>? = null
        private var callback: Runnable? = null
        fun setCallback(callback: Runnable) {
            this.callback = callback
        }
        fun setActivityRef(newRef: WeakReference<ToolbarHost>) {
            this.activityRef = newRef
        }

        fun getActivityRef(): WeakReference<ToolbarHost>? {
            return activityRef
        }

        /**
         * Where the sign-in was started from; reset to "unknown" after a successful login.
         */
        private var source: String = "unknown"
        fun setSignInSource(newSource: String) {
             source = newSource
        }

        private val emailPattern: Pattern = Pattern.compile("(?=.*@yahoo\\.)|(?=.*@ymail\\.)")
        fun readYCookie(yahoo: YahooAccountManager): String? {
            // Returns the cookie's whole toString form with its name prefix, unlike
            // getCookieParams, which drops the first two characters.
            return yahoo.getCookieValue("Y")
        }

        fun readTCookie(yahoo: YahooAccountManager): String? {
            return yahoo.getCookieValue("T")
        }

        /**
         * Notifies the listeners that the account cookies have been refreshed.
         * @param yahoo YahooAccountManager
         */
        fun notifyCookiesRefreshed(yahoo: YahooAccountManager) {
            // Both branches do the same thing: call onLogin on every listener the WeakHashMap
            // still holds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                yahoo.listeners.forEach { listener: Map.Entry<AccountCallback, WeakReference<Activity>?> ->
                    listener.key?.let {
                        it.onLogin()
                    }
                }
            } else {
                yahoo.listeners.forEach { listener: Map.Entry<AccountCallback, WeakReference<Activity>?> ->
                    listener.key?.onLogin()
                }
            }
        }

        /**
         * Notifies the listeners that the account cookies could not be refreshed.
         * @param yahoo YahooAccountManager
         */
        fun notifyCookiesRefreshFailed(yahoo: YahooAccountManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                yahoo.listeners.forEach { listener: Map.Entry<AccountCallback, WeakReference<Activity>?> ->
                    listener.key?.let {
                        it.onLogout()
                    }
                }
            } else {
                yahoo.listeners.forEach { listener: Map.Entry<AccountCallback, WeakReference<Activity>?> ->
                    listener.key?.onLogout()
                }
            }
        }

        /**
         * Stores the B cookie and, while signed out, also sets it in the WebView cookie manager.
         * @param yahoo YahooAccountManager
         * @param B HttpCookie B cookie object
         */
        fun setBCookie(yahoo: YahooAccountManager, B: HttpCookie) {
            // Example: value "abc" becomes "abc; path=/; domain=.yahoo.com".
            val bCookieVal = B.value + "; path=/; domain=.yahoo.com"
            val bCookie = HttpCookie("B", bCookieVal)
            CookieProviderFactory.getInstance(yahoo.context).refreshCookies(bCookie, null, BCookieCallback)

            val cookies = HashMap<String, String>()
            cookies["B"] = bCookieVal
            // Only while signed out is the raw value kept in AccountCookies and written to the
            // WebView cookie store. The WebView gets the original cookie's domain and toString,
            // not the decorated value.
            if (!yahoo.isLoggedIn) {
                AccountCookies.bCookie = B.value
                try {
                    val cm = CookieManager.getInstance()
                    cm.setAcceptCookie(true)
                    cm.setCookie(B.domain, B.toString())
                } catch (e: PackageManager.NameNotFoundException) {
                    YCrashManager.logHandledException(e)
                }
            }
        }
    }

    private val accountManager: AccountRepository
    /**
     * Keys are weak, so a listener nothing else references drops out. The value weakly holds the
     * activity handed to onLoginActivity, or is null for listeners added without one.
     */
    private val listeners: WeakHashMap<AccountCallback, WeakReference<Activity>?> = WeakHashMap()

    /**
     * Initializers run in textual order: accountManager must be set here before the later init
     * block reads currentAccount.
     */
    init {
        accountManager = AccountStore.getInstance(context)
        username = ""
        displayName = ""
        accountId = ""
        email = ""
        avatarUrl = ""
        cachedGuid = ""
    }

    /**
     * Shared by refreshCookies and refreshCookiesIfExpiring. On success state is reloaded before
     * listeners get onLogin; on error they get onLogout.
     */
    private val loginCallback = object : ResultCallback {
        override fun onSuccess() {
            Log.debug("YahooAccountManager", "Account cookies have been refreshed.")
            refreshAccountState()
            notifyCookiesRefreshed(this@YahooAccountManager)
        }

        override fun onError(errorCode: Int) {
            YCrashManager.logHandledException(Error("Cookies were not updated because of error code $errorCode"))
            notifyCookiesRefreshFailed(this@YahooAccountManager)
        }
    }

    val canvassCallback: RefreshableTokenSource = object : RefreshableTokenSource {

        // With no account, failure is reported at once through onFailed() and no refresh is attempted.
        override fun registerCallback(cookieRefreshListener: RefreshCallback) {
            val currentAccount = currentAccount
            if (currentAccount != null) {
                currentAccount.refreshTokens(context, CookieRefreshRelay(cookieRefreshListener))
            } else {
                cookieRefreshListener.onFailed()
            }
        }

        override fun getToken(): String {
            return readYCookie(this@YahooAccountManager) + ";" + readTCookie(this@YahooAccountManager) + ";"
        }
    }

    /**
     * Must stay above the init block below; otherwise updateCookies there would still see null and
     * skip start().
     */
    private val uiHelper: CanvassManager? = if (yahooAppConfig.isCommentsEnabled) CanvassManager(context, this) else null

    init {
        // Reading currentAccount may persist the first known account as current. avatarUrl and
        // registeredDate stay unset until refreshAccountState runs.
        val currentAccount = currentAccount
        if (currentAccount != null) {
            if (isLoggedIn) {
                updateCookies()
                this.accountId = currentAccount.username ?: ""
                this.username = currentAccount.username ?: ""
                this.displayName = currentAccount.fullName ?: ""
                this.email = currentAccount.email ?: ""
                this.cachedGuid = loadGuid()
            }
        }

        // Load the B cookie when the app starts
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val bCookie = CookieProviderFactory.getInstance(context).cookieResult.primaryCookie
                val value = bCookie.value
                // A null or empty B value is logged and not stored.
                if (value != null && value.isNotEmpty()) {
                    setBCookie (this@YahooAccountManager, CookieProviderFactory.getInstance(context).cookieResult.primaryCookie)
                } else {
                    YCrashManager.logHandledException(Exception("Error when bCookie requested"))
                }
            } catch (e: Exception) {
                YCrashManager.logHandledException(e)
            }
        }

        // Load the A1 and A3 cookies when the app starts
        GlobalScope.launch (Dispatchers.IO) {
            try {
                // A null provider throws here and is logged by the catch below.
                val cookieProvider = CookieProvider.getInstance(context)!!
                val cookieSession = cookieProvider.getCurrentCookie()
                val A1 = cookieSession.a1Cookie
                val A3 = cookieSession.a3Cookie
                val cookies = listOf(A1, A3)
                AccountCookies.setCookieList(cookies)
                AccountCookies.setA1Value(A1)
                AccountCookies.setA3Value(A3)
            } catch (e: Exception) {
                YCrashManager.logHandledException(e)
            }
        }
    }

    /**
     * The new id is persisted first; logout() only clears local state. A null or empty id logs out
     * only if someone was signed in. The same id again does nothing further.
     */
    fun onLogin(newAccountId: String?) {
        CurrentAccount.set(context, newAccountId)
        if (!newAccountId.isNullOrEmpty()) {
            if (newAccountId != accountId) {
                // Switching accounts clears the previous user's caches before the new account's
                // state is loaded.
                if (accountId.isNotEmpty()) {
                    // Log out the current user before logging in the new one
                    logout()
                }
                Log.debug("YahooAccountManager", "---> onLogin")
                refreshAccountState()
                val videoManager = ComponentHolder.component.videoManager
                videoManager.addCookies()
                Analytics
                        .event("login_success", com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.TAP)
                        .param("p_sec", "techcrunch")
                        .send()
                // Resets the sign-in source once a new login has been handled.
                source = "unknown"
                // The action a signed-out tap deferred to the sign-in runs once, now that it landed.
                callback.also { callback = null }?.run()
            }
        } else if (accountId.isNotEmpty()) {
            logout()
        }
    }

    /**
     * Every field falls back to "" when there is no account; registeredDate is only set when one
     * exists.
     */
    fun refreshAccountState() {
        this.cachedGuid = loadGuid()
        val account = this.currentAccount

        this.username = account?.username ?: ""
        this.displayName = account?.fullName ?: ""
        synchronized(accountId) {
            this.accountId = account?.username ?: ""
        }
        this.email = account?.email ?: ""
        this.avatarUrl = account?.imageUri ?: ""
        if (account != null) {
            try {
                // The value is treated as seconds: 86400 becomes 86,400,000 ms. Null becomes 0,
                // the epoch.
                this.registeredDate = Date((account.registrationTime ?: 0L) * 1000L)
            } catch (e: Exception) {
                YCrashManager.logHandledException(Exception("Error when parsing registered date"))
            }
        }

        updateCookies()

        // Listeners registered without an activity are skipped here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            listeners.forEach { listener: Map.Entry<AccountCallback, WeakReference<Activity>?> ->
                val activity = listener.value?.get()
                if (activity != null) {
                    listener.key?.let { it.onLoginActivity(activity) }
                }
            }
        } else {
            listeners.forEach { listener: Map.Entry<AccountCallback, WeakReference<Activity>?> ->
                val activity = listener.value?.get()
                if (activity != null) {
                    listener.key?.onLoginActivity(activity)
                }
            }
        }
    }

    private fun updateCookies() {
        val ytCookies = getCookieParams()
        // Y and T are stored only as a pair; see getCookieParams.
        if (ytCookies.isNotEmpty()) {
            AccountCookies.setYtCookies(ytCookies)
        }

        val currentAccount = currentAccount
        if (currentAccount != null) {
            // Comments start only when enabled and an account exists.
            if (uiHelper != null) {
                uiHelper!!.start()
            }

            AccountCookies.updateCookieString(currentAccount.cookies)
            AccountCookies.syncAccountCookies(currentAccount)
        }
    }

    /**
     * Goes through the currentAccount getter, so it can persist the first account as current.
     */
    val isLoggedIn: Boolean
        get() = currentAccount != null

    fun hasYahooEmail(): Boolean {
        return emailPattern.matcher(currentAccount?.email ?: "").find()
    }

    /**
     * Obtain the GUID field for the signed in account, if available, or an empty string otherwise.
     */
    private fun loadGuid(): String {
        val currentAccount = this.currentAccount
        if (currentAccount != null) {
            val guid = currentAccount.guid
            if (guid != null) {
                return guid
            }
        }
        return ""
    }

    /**
     * @return [Account2] for the currently logged in account, if any
     */
    val currentAccount: Account2?
        get() {
            // A stored id is looked up directly; an account signed out (its access token cleared,
            // as sign-out in manage accounts does) reads as none. Otherwise the
            // first signed-in account is used and saved as current. No accounts gives null.
            // Nothing is cached; each read queries the auth manager.
            val accountId = CurrentAccount.get(context)
            if (!TextUtils.isEmpty(accountId)) {
                return this.accountManager.getAccountByUsername(accountId ?: "")?.takeIf { it.accessToken != null }
            }
            val accounts = this.accountManager.loggedInAccounts
            val account = accounts.firstOrNull()
            if (account != null) {
                CurrentAccount.set(context, account.username)
            }
            return account
        }

    /**
     * @return the Y and T cookie values, without their name prefix, for the currently logged in account
     */
    private fun getCookieParams(): Map<String, String> {
        val Y = getCookieValue("Y")
        val T = getCookieValue("T")

        val cookies = HashMap<String, String>()

        // Both must be longer than two characters. The first two, e.g. "Y=", are stripped, so
        // "Y=abc" stores "abc".
        if (Y != null && Y.length > 2 && T != null && T.length > 2) {
            val yValue = Y.substring(2)
            val tValue = T.substring(2)
            cookies["Y"] = yValue
            cookies["T"] = tValue
        }

        return cookies
    }

    /**
     * @return the cookie with the given name for the currently logged in account, or null
     */
    private fun getCookieValue(name: String): String? {
        val currentAccount = currentAccount
        if (currentAccount != null && !TextUtils.isEmpty(name)) {
            val cookies = currentAccount.cookies
            for (cookie in cookies) {
                // Names match case-insensitively, and the first match wins.
                if (name.equals(cookie.name, ignoreCase = true)) {
                    return cookie.toString()
                }
            }
        }
        return null
    }

    /**
     * @return The GUID field for the signed in account, if available, or an empty string otherwise.
     */
    val guid: String
        get() {
            val currentAccount = currentAccount
            if (currentAccount != null) {
                return currentAccount.guid ?: ""
            }
            return ""
        }

    /**
     * @return The T Cookie field for the signed in account, if available, or an empty string otherwise.
     */
    val tCookie: String
        get() = this.getCookieValue("T") ?: ""

    /**
     * Open account settings.
     */
    fun openAccountSettings(context: Activity) {
        val account = currentAccount
        // The account is passed only when it is active; otherwise null goes to the auth manager.
        val settingsAccount = if (account != null && account.isActive) account else null
        val intent = accountManager.getTrapIntent(context, settingsAccount)
        if (intent != null) {
            ShareUtils.startActivitySafely(context, intent)
        }
    }

    fun openAccountSwitcher(activity: Activity) {
        val intent = Intent(context, ManageAccountsActivity::class.java)
        activity.startActivityForResult(intent, ACCOUNT_SWITCHER_REQUEST_CODE)
    }

    /**
     * Clears local caches and preferences, then the account fields. The account itself stays with
     * the auth manager.
     */
    private fun logout() {
        Log.debug("YahooAccountManager", "---> onLogout")
        if (uiHelper != null) {
            uiHelper!!.stop()
        }
        AccountCookies.clearCookies()
        // The signed-in user's data goes: video cookies, push tags, topics, search history,
        // coupons, bookmarks and the finance caches.
        ComponentHolder.component.run {
            videoManager.removeCookies()
            pushSubscriptionManager.unsubscribeCouponTag()
            appSettings.clearAllTopics()
            coreRepository.clearHistoryOnLogout()
            couponRepository.clearCache()
            networkMonitor.onLogout()
            tracker.clearCaches()
        }
        TechCrunchTopicsStore.clearSelectedTopics(sharedPreferences)
        clearAccountFields()
    }

    private fun clearAccountFields() {
        accountId = ""
        cachedGuid = ""
        username = ""
        displayName = ""
        email = ""
        avatarUrl = ""
        registeredDate = null
    }

    /**
     * Refresh account cookies.
     */
    fun refreshCookies() {
        if (isLoggedIn) {
            val currentAccount = currentAccount
            currentAccount?.refreshTokens(context, loginCallback)
        }
    }

    /**
     * Refresh account cookies if they're about to expire.
     * Cookies are configured to be refreshed
     * if the expiry time is within [yahooAppConfig] number of minutes from now.
     */
    fun refreshCookiesIfExpiring() {
        if (isLoggedIn) {
            val currentAccount = currentAccount
            currentAccount?.let {
                // p() is read as seconds. Example: an expiry 600 s ahead gives 600,000 ms, which
                // equals the default 10-minute threshold, so a refresh starts. Already expired
                // means a negative value, which always refreshes.
                val expiresInMillis = TimeUnit.MILLISECONDS.convert(it.credentialsExpiry, TimeUnit.SECONDS) - System.currentTimeMillis()
                val refreshThresholdMillis = TimeUnit.MILLISECONDS.convert(yahooAppConfig.config.getLong(KEY_COOKIE_REFRESH_THRESHOLD, 10),
                        TimeUnit.MINUTES)
                if (expiresInMillis <= refreshThresholdMillis) {
                    it.refreshTokens(context, loginCallback)
                }
            }
        }
    }

    /**
     * Adding the same listener again replaces its activity.
     */
    fun addListener(yahooAccountManagerLoginListener: AccountCallback, activity: Activity) {
        listeners[yahooAccountManagerLoginListener] = WeakReference(activity)
    }

    fun addListenerNoActivity(yahooAccountManagerLoginListener: AccountCallback) {
        listeners[yahooAccountManagerLoginListener] = null
    }

    fun removeListener(yahooAccountManagerLoginListener: AccountCallback) {
        listeners.remove(yahooAccountManagerLoginListener)
    }
}
