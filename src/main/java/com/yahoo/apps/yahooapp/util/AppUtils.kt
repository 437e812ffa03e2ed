/*
 * Collects mostly stateless helpers for Kotlin and Java callers: text and URL shaping, version and
 * user-agent lookup, keyboard and layout sizes, network and activity checks, image sharing, avatar
 * loading and a one-time saved-article migration. All logic lives in the AppUtils companion, where
 * @JvmStatic lets Java call AppUtils.f() without going through the companion. The nested and
 * top-level Helpers classes only forward to those companion methods, and the companion extends the
 * nested Helpers, so every name reaches the same code. The only mutable state is three private
 * boolean flags held in memory, which start false each time the process starts.
 */
package com.yahoo.apps.yahooapp.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Matrix
import android.graphics.Shader.TileMode
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quatador.mobile.ads.sponsoredmoments.manager.AdManager
import com.quatador.mobile.ads.sponsoredmoments.util.AutoPlayPolicy
import com.quatador.mobile.platform.phoenix.core.Account2
import com.quatador.mobile.privacy.SessionProvider
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.view.common.TextCircleDrawable
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.useragent.UserAgentApplication
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.ref.WeakReference
import java.net.URLEncoder
import kotlin.math.pow

class AppUtils {
    companion object : Helpers() {
        /**
         * Three independent in-memory flags; each is read by one getter and written by one setter
         * below, and nothing else in this class reads them.
         */
        private var sInitialized = false
        private var sReady = false
        private var sEnabled = false
        /**
         * Both store URIs are parsed once, when the companion is initialised, and the same Uri
         * instances are handed out by getMarketUri and getAmazonUri.
         */
        private val marketUri: Uri = Uri.parse("market://details?id=com.yahoo.apps.yahooapp")
        private val amazonUri: Uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.yahoo.apps.yahooapp")

        /** The companion under the names that Java callers read it by. */
        @JvmField val COMPANION: AppUtils.Companion = this
        @JvmField val companion: AppUtils.Companion = this

        @JvmStatic
        fun isInitialized() = sInitialized

        /**
         * Sets only the flag read by isInitialized; there is no way to clear it again, so it stays
         * true until the process ends.
         */
        @JvmStatic
        fun markTenInchTablet() {
            sInitialized = true
        }

        @JvmStatic
        fun isReady() = sReady

        /**
         * Sets only the flag read by isReady, and like the one above it can never be reset to
         * false.
         */
        @JvmStatic
        fun markSevenInchTablet() {
            sReady = true
        }

        @JvmStatic
        fun isTablet() = sEnabled

        /**
         * Unlike the other two flags, this one can be turned off again by passing false.
         */
        @JvmStatic
        fun setIsTablet(flag: Boolean) {
            sEnabled = flag
        }

        @JvmStatic
        fun isActivityAlive(activity: Activity?): Boolean {
            // A null activity counts as not alive, so callers can pass a possibly missing activity
            // without their own null check.
            return activity != null && !activity.isFinishing && !activity.isDestroyed
        }

        @JvmStatic
        fun isSdkAtLeast(sdk: Int): Boolean {
            return Build.VERSION.SDK_INT >= sdk
        }

        /**
         * Empty input is returned as is; e.g. "&amp;" becomes "&".
         */
        @JvmStatic
        fun unescapeHtml(escapedString: String): String {
            var unescaped = escapedString
            if (!TextUtils.isEmpty(escapedString)) {
                // From API 24 the overload that takes a mode flag is used; older devices fall back
                // to the deprecated single-argument form. Either way tags are dropped and entities
                // decoded, and only the plain text of the result is kept.
                if (isSdkAtLeast(Build.VERSION_CODES.N)) {
                    return Html.fromHtml(escapedString, Html.FROM_HTML_MODE_LEGACY).toString()
                }
                @Suppress("DEPRECATION")
                unescaped = Html.fromHtml(escapedString).toString()
            }
            return unescaped
        }

        /**
         * On API 28 and up the long version code is read; older devices widen the int code. A
         * missing package is logged and gives -1, which this class uses only in the fallback user
         * agent.
         */
        private fun getVersionCode(context: Context): Long {
            return try {
                val pi = context.packageManager.getPackageInfo(context.packageName, 0)
                if (isSdkAtLeast(Build.VERSION_CODES.P)) {
                    pi.longVersionCode
                } else {
                    @Suppress("DEPRECATION")
                    pi.versionCode.toLong()
                }
            } catch (e: PackageManager.NameNotFoundException) {
                YCrashManager.logHandledException(e)
                -1L
            }
        }

        @JvmStatic
        fun getVersionName(context: Context): String {
            return try {
                // A package with no version name gives "", and a lookup failure gives "0.0.1"
                // after logging, so callers always get a non-null string.
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                YCrashManager.logHandledException(e)
                "0.0.1"
            }
        }

        @JvmStatic
        fun getPackageName(context: Context): String {
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).packageName
            } catch (e: PackageManager.NameNotFoundException) {
                YCrashManager.logHandledException(e)
                "0.0.1"
            }
        }

        @JvmStatic
        fun getUserAgent(context: Context): String {
            // The provider's agent is used whenever it is non-empty; otherwise a string is built
            // from the version name followed by the version code in parentheses.
            val userAgent = UserAgentApplication.UserAgentProvider(context).getUserAgent(context)
            return if (!TextUtils.isEmpty(userAgent)) {
                userAgent.toString()
            } else {
                "Android Yahoo App ${getVersionName(context)} (${getVersionCode(context)})"
            }
        }

        @JvmStatic
        fun ensureHttps(url: String): String {
            var validUrl = url
            if (URLUtil.isHttpUrl(url)) {
                validUrl = url.replaceFirst("http://", "https://", ignoreCase = true)
            }
            return validUrl
        }

        @JvmStatic
        fun capitalizeFirst(s: String?): String {
            // Null gives "" and a one-character string comes back as is; otherwise the first
            // letter is upper-cased and the rest lower-cased in the default locale, e.g. "hELLO"
            // gives "Hello".
            if (s == null) return ""
            if (s.length <= 1) return s
            return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase()
        }

        @JvmStatic
        fun buildEncodedJson(valueMap: HashMap<String, Any>): String {
            // Builds a URL-encoded JSON object by hand: braces become %7B and %7D and quotes
            // become %22, while colons and commas stay literal. String values are URL-encoded in
            // UTF-8, so a space turns into "+", but keys are appended as they are. Pairs follow
            // HashMap iteration order; e.g. {q="x y"} gives "%7B%22q%22:%22x+y%22%7D".
            val jsonStrings = ArrayList<StringBuilder>(valueMap.size)
            for ((key, value) in valueMap) {
                val jsonStringBuilder = StringBuilder("")
                jsonStringBuilder.append("%22")
                jsonStringBuilder.append(key)
                    .append("%22")
                    .append(":")
                when (value) {
                    is String -> jsonStringBuilder.append("%22")
                        .append(
                            URLEncoder.encode(
                                value,
                                "UTF-8"
                            )
                        ).append("%22")
                    is Double -> jsonStringBuilder.append(value)
                    is Long -> jsonStringBuilder.append(value)
                    is Int -> jsonStringBuilder.append(value)
                }
                jsonStrings.add(jsonStringBuilder)
            }
            // An empty map gives "%7B%7D", the encoded form of {}.
            return if (jsonStrings.size > 0) {
                jsonStrings.joinToString(separator = ",", prefix = "%7B", postfix = "%7D")
            } else {
                "%7B%7D"
            }
        }

        @JvmStatic
        fun showKeyboard(view: View) {
            // The safe cast leaves imm null when the service is missing, so the call quietly does
            // nothing.
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(view, 0)
        }

        @JvmStatic
        fun hideKeyboard(view: View?) {
            // A null view or a missing input method service makes this a no-op, not an exception.
            val imm = view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            if (imm != null && view != null)
                imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        @JvmStatic
        fun roundTwoDecimals(d: Double): Double {
            // Scales by 100, rounds half up to a Long, then divides back as a Double; e.g. 3.14159
            // gives 314.159, then 314, then 3.14.
            val twoDecimalPlace = 10.0.pow(2)
            return Math.round(d * twoDecimalPlace) / twoDecimalPlace
        }

        @JvmStatic
        fun appendWebviewParams(url: String): String {
            var appendWebviewParams = url
            // Any "?" already in the URL means a query exists, so the markers are joined with "&";
            // e.g. "a.com/p?x=1" gives "a.com/p?x=1&webview=1&yahooapp=1".
            if (appendWebviewParams.contains("?")) {
                appendWebviewParams += "&webview=1&yahooapp=1"
            } else {
                appendWebviewParams += "?webview=1&yahooapp=1"
            }
            return appendWebviewParams
        }

        @JvmStatic
        fun isNetworkConnected(context: Context): Boolean {
            // Returns false when the service is not a ConnectivityManager or there is no active
            // network; otherwise it reports whether the active network is connected.
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            if (connectivityManager is ConnectivityManager) {
                val activeNetwork = connectivityManager.activeNetworkInfo
                if (activeNetwork != null)
                    return activeNetwork.isConnected
            }
            return false
        }

        /**
         * Text with its HTML tags removed and entities decoded; null gives "".
         */
        @JvmStatic
        fun stripHtml(text: String?): String = if (text == null) "" else unescapeHtml(text)

        /**
         * Protocol-relative URLs ("//host/a.jpg") get https, http URLs are upgraded to https.
         */
        @JvmStatic
        fun formatImageUrl(url: String): String = if (url.startsWith("//")) "https:$url" else ensureHttps(url)

        /**
         * Shop pages that do not work in a custom tab open in the web view instead.
         */
        @JvmStatic
        fun shouldUseCustomTab(url: String): Boolean = isNotShoprunner(url)

        /**
         * Gives the same answer as shouldUseCustomTab and supportsCustomTabs, so the one rule in
         * isNotShoprunner decides all three.
         */
        @JvmStatic
        fun shouldOpenInCustomTab(url: String): Boolean = shouldUseCustomTab(url)

        @JvmStatic
        fun isNotShoprunner(url: String): Boolean {
            // A case-insensitive substring test on the whole URL, so the domain text matches
            // anywhere, including in a path or query.
            return !url.contains("shoprunner.com", true)
        }

        @JvmStatic
        fun findActivity(view: View): Activity? {
            // Walks the chain of wrapped base contexts until it reaches an Activity; a context
            // that is neither an Activity nor a ContextWrapper ends the walk with null.
            var context = view.context
            while (context is ContextWrapper) {
                if (context is Activity) return context
                context = context.baseContext
            }
            return null
        }

        // Parses an "hours:minutes" string into a total number of minutes
        @JvmStatic
        fun parseMinutes(str: String?): Int {
            // Null or empty input gives 0, a missing minutes part counts as 0, and a non-numeric
            // part throws and is caught as 0; e.g. "1:30" gives 90, "2" gives 120 and "a:5" gives
            // 0.
            return try {
                val pair = str?.split(":")
                val hours = pair?.getOrNull(0)?.toInt() ?: 0
                val minutes = pair?.getOrNull(1)?.toInt() ?: 0
                (hours * 60) + minutes
            } catch (ignore: Throwable) {
                0
            }
        }

        // Load image to device and share it
        @JvmStatic
        fun shareImage(
            imageUrl: String,
            subject: String?,
            text: String?,
            alternateText: String?,
            context: Context,
            failString: String,
            filename: String,
            filepath: String,
            fileProvider: String,
            shareText: String,
            shareDialogueText: String
        ): Disposable {
            // The Glide future is waited on with get(), which blocks; subscribeOn moves this wait
            // and the file copy onto the IO scheduler, and only the share intent is built on the
            // main thread.
            return Single.fromCallable {
                Glide.with(context).asFile().load(imageUrl).submit(
                    Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL
                ).get()
            }.flatMap {
                // The downloaded file is copied to filesDir/filepath/filename; Kotlin's copyTo
                // creates missing parent folders, and the path has to sit where the FileProvider
                // below is set up to serve files.
                val cacheFile = File(context.filesDir, filepath)
                val cachedImageFile = File(cacheFile, filename)
                // copyTo overwrites a file left at this path by an earlier share.
                it.copyTo(cachedImageFile, overwrite = true)
                Single.just(cachedImageFile)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it?.let { file ->
                        val finalShareText = if (!text.isNullOrEmpty() && !shareText.isNullOrEmpty() && alternateText.isNullOrEmpty()) text else shareText
                        val shareIntent = Intent(Intent.ACTION_SEND).apply {
                            subject?.let { if (it.isNotEmpty()) putExtra(Intent.EXTRA_SUBJECT, it) }
                            // The authority is the app package string with the fileProvider suffix
                            // appended, and it has to match a FileProvider declared for the app.
                            val attachmentUri = FileProvider.getUriForFile(
                                context,
                                "com.yahoo.apps.yahooapp" + fileProvider,
                                file
                            )
                            attachmentUri?.let { putExtra(Intent.EXTRA_STREAM, it) }
                            putExtra(Intent.EXTRA_TEXT, finalShareText)
                            type = "image/*"
                            // The read grant lets the chosen target app open the content URI
                            // without access to the app's private files.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        try {
                            context.startActivity(Intent.createChooser(shareIntent, shareDialogueText))
                        } catch (ex: ActivityNotFoundException) {
                            YCrashManager.logHandledException(ex)
                        }
                    }
                },
                {
                    // A failed download or copy is logged and shown as a short toast with
                    // failString; the returned Disposable lets the caller cancel a share that is
                    // still pending.
                    YCrashManager.logHandledException(it)
                    Toast.makeText(context, failString, Toast.LENGTH_SHORT).show()
                }
            )
        }

        @JvmStatic
        fun loadAvatar(account: Account2?, view: ImageView, context: Context) {
            val url = account?.getImageUri()
            // The drawable is cleared first so a reused view never shows the previous account's
            // avatar while the new one loads.
            view.setImageDrawable(null)
            if (url == null) {
                view.setImageResource(R.drawable.ic_avatar_round)
            } else {
                // Glide holds this target, and it redraws the bitmap as a circular drawable once
                // the image has loaded; until then the placeholder avatar is shown.
                val target = object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val drawable = TextCircleDrawable()
                        val shader = BitmapShader(resource, TileMode.CLAMP, TileMode.CLAMP)
                        // Scales the shader so the bitmap's shorter side spans 1000 units; e.g. a
                        // 200x300 image gets scale 5.0, and CLAMP repeats the edge pixels beyond
                        // the image.
                        val scale = 1000f / Math.min(resource.width, resource.height)
                        val matrix = Matrix()
                        matrix.setScale(scale, scale)
                        shader.setLocalMatrix(matrix)
                        drawable.paint.shader = shader
                        drawable.text = ""
                        drawable.invalidateSelf()
                        view.scaleType = ImageView.ScaleType.FIT_CENTER
                        view.setImageDrawable(drawable)
                    }
                }
                Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(RequestOptions().placeholder(R.drawable.ic_avatar_round))
                    .into(target)
            }
        }

        @JvmStatic
        fun isPrivacyLinkEnabled(context: Context, account: Account2?): Boolean {
            val isPrivacyLinkReady = ConfigManager.getInstance(context).getDefaultConfig().getBoolean("oath_privacy_do_not_sell_link_enable", false)
            // The config flag, which defaults to false, is checked first, so the session provider
            // is only asked when the flag is on.
            return isPrivacyLinkReady && SessionProvider.getInstance(context).shouldShowDoNotSellLink(account)
        }

        @JvmStatic
        fun getHeaderHeight(context: Context): Int {
            val tv = TypedValue()
            val statusBarHeight = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            // The action bar size is resolved from the current theme and converted to pixels; a
            // theme without the attribute adds 0.
            val actionBarHeight: Int = if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                (TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics))
            } else {
                0
            }
            val topPadding = statusBarHeight.takeIf { it > 0 }
                ?.let { context.resources.getDimensionPixelSize(it) } ?: 0
            // Header height is the status bar height (0 when unknown), plus the app's fixed header
            // top padding, plus the action bar height.
            return topPadding + context.resources.getDimensionPixelSize(R.dimen.stream_header_top_padding) + actionBarHeight
        }

        @JvmStatic
        fun getBottomNavHeight(context: Context): Int {
            return context.resources.getDimensionPixelSize(R.dimen.bottom_nav_bar_height)
        }

        /**
         * Same value as getBottomNavHeight: the bottom navigation bar dimension in pixels.
         */
        @JvmStatic
        fun getBottomBarHeight(context: Context): Int = getBottomNavHeight(context)

        /** 0 when the platform names no status bar height. */
        @JvmStatic
        fun getStatusBarHeight(context: Context): Int {
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }

        @JvmStatic
        fun getAppVersion(context: Context): String = getVersionName(context)

        @JvmStatic
        fun getBundleKey(context: Context): String = getPackageName(context)

        @JvmStatic
        fun supportsCustomTabs(url: String): Boolean = shouldUseCustomTab(url)

        @JvmStatic
        fun formatText(text: String?): String = stripHtml(text)

        /**
         * A duration in seconds as "m:ss", or "h:mm:ss" from an hour up; e.g. "125" gives "2:05".
         * A missing or non-numeric duration gives "".
         */
        @JvmStatic
        fun parseDuration(seconds: String?): String {
            // Whitespace is trimmed before parsing; e.g. 3725 gives h=1, m=125/60=2, s=5, so
            // "1:02:05".
            val total = seconds?.trim()?.toLongOrNull() ?: return ""
            val h = total / 3600
            val m = total % 3600 / 60
            val s = total % 60
            return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
        }

        @JvmStatic
        fun configureVideoAutoplay() {
            val adManager = AdManager.getInstance()
            val config = ComponentHolder.component.sharedPreferences
            // The stored int defaults to 1, so a device with no saved choice gets WIFI_ONLY; 2
            // means ALWAYS and any other value means NEVER.
            val autoPlaySetting = when (config.getInt("yapp_video_autoplay", 1)) {
                1 -> AutoPlayPolicy.AutoPlaySetting.WIFI_ONLY
                2 -> AutoPlayPolicy.AutoPlaySetting.ALWAYS
                else -> AutoPlayPolicy.AutoPlaySetting.NEVER
            }
            adManager.setStatus(autoPlaySetting)
        }

        @JvmStatic
        fun setVisibility(view: View, i: Int) {
            view.visibility = i
        }

        @JvmStatic
        fun isReferenceCleared(reference: WeakReference<*>?): Boolean {
            // True both for a null reference and for a referent that has been cleared.
            return reference?.get() == null
        }

        // Takes up to 20 saved article ids for migration and keeps the rest in the legacy preferences
        @JvmStatic
        fun migrateSavedArticles(prefsCurrent: SharedPreferences,
                                 prefsLegacy: SharedPreferences,
                                 migrateArray: String?
        ) : List<Int> {
            // Gson needs the TypeToken to keep the List<Int> element type, which generics erasure
            // would otherwise lose.
            val typeToken = object : TypeToken<List<Int>>() { }.type
            val maxToMigrate = 20
            var allSavedUuids: MutableList<Int> = ArrayList()
            val migrateUuids = ArrayList<Int>()
            try {
                // A null or unparseable array makes this line throw, so the catch returns an empty
                // list and neither preference is touched.
                allSavedUuids = Gson().fromJson<List<Int>>(migrateArray, typeToken) as MutableList<Int>

                var curCount = 0
                allSavedUuids.forEach { uuid ->
                    if (curCount < maxToMigrate) {
                        migrateUuids.add(uuid)
                        curCount++
                    }
                }
                // removeAll drops every copy of each migrated id, so a duplicate lying past the
                // first 20 is removed too; e.g. 25 distinct ids leave 20 returned and 5 remaining.
                allSavedUuids.removeAll(migrateUuids)
            } catch (ex: Exception) {
                YCrashManager.logHandledException(Exception(ex))
                migrateUuids.clear()
                return migrateUuids
            }

            // The preferences are only written after parsing succeeds: the current list is
            // removed, and the ids not migrated are stored as JSON under the legacy key. commit()
            // writes both synchronously before the method returns.
            val editorSaved = prefsCurrent.edit()
            editorSaved.remove("saved_articles")
            editorSaved.commit()

            val editorLegacy = prefsLegacy.edit()
            editorLegacy.putString("legacy_saved_remaining_articles_list", Gson().toJson(allSavedUuids))
            editorLegacy.commit()

            return migrateUuids
        }

        @JvmStatic
        fun isLandscape(context: Context?): Boolean {
            // A null context falls back to -1, which never matches landscape, so the result is
            // false.
            return (context?.resources?.configuration?.orientation ?: -1) == Configuration.ORIENTATION_LANDSCAPE
        }

        @JvmStatic
        fun getMarketUri(): Uri {
            return marketUri
        }

        @JvmStatic
        fun getAmazonUri(): Uri {
            return amazonUri
        }
    }

    /**
     * The companion's helpers under the name Helpers, which part of the app calls them by: as
     * AppUtils.Helpers.f(...), or through a variable of this type that holds the companion.
     */
    open class Helpers {
        companion object {
            @JvmStatic fun stripHtml(text: String?): String = AppUtils.stripHtml(text)
            @JvmStatic fun formatImageUrl(url: String): String = AppUtils.formatImageUrl(url)
            @JvmStatic fun shouldUseCustomTab(url: String): Boolean = AppUtils.shouldUseCustomTab(url)
            @JvmStatic fun shouldOpenInCustomTab(url: String): Boolean = AppUtils.shouldOpenInCustomTab(url)
            @JvmStatic fun isNetworkConnected(context: Context): Boolean = AppUtils.isNetworkConnected(context)
            @JvmStatic fun ensureHttps(url: String): String = AppUtils.ensureHttps(url)
            @JvmStatic fun getUserAgent(context: Context): String = AppUtils.getUserAgent(context)
            @JvmStatic fun isActivityAlive(activity: Activity?): Boolean = AppUtils.isActivityAlive(activity)
            @JvmStatic fun capitalizeFirst(s: String?): String = AppUtils.capitalizeFirst(s)
            @JvmStatic fun appendWebviewParams(url: String): String = AppUtils.appendWebviewParams(url)
            @JvmStatic fun isLandscape(context: Context?): Boolean = AppUtils.isLandscape(context)
            @JvmStatic fun findActivity(view: View): Activity? = AppUtils.findActivity(view)
            @JvmStatic fun migrateSavedArticles(prefsCurrent: SharedPreferences, prefsLegacy: SharedPreferences,
                                                migrateArray: String?): List<Int> =
                    AppUtils.migrateSavedArticles(prefsCurrent, prefsLegacy, migrateArray)
            @JvmStatic fun shareImage(imageUrl: String, subject: String?, text: String?, alternateText: String?,
                                      context: Context, failString: String, filename: String, filepath: String,
                                      fileProvider: String, shareText: String, shareDialogueText: String): Disposable =
                    AppUtils.shareImage(imageUrl, subject, text, alternateText, context, failString, filename,
                            filepath, fileProvider, shareText, shareDialogueText)
            @JvmStatic fun hideKeyboard(view: View?) = AppUtils.hideKeyboard(view)
            @JvmStatic fun showKeyboard(view: View) = AppUtils.showKeyboard(view)
        }
    }
}

/**
 * AppUtils' helpers under the top-level name Helpers, which part of the app calls them by.
 */
class Helpers {
    companion object {
        fun isActivityAlive(activity: Activity?): Boolean = AppUtils.isActivityAlive(activity)

        fun hideKeyboard(view: View?) = AppUtils.hideKeyboard(view)
    }
}
