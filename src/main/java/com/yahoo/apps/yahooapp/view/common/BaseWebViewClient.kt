/*
 * A WebViewClient that drives an optional progress bar and error placeholder and records whether
 * the current load failed. onPageStarted shows the progress bar, hides the placeholder and clears
 * receivedError, and onPageFinished hides the bar. Each error callback shows the placeholder,
 * reports to the crash manager and sets receivedError. Taps on certain login.yahoo.com paths are
 * kept out of the WebView, start the account sign-in flow instead, and schedule a reload once
 * login completes. Every collaborator is nullable, so the no-argument constructor gives a client
 * with no UI effects and no sign-in.
 */
package com.yahoo.apps.yahooapp.view.common

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.view.View
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.yahoo.apps.yahooapp.account.AccountCallback
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log

// login.yahoo.com paths that are sent to the app's own sign-in flow instead of the WebView
private val accountPaths: ArrayList<String> = arrayListOf("/account/create", "/account/forgot",
        "/config/login", "/m")

open class BaseWebViewClient(
    private val progressBar: ProgressBar?,
    private val placeholderView: View?,
    private val accountManager: YahooAccountManager?
) : WebViewClient() {

    // Reset in onPageStarted and set by any error callback, so after onPageFinished it tells
    // whether the latest load hit an error.
    var receivedError = false
    // The no-argument Handler binds to the Looper of the thread that builds this client, and
    // reloadDelayed posts reloads there.
    private val handler = Handler()

    constructor () : this (null, null, null)

    override fun onPageFinished(
        view: WebView?,
        url: String?
    ) {
        super.onPageFinished(view, url)
        progressBar?.visibility = View.GONE
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        placeholderView?.visibility = View.VISIBLE
        YCrashManager.logHandledException(Throwable(error?.description.toString()))
        receivedError = true
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        placeholderView?.visibility = View.VISIBLE
        YCrashManager.logHandledException(Throwable(description))
        receivedError = true
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        // The default WebViewClient implementation cancels the load on an SSL error, so the page
        // is not shown and the placeholder is.
        super.onReceivedSslError(view, handler, error)
        placeholderView?.visibility = View.VISIBLE
        YCrashManager.logHandledException(Throwable(error.toString()))
        receivedError = true
    }

    override fun onSafeBrowsingHit(
        view: WebView?,
        request: WebResourceRequest?,
        threatType: Int,
        callback: SafeBrowsingResponse?
    ) {
        super.onSafeBrowsingHit(view, request, threatType, callback)

        // backToSafety is only called from API 27 (O_MR1) on, and true asks for the hit to be
        // reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (callback != null) {
                callback.backToSafety(true)
            }
        }
        YCrashManager.logHandledException(Throwable("url ${request?.url} -- threatType : $threatType "))
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        Log.debug("YWebViewClient", "override url : " + request?.url)
        if (view != null && request != null) {
            val url = request.url
            // The host only needs to contain the text, but the lowercased path must equal an entry
            // exactly. "/account/create" matches, "/account/create/" does not, and a null path
            // never matches.
            val accountUrl = url.host?.contains("login.yahoo.com") ?: false
                    && accountPaths.contains(url.path?.toLowerCase())
            if (accountUrl) {
                // When no Activity is found, sign-in is skipped, but true is still returned, so
                // the link is not loaded either.
                AppUtils.findActivity(view)?.let {
                    accountManager?.signIn(it)
                    // Each tap on an account link adds another listener. Repeated onLogin calls
                    // are merged because reloadDelayed drops any reload still pending.
                    accountManager?.addListenerNoActivity(object : AccountCallback {
                        override fun onLogin() {
                            reloadDelayed(view, 1)
                        }

                        override fun onLoginActivity(listener: Activity) {
                            // do nothing
                        }

                        override fun onLogout() {
                            // do nothing
                        }
                    })
                }
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?
    ) {
        super.onPageStarted(view, url, favicon)
        progressBar?.visibility = View.VISIBLE
        placeholderView?.visibility = View.GONE
        receivedError = false
    }

    // Clearing every pending callback first means only the latest requested reload runs. The delay
    // is in milliseconds.
    fun reloadDelayed(view: WebView?, delay: Long) {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(ReloadRunnable(view), delay)
    }
}
