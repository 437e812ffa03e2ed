/*
 * Keeps a pair of A1/A3 cookie strings for each account and a device-wide pair, persists them in
 * two SharedPreferences files, and rewrites their Domain attribute for each configured top-level
 * domain. Callers pick the active account with setCurrentAccount, store server-issued cookies with
 * saveAccountCookies, and read with getCurrentCookie, getAllCookies or getCookieForUrl. Every read
 * goes through cookiesByAccount, then stored preferences, then a newly generated device pair.
 * Domain-specific copies are cached and dropped whenever the current account, the current
 * account's cookie or the domain list changes. Observers are told of changes on a shared
 * single-thread executor.
 */
package com.garvevia.session

import android.content.Context
import android.content.SharedPreferences
import com.garvevia.session.store.CookieStore
import com.quatador.mobile.privacy.PrivacyCache
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.net.URI
import java.net.URISyntaxException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class CookieProvider private constructor(context: Context) : CookieStore {

    /**
     * Holds the application context weakly; once it is cleared every preferences helper returns
     * null, so reads fall back to the in-memory maps and writes are silently skipped.
     */
    private var contextRef: WeakReference<Context>
    private val observers: MutableList<CookieChangeObserver> = CopyOnWriteArrayList()
    private val logTag = "ACookieProvider"
    /**
     * Account id to cookie pair, where the id "device" holds the device-wide pair; lookups
     * normalise a null id to "device" first.
     */
    private val cookiesByAccount = ConcurrentHashMap<String?, CookieSession>()
    private val cookiesByDomain = ConcurrentHashMap<String?, CookieSession>()
    private var currentAccount: String? = null
    private var topLevelDomains: Set<String> = setOf()
    /**
     * One pair per top-level domain for the current account; an empty set means "not computed",
     * not "no domains".
     */
    private var cachedDomainCookies: MutableSet<CookieSession> = HashSet()

    /**
     * Restores the last selected account, which is "device" when nothing was saved, and the last
     * domain list, which falls back to the built-in set.
     */
    init {
        contextRef = WeakReference(context.applicationContext)
        currentAccount = getDefaultPrefs()?.getString(
            PREFS_KEY_CURRENT_ACCOUNT,
            A_COOKIE_TYPE_DEFAULT
        )
        // An explicit NullPointerException is thrown when the default preferences cannot be
        // opened, so construction fails instead of leaving the domain set empty.
        topLevelDomains = getDefaultPrefs()?.getStringSet(
            PREFS_KEY_TOP_LEVEL_DOMAINS,
            DEFAULT_TOP_LEVEL_DOMAINS
        ) ?: throw NullPointerException()
    }

    /**
     * For a non-null new account, its pair is loaded or created, observers are notified and the
     * pair is copied into the "device" slot in memory and in storage. The caches are cleared
     * before currentAccount is reassigned; this is safe because the lock keeps readers out until
     * both are done. A null account leaves the device slot untouched and later resolves to
     * "device".
     */
    @Synchronized
    fun setCurrentAccount(currentAccount: String?) {
        if (currentAccount != this.currentAccount) {
            Logger.log(
                logTag,
                "Current account changed. Before: " + this.currentAccount + ". After: " + currentAccount
            )
            if (currentAccount != null) {
                val currentCookie = getCookieForAccount(currentAccount)
                notifyCookieChange(currentCookie)
                Logger.log(
                        logTag,
                "Sync device cookie with current account: $currentAccount"
                )
                Logger.log(
                    logTag,
                    "Save A Cookie of account: " + A_COOKIE_TYPE_DEFAULT + ". Cookie: " + currentCookie.a1CookieString + "; " + currentCookie.a3CookieString
                )
                cookiesByAccount[A_COOKIE_TYPE_DEFAULT] = currentCookie
                saveCookieData(A_COOKIE_TYPE_DEFAULT, currentCookie)
            }
            getDefaultPrefs()?.edit()?.putString(PREFS_KEY_CURRENT_ACCOUNT, currentAccount)
                ?.apply()
            clearCaches()
            this.currentAccount = currentAccount
        }
    }

    /**
     * Empty sets are ignored, so a config without domains keeps the previous list; a real change
     * invalidates both caches before they could serve pairs rewritten for removed domains.
     */
    @Synchronized
    private fun setTopLevelDomains(topLevelDomains: Set<String>) {
        if (!topLevelDomains.isEmpty() && topLevelDomains != this.topLevelDomains) {
            clearCaches()
            this.topLevelDomains = topLevelDomains
            getDefaultPrefs()?.edit()?.putStringSet(PREFS_KEY_TOP_LEVEL_DOMAINS, topLevelDomains)?.apply()
        }
    }

    /**
     * The privacy link texts are written only while the context is still alive, whereas the domain
     * list is applied either way.
     */
    @Synchronized
    fun updateConfig(configJson: JSONObject) {
        val ctx = contextRef.get()
        if (ctx != null) {
            PrivacyCache.putString(ctx, "do_not_sell_link_text",
                configJson.optString("do_not_sell_link_text"))
            PrivacyCache.putString(ctx, "privacy_dashboard_link_text",
                configJson.optString("privacy_dashboard_link_text"))

        }
        val tlds = mutableSetOf<String>()
        val domainsJson = configJson.optJSONArray("top_level_domains")
        if (domainsJson != null) {
            for (i in 0 until domainsJson.length()) {
                val domain = domainsJson.optString(i)
                // Null or empty array entries are skipped, so an array holding only blanks
                // produces an empty set and is then ignored by setTopLevelDomains.
                if (!domain.isNullOrEmpty()) {
                    tlds.add(domainsJson.optString(i))
                }
            }
        }
        this.setTopLevelDomains(tlds)
    }

    /**
     * Creates and persists a device pair on first use if neither the current account nor the
     * device has one stored.
     */
    @Synchronized
    override fun getCurrentCookie(): CookieSession {
        Logger.log(
            logTag,
            "Getting A Cookie for current account: $currentAccount"
        )
        return getCookieForAccount(currentAccount)
    }

    /**
     * Builds one pair per top-level domain from the current account's cookies with Domain
     * replaced, and caches it. A copy is returned so callers cannot change the cache.
     */
    @Synchronized
    fun getAllCookies(): Set<CookieSession> {
        if (cachedDomainCookies.isNotEmpty()) {
            return cachedDomainCookies.toSet()
        } else {
            val allCookies = HashSet<CookieSession>()
            val currentCookie = getCurrentCookie()
            for (topLevelDomain in topLevelDomains) {
                val cookieStringA1 =
                    CookieSession.setAttribute(
                        currentCookie.a1CookieString,
                        "Domain",
                        topLevelDomain
                    )
                val cookieStringA3 =
                    CookieSession.setAttribute(
                        currentCookie.a3CookieString,
                        "Domain",
                        topLevelDomain
                    )
                allCookies.add(CookieSession(cookieStringA1, cookieStringA3))
            }
            cachedDomainCookies = allCookies
            return cachedDomainCookies.toSet()
        }
    }

    @Synchronized
    private fun getCookieForDomain(domain: String): CookieSession? {
        var result: CookieSession? = cookiesByDomain[domain]
        if (result == null) {
            val currentCookie = getCurrentCookie()
            // The first domain in set iteration order that matches wins. For example
            // "news.example.com" matches "example.com" through the ".example.com" suffix, while
            // "notexample.com" does not match. If nothing matches, null is returned and nothing is
            // cached, so the scan repeats on the next call.
            for (topLevelDomain in topLevelDomains) {
                // Matches the top level domain itself or any of its subdomains
                if (domain == topLevelDomain || domain.endsWith(".$topLevelDomain")) {
                    val cookieStringA1 = CookieSession.setAttribute(
                        currentCookie.a1CookieString,
                        "Domain", topLevelDomain
                    )
                    val cookieStringA3 = CookieSession.setAttribute(
                        currentCookie.a3CookieString,
                        "Domain", topLevelDomain
                    )
                    result = CookieSession(cookieStringA1, cookieStringA3)
                    break
                }
            }
            if (result != null) {
                cookiesByDomain[domain] = result
            }
        }
        return result
    }

    /**
     * Returns null both for URLs without a host, such as "mailto:x", and for URLs that fail to
     * parse, which are only logged.
     */
    @Synchronized
    fun getCookieForUrl(urlString: String): CookieSession? {
        var result: CookieSession? = null
        try {
            var host = URI(urlString).host ?: return null
            if (host.startsWith("www.")) {
                host = host.substring(4)
            }
            result = getCookieForDomain(host)
        } catch (e: URISyntaxException) {
            Logger.log(logTag, "Syntax error for URL: $urlString")
        }
        return result
    }

    /**
     * Reads the "last_promoted" slot from storage, or seeds it from the device pair, without going
     * through cookiesByAccount.
     */
    @Synchronized
    fun getLastPromotedCookie(): CookieSession {
        Logger.log(
            logTag,
            "Getting A Cookie for account: $A_COOKIE_TYPE_LAST"
        )
        return getOrCreateAccountCookie(A_COOKIE_TYPE_LAST)
    }

    @Synchronized
    fun addObserver(observer: CookieChangeObserver) {
        observers.add(observer)
    }

    /**
     * Max-Age is removed from both strings before anything is stored, so the saved cookies carry
     * no lifetime from that attribute. The pair is always recorded as "last_promoted" and under
     * the account, where a null account means "device".
     */
    @Synchronized
    fun saveAccountCookies(account: String?, cookieStringA1: String, cookieStringA3: String) {
        val cookieStringA1WithoutExpiry =
            CookieSession.removeAttribute(cookieStringA1, "Max-Age")
        val cookieStringA3WithoutExpiry =
            CookieSession.removeAttribute(cookieStringA3, "Max-Age")
        val cookie =
            CookieSession(cookieStringA1WithoutExpiry, cookieStringA3WithoutExpiry)
        Logger.log(
            logTag,
            "Saving A Cookie of account: " + A_COOKIE_TYPE_LAST + ". Cookie: " + cookie.a1CookieString + ";" + cookie.a3CookieString
        )
        saveCookieData(A_COOKIE_TYPE_LAST, cookie)

        cookiesByAccount[orDefaultAccount(account)] = cookie
        saveCookieData(orDefaultAccount(account), cookie)
        Logger.log(
            logTag,
            "Saving A Cookie of account: " + orDefaultAccount(account) + ". Cookie: " + cookie.a1CookieString + "; " + cookie.a3CookieString
        )

        // Both sides are normalised, so a null account matches a null current account, and
        // "device" matches both of them.
        if (orDefaultAccount(account) == orDefaultAccount(currentAccount)) {
            notifyCookieChange(cookie)

            // Keeps the device slot equal to the active account's cookie, matching what
            // setCurrentAccount does on a switch.
            if (currentAccount != A_COOKIE_TYPE_DEFAULT) {
                cookiesByAccount[A_COOKIE_TYPE_DEFAULT] = cookie
                saveCookieData(A_COOKIE_TYPE_DEFAULT, cookie)
                Logger.log(
                                        logTag,
                    "Sync device cookie with current account: $currentAccount"
                )
                Logger.log(
                    logTag,
                    "Saving A Cookie of account: " + A_COOKIE_TYPE_DEFAULT + ". Cookie: " + cookie.a1CookieString + "; " + cookie.a3CookieString
                )
            }

            // Domain copies were built from the old pair for this account, so they must be rebuilt
            // on the next read.
            clearCaches()
        }
    }

    @Synchronized
    fun removeCookie(account: String) {
        // Both the stored entry and the entry held in cookiesByAccount are removed.
        cookiesByAccount.remove(account)
        getCookiePrefs()?.edit()?.remove(getPrefsKey(account))?.apply()
    }

    /**
     * Only the current account's cookie reaches here; the observers receive no argument and must
     * read the new value themselves.
     */
    private fun notifyCookieChange(cookie: CookieSession) {
        Logger.log(
            logTag,
            "Trying to notify cookie change. New A1 Cookie: " + cookie.a1CookieString + ". New A3 Cookie: " + cookie.a3CookieString + ". New A1S Cookie: " + cookie.buildA1CookieHeader()
        )

        // Runs on the shared single-thread executor, so callbacks run in order, off the caller's
        // thread, and never inside this object's lock.
        notifyExecutor.execute {
            for (observer in observers) {
                observer.onCookieChanged()
            }
        }
    }

    /**
     * Missing entries resolve in this order: memory, then the stored pair under the account, then
     * the device pair. A new account therefore starts with a copy of the device cookie.
     */
    private fun getCookieForAccount(accountId: String?): CookieSession {
        val account = orDefaultAccount(accountId)
        var result = cookiesByAccount[account]
        if (result == null) {
            result = if (account == A_COOKIE_TYPE_DEFAULT) {
                getOrCreateDeviceCookie()
            } else {
                getOrCreateAccountCookie(account)
            }
            // Caches the pair so later calls skip the preference reads.
            cookiesByAccount[account] = result
        }
        // Returns a new CookieSession built from the same strings rather than the cached instance.
        return CookieSession(result.a1CookieString, result.a3CookieString)
    }

    private fun clearCaches() {
        cachedDomainCookies.clear()
        cookiesByDomain.clear()
    }

    /**
     * On first use the device pair is also written under this account's key, so the account keeps
     * it even if the device pair changes later.
     */
    private fun getOrCreateAccountCookie(accountGuid: String): CookieSession {
        val existingCookieData = loadCookieData(accountGuid)
        return if (existingCookieData == null) {
            getOrCreateDeviceCookie().also { saveCookieData(accountGuid, it) }
        } else {
            existingCookieData
        }
    }

    /**
     * Generates and persists a device pair only when nothing is stored under "device".
     */
    private fun getOrCreateDeviceCookie(): CookieSession {
        val existingCookieData = loadCookieData(A_COOKIE_TYPE_DEFAULT)
        return if (existingCookieData == null) {
            generateCookie().also { saveCookieData(A_COOKIE_TYPE_DEFAULT, it) }
        } else {
            existingCookieData
        }
    }

    /**
     * Each of the A1 and A3 values comes from its own CookieValueGenerator instance.
     */
    private fun generateCookie(): CookieSession {
        val cookieStringA1 = buildCookieString(
            COOKIE_TYPE_A1,
            CookieValueGenerator()
        )
        val cookieStringA3 = buildCookieString(
            COOKIE_TYPE_A3,
            CookieValueGenerator()
        )
        CookieSession(cookieStringA1, cookieStringA3).let { ret ->
            Logger.log(
                logTag,
                "New V0 A Cookie generated: " + ret.a1CookieString + "; " + ret.a3CookieString
            )
            return ret
        }
    }

    /**
     * The pair is stored as a string set under a key derived from the account id, and apply()
     * writes it asynchronously.
     */
    private fun saveCookieData(accountGuid: String, cookieData: CookieSession) {
        getCookiePrefs()
            ?.edit()
            ?.putStringSet(getPrefsKey(accountGuid), cookieData.cookieStrings)
            ?.apply()
    }

    /**
     * Returns null when no set is stored, which makes the callers create and save a pair.
     */
    private fun loadCookieData(accountGuid: String): CookieSession? {
        getCookiePrefs()?.getStringSet(getPrefsKey(accountGuid), null)?.let {
            return CookieSession.fromCookieStrings(it)
        }
        return null
    }

    /**
     * The cookie pairs live in their own file, apart from the account and domain settings in the
     * default file.
     */
    private fun getCookiePrefs(): SharedPreferences? {
        return contextRef.get()?.getSharedPreferences("acookie_provider_cookie_data", Context.MODE_PRIVATE)
    }

    private fun getDefaultPrefs(): SharedPreferences? {
        return contextRef.get()?.getSharedPreferences("acookie_provider_default", Context.MODE_PRIVATE)
    }

    companion object {
        internal const val A_COOKIE_TYPE_DEFAULT: String = "device"
        private const val A_COOKIE_TYPE_LAST: String = "last_promoted"
        private const val COOKIE_TYPE_A1: String = "A1"
        private const val COOKIE_TYPE_A3: String = "A3"
        private const val PREFS_KEY_CURRENT_ACCOUNT = "acookie_provider_current_account"
        private const val PREFS_KEY_TOP_LEVEL_DOMAINS = "acookie_provider_top_level_domains"
        private val ONE_YEAR_SECONDS = TimeUnit.DAYS.toSeconds(365L)

        /**
         * Shared by all instances and created when the companion is first used.
         */
        private val notifyExecutor: ExecutorService = Executors.newSingleThreadExecutor()

        private val DEFAULT_TOP_LEVEL_DOMAINS = setOf<String>(
            "yahoo.com", "flickr.com", "yahoo.net", "yahoo.com.tw", "yahoo.com.hk",
            "aol.com", "leaguetv.com", "advertising.com", "247.vacations", "anyprice.com",
            "aol.ca", "aol.co.uk", "aol.de", "aol.fr", "aol.jp",
            "aolcdn.com", "aollistens.com", "aolsearch.com", "autos.parts", "autos24-7.com",
            "baby.guide", "cambio.com", "chowist.com", "citypedia.com", "compuserve.com",
            "couponbear.com", "dailyfinance.com", "diylife.com", "enow.com", "fashion.life",
            "fast.rentals", "find.furniture", "foodbegood.com", "furniture.deals", "gamer.site",
            "getnetscape.com", "glamorbank.com", "going.com", "golocal.guru", "greendaily.com",
            "health.zone", "health247.com", "homesessive.com", "housingwatch.com", "insurance24-7.com",
            "intoautos.com", "job-sift.com", "jsyk.com", "kitchepedia.com", "know-legal.com",
            "learn-247.com", "luxist.com", "money-a2z.com", "mydaily.com", "netdeals.com",
            "netfind.com", "netscape.com", "onebyaol.com", "pets.world", "see-it.live",
            "shopfone.com", "sport-king.com", "tech24.deals", "tech247.co", "thegifts.co",
            "think24-7.com", "viral.site", "when.com", "wow.com", "talktalk.co.uk",
            "tiscali.co.uk", "huffingtonpost.ca", "huffingtonpost.com", "huffpost.com",
            "huffingtonpost.com.au", "huffingtonpost.in", "huffingtonpost.co.uk",
            "huffpostbrasil.com", "mellabex.com", "fearuswomen.com", "ryotlab.com", "ryotstudio.co.uk",
            "autoblog.com", "buildseries.com", "builtbygirls.com", "engadget.com", "makers.com",
            "mapquest.com", "rivals.com", "techcrunch.com", "quatador.com"
        )

        @Volatile
        private var instance: CookieProvider? = null

        @JvmStatic
        fun getInstance(context: Context): CookieProvider? {
            if (instance == null) {
                synchronized(CookieProvider::class.java) {
                    Logger.initialize(context)
                    if (instance == null) {
                        instance = CookieProvider(context)
                    }
                }
            }
            return instance
        }

        /**
         * Builds a Set-Cookie style string "<type>=<value>; Path=/; Domain=<fixed>; Secure;
         * HttpOnly", which getAllCookies and getCookieForDomain later rewrite for each domain.
         */
        private fun buildCookieString(cookieType: String, valueGenerator: CookieValueGenerator): String {

            val cookieValue = valueGenerator.generate()
            var ret = "$cookieType=$cookieValue"

            ret += "; Path=/"

            ret += "; Domain=yahoo.com"

            ret += "; Secure"
            ret += "; HttpOnly"

            // A1 gets "SameSite=Lax", A3 gets "SameSite=None", and any other type gets no SameSite
            // attribute.
            val sameSite: String? = when(cookieType) {
                COOKIE_TYPE_A1 -> {
                    "Lax"
                }
                COOKIE_TYPE_A3 -> {
                    "None"
                }
                else -> {
                    null
                }
            }
            sameSite?.let {
                ret += "; SameSite=$it"
            }

            return ret
        }

        /**
         * For example the account "device" is stored under "ACookieProvider_CookieData_device".
         */
        private fun getPrefsKey(accountGuid: String): String = "ACookieProvider_CookieData_$accountGuid"

        /**
         * Used everywhere an account id is looked up, so null and "device" always share the same
         * slot.
         */
        private fun orDefaultAccount(account: String?): String =
            account ?: A_COOKIE_TYPE_DEFAULT
    }
}
