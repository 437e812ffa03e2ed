/*
 * Shows the URL from the launching intent in an in-app WebView, with an optional action bar chosen
 * by another intent extra. Link loads go through LinkHandlingWebViewClient. It hands mailto:, tel:
 * and yfinance: links to other apps, blocks non-network schemes, rewrites plain http to https, and
 * counts navigations so the back key can step back through them before the activity closes. File
 * uploads a page asks for go through FileChooserChromeClient, which stores the page's callback in
 * fileCallback and opens a system chooser; onActivityResult answers that callback once and clears
 * it. Account sign-in, sign-out and change events from the base login activity schedule a reload
 * of the page.
 */
package com.yahoo.apps.yahooapp.view.util.customtabs

import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.util.ApiRequest
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.ShareUtils
import com.yahoo.apps.yahooapp.view.base.BaseLoginActivity
import com.yahoo.apps.yahooapp.view.common.BaseWebViewClient
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.net.MalformedURLException
import java.net.URISyntaxException

class WebViewActivity : BaseLoginActivity() {
    private lateinit var webView: WebView
    private lateinit var webClient: LinkHandlingWebViewClient
    /**
     * Page callback for the pending file chooser. It is non-null only between onShowFileChooser
     * and the matching onActivityResult, and is always answered, with files or null, before it is
     * replaced or cleared.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    private var showActionBar = false
    /**
     * Number of counted navigations the back key can still undo. The web client raises it and
     * onKeyDown lowers it, and the check there keeps it from going below zero.
     */
    private var navigationCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showActionBar = intent.getBooleanExtra("extra.actionbar", false)
        // The theme is set before setContentView, so the action-bar variant applies to the
        // inflated layout.
        if (showActionBar) {
            setTheme(R.style.WebViewFallbackActivityWithActionBar)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        webClient = LinkHandlingWebViewClient()

        setContentView(R.layout.activity_webview)
        webView = findViewById<View>(R.id.fallback_webview) as WebView
        val settings = webView.settings
        settings.setJavaScriptEnabled(true)
        settings.setAllowFileAccess(false)
        webView.setWebViewClient(webClient)
        webView.setWebChromeClient(FileChooserChromeClient())
        // The URL extra is required: if it is missing, the !! throws and the activity fails to
        // start.
        webView.loadUrl(intent.getStringExtra("extra.url")!!)

        invalidateOptionsMenu()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up closes the activity outright instead of walking back through WebView history.
            android.R.id.home -> finish() // go back
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Step back through the pages loaded in the WebView before leaving
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: load A, then tap to B and then C, and the count is 2. Two back presses call
            // goBack, and the third falls through to super.
            if (navigationCount > 0) {
                navigationCount--
                webView.goBack()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    inner class FileChooserChromeClient: WebChromeClient() {

        override fun onShowFileChooser(
            view: WebView,
            callback: ValueCallback<Array<Uri>>,
            params: FileChooserParams
        ): Boolean {
            // If a file selection was already in progress, cancel it.
            fileCallback?.onReceiveValue(null)
            // Only the latest callback is kept. Any earlier one was answered with null just above,
            // so its page is not left waiting.
            fileCallback = callback

            // Wraps a GET_CONTENT request for any openable file of any MIME type in a chooser. The
            // result returns to onActivityResult under FILECHOOSER_REQUEST_CODE.
            val intentToGetFiles = Intent(Intent.ACTION_GET_CONTENT)
            intentToGetFiles.addCategory(Intent.CATEGORY_OPENABLE)
            intentToGetFiles.type = "*/*"

            val fileChooser = Intent(Intent.ACTION_CHOOSER)
            fileChooser.putExtra(Intent.EXTRA_INTENT, intentToGetFiles)
            startActivityForResult(fileChooser, FILECHOOSER_REQUEST_CODE)

            // Returning true tells the WebView that this client will deliver the result through
            // callback.
            return true
        }
    }

    /**
     * Both overloads of shouldOverrideUrlLoading first send the URL through handleSpecialUrl. The
     * navigation counting is split between them by API level, so each navigation is counted once.
     */
    inner class LinkHandlingWebViewClient : BaseWebViewClient(null, null, accountManager) {

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val uri = request?.url
            val urlString = uri?.toString()
            // Special URLs return before counting, so mailto:, tel:, yfinance: and blocked schemes
            // never add a back-key step.
            if (handleSpecialUrl(urlString, webView)) {
                return true
            }

            // Count new navigations so that the back key can step back through them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Redirects are skipped, so a tap that redirects adds only one back-key step.
                if (request != null && !request.isRedirect) {
                    navigationCount++
                }
            } else {
                // Before API 24 every URL is counted as a new navigation
                navigationCount++
            }

            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, sUrl: String?): Boolean {
            if (handleSpecialUrl(sUrl, webView)) {
                return true
            }

            // Before API 24 only this overload is called, so it counts the navigation here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                navigationCount++
            }

            // Plain http links are loaded again through ensureHttps. Returning true stops the
            // original http load.
            if (sUrl != null && URLUtil.isHttpUrl(sUrl)) {
                // The http load is replaced by a load of the URL that ensureHttps returns.
                if (view != null) {
                    view.loadUrl(AppUtils.Helpers.ensureHttps(sUrl))
                }
                // True even when view is null, in which case the http page is not loaded at all.
                return true
            }

            return super.shouldOverrideUrlLoading(view, sUrl)
        }

        /**
         * Handles mailto:, tel: and yfinance: links and blocks URLs that are not network URLs.
         * Returns true if the WebView should not load the URL itself, else false.
         */
        private fun handleSpecialUrl(urlString: String?, webView: WebView): Boolean {
            // A null URL is left to the WebView's default handling.
            if (urlString == null) {
                return false
            }

            // A parse failure is logged, and false is returned so the WebView handles the URL
            // itself.
            val uri = try {
                Uri.parse(urlString)
            } catch (e: MalformedURLException) {
                YCrashManager.logHandledException(e)
                null
            } catch (e: URISyntaxException) {
                YCrashManager.logHandledException(e)
                null
            } ?: return false

            // Prefix checks are case-sensitive, so a scheme spelled differently, such as MAILTO:,
            // is not matched here and reaches the final network-URL check.
            if (urlString.startsWith("mailto:")) {
                val intent = Intent(Intent.ACTION_SENDTO, uri)
                val componentName = intent.resolveActivity(packageManager)
                if (componentName ==
                        ComponentName.unflattenFromString("com.android.fallback/.Fallback")) {
                    // No activity handles the mailto: intent, so consume the URL without opening anything.
                    return true
                } else {
                    try {
                        ContextCompat.startActivity(webView.context, intent, null)
                    } catch (e: ActivityNotFoundException) {
                        YCrashManager.logHandledException(e)
                    }
                }

                // True in every mailto: case, including a failed launch, so the WebView never
                // tries to load mailto: itself.
                return true
            }

            if (urlString.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in, without placing the
                // call.
                val intent = Intent(Intent.ACTION_DIAL, uri)
                try {
                    ContextCompat.startActivity(webView.context, intent, null)
                } catch (e: ActivityNotFoundException) {
                    YCrashManager.logHandledException(e)
                }
                return true
            }

            if (urlString.startsWith("yfinance:")) {
                // Only the scheme matters: the rest of the link is ignored and the app is simply
                // opened.
                openFinanceApp(this@WebViewActivity, this@WebViewActivity.webView)
                return true
            }

            // Let the WebView load network URLs; block all other URL types
            return !URLUtil.isNetworkUrl(uri.toString())
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Other request codes, or a result that arrives with no pending callback, go to the base
        // activity.
        if (requestCode == FILECHOOSER_REQUEST_CODE && fileCallback != null) {
            val result: Array<Uri>?
            val dataString = intent?.dataString
            // A cancelled pick or a result with no data string answers null, meaning no file was
            // chosen. Otherwise the array holds the one URI from the data string.
            if (resultCode == RESULT_OK && dataString != null) {
                result = arrayOf(Uri.parse(dataString))
            } else {
                result = null
            }
            fileCallback?.onReceiveValue(result)
            // Cleared after answering, so the callback is answered only once and the next chooser
            // starts fresh.
            fileCallback = null
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Dismissed sign-in and the no-account case leave the page as it is.
     */
    override fun onAuthDismissed() {}

    override fun onNoAccount() {}

    // Reload the page if the activity is still alive
    override fun onAccountAvailable() { reloadIfAlive() }
    override fun onAccountLogout() { reloadIfAlive() }
    override fun onAccountChanged(username: String) { reloadIfAlive() }
    /**
     * Skips the reload when isActivityAlive reports the activity gone, so a late account event
     * does not touch the WebView.
     */
    private fun reloadIfAlive() {
        if (AppUtils.Helpers.isActivityAlive(this)) {
            webClient.reloadDelayed(webView, 1L)
        }
    }

    companion object {

        /**
         * Only has to be distinct among this activity's startActivityForResult calls.
         */
        private const val FILECHOOSER_REQUEST_CODE = 1

        /**
         * Launches the finance app if it is installed. Otherwise a snackbar on webView offers to
         * open its store listing.
         */
        fun openFinanceApp(activity: Activity, webView: WebView) {
            val packageName = "com.yahoo.mobile.client.android.finance"
            // If the package is installed, its launch intent is started. Otherwise a snackbar
            // offers the store listing.
            if (ApiRequest.Companion.isPackageInstalled(activity.applicationContext, packageName)) {
                activity.startActivity(activity.packageManager.getLaunchIntentForPackage(packageName))
            } else {
                Snackbar
                    .make(webView, activity.getString(R.string.finance_app_not_installed), Snackbar.LENGTH_LONG)
                    .setAction(activity.getString(R.string.install_app_action)) {
                        // The activity is taken from the snackbar's WebView context at tap time.
                        // startActivitySafely then opens the listing built by marketIntent.
                        val activity = webView.context as Activity
                        ShareUtils.ShareIntents.startActivitySafely(activity, ShareUtils.ShareIntents.marketIntent(packageName))
                    }
                    .show()
            }
        }
    }
}
