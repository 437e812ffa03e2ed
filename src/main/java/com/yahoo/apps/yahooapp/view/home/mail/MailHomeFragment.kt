/*
 * Shows the mail web page in an embedded WebView when the signed-in account has a Yahoo email, and
 * a sign-in prompt otherwise. initContent sets up the WebView with a MailWebViewClient and a
 * MailChromeClient, then updateContent picks between loading the base URL and showing the prompt.
 * loadData and onRetry run that same choice again. Cookie failures, from the listener or
 * onCookieRefreshFailure, switch to the prompt on the main thread only while the activity is alive
 * and the fragment is visible. File uploads go through a system chooser, and the page's callback
 * waits in fileCallback until onActivityResult answers request code 1.
 */
package com.yahoo.apps.yahooapp.view.home.mail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.view.common.BaseWebViewClient
import com.yahoo.apps.yahooapp.view.home.BaseHomeFragment
import com.yahoo.apps.yahooapp.view.home.MainActivity
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log

import android.widget.TextView
import com.yahoo.apps.yahooapp.view.signin.SignInPromptLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MailHomeFragment : BaseHomeFragment() {

    private lateinit var rootView: View

    /**
     * Set by reload when the view does not exist yet; updateContent then forces a fresh load and
     * clears the flag.
     */
    private var needsReload: Boolean = false

    /**
     * The page's pending upload callback; at most one is held, and each one is answered once, with
     * null when no file comes back.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Kept in a field so updateContent can check receivedError before deciding to reload.
     */
    private var webClient: BaseWebViewClient? = null

    /**
     * Moves to the main thread before touching views; if the activity is gone or the fragment
     * hidden, it only logs.
     */
    private val cookieListener = object : MailWebViewClient.CookieRefreshListener {
        override fun onCookieRefreshed() {
            // On a cookie error, show login
            GlobalScope.launch(Dispatchers.Main) {
                if (AppUtils.isActivityAlive(activity) && isVisible) {
                    YCrashManager.logHandledException(Error("cookieError show mail login"))
                    showMailLogin()
                } else {
                    YCrashManager.logHandledException(Error("Activity lost while handing cookieError"))
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_mail_tab
    }

    override fun initContent(rootView: View) {
        this.rootView = rootView

        // JavaScript stays on for the mail page, while file access is turned off for the WebView.
        rootView.findViewById<WebView>(R.id.wv_mail)!!.settings.javaScriptEnabled = true
        rootView.findViewById<WebView>(R.id.wv_mail)!!.settings.allowFileAccess = false

        webClient = MailWebViewClient(rootView.findViewById<ProgressBar>(R.id.pb_webview_loading)!!, rootView.findViewById<TextView>(R.id.tv_error_message)!!, accountManager, cookieListener)
        rootView.findViewById<WebView>(R.id.wv_mail)!!.webViewClient = webClient!!
        rootView.findViewById<WebView>(R.id.wv_mail)!!.webChromeClient = MailChromeClient()

        updateContent()
        (activity as MainActivity).updateVideoTitleVisibility()
    }

    private fun updateContent() {
        if (accountManager.isLoggedIn && accountManager.hasYahooEmail()) {
            // Load the homepage if page hasn't previously been loaded or reload failed
            if (rootView.findViewById<WebView>(R.id.wv_mail)!!.url.isNullOrEmpty() || webClient?.receivedError == true || needsReload) {
                if (webClient?.receivedError == true) {
                    // Clears the failed page before the base URL is loaded again.
                    rootView.findViewById<WebView>(R.id.wv_mail)?.clearView()
                }

                rootView.findViewById<WebView>(R.id.wv_mail)!!.loadUrl(getString(R.string.MAIL_TAB_BASE_URL))
                needsReload = false
            }
            rootView.findViewById<SignInPromptLayout>(R.id.sign_in_prompt_layout)!!.visibility = View.GONE
            rootView.findViewById<WebView>(R.id.wv_mail)!!.visibility = View.VISIBLE
        } else {
            showSignInPrompt(false)
        }
    }

    private fun showSignInPrompt(hideEmail: Boolean) {
        // A logged-in account without a Yahoo email gets text that includes its account id;
        // hideEmail true, used on cookie failures, gives the generic text.
        val description = if (accountManager.isLoggedIn && !hideEmail) {
            getString(R.string.sign_in_prompt_mail_non_yahoo, accountManager.accountId)
        } else {
            getString(R.string.sign_in_prompt_mail)
        }

        rootView.findViewById<SignInPromptLayout>(R.id.sign_in_prompt_layout)!!.bindPrompt("mail", description, R.drawable.sign_in_prompt_mail)
        rootView.findViewById<SignInPromptLayout>(R.id.sign_in_prompt_layout)!!.visibility = View.VISIBLE
        rootView.findViewById<WebView>(R.id.wv_mail)!!.visibility = View.GONE
        rootView.findViewById<ProgressBar>(R.id.pb_webview_loading)!!.visibility = ProgressBar.GONE

        Analytics.event("login_displayed",
                AnalyticsTypes.EventTrigger.SCREEN_VIEW)
                .param("p_sec", "mail")
                .send()
    }

    private fun showMailLogin() {
        showSignInPrompt(true)
    }

    fun reload() {
        // With no view yet, the load is only flagged; the next updateContent picks it up.
        if (view?.findViewById<WebView>(R.id.wv_mail) == null) {
            needsReload = true
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            // Checked again inside the coroutine, because the fragment may have lost its activity
            // or visibility before this block runs.
            if (!AppUtils.isActivityAlive(activity) || !isVisible) {
                YCrashManager.logHandledException(Error("Activity lost after login"))
                return@launch
            }

            requireView().findViewById<WebView>(R.id.wv_mail)!!.loadUrl(getString(R.string.MAIL_TAB_BASE_URL))
        }
    }

    fun onCookieRefreshFailure() {
        GlobalScope.launch(Dispatchers.Main) {
            if (AppUtils.isActivityAlive(activity) && isVisible) {
                YCrashManager.logHandledException(Error("onCookieRefreshFailure show mail login"))
                showMailLogin()
            } else {
                YCrashManager.logHandledException(Error("Activity lost while handing onCookieRefreshFailure"))
            }
        }
    }

    override fun onRetry() {
        super.onRetry()
        updateContent()
    }

    override fun loadData() {
        updateContent()
    }

    /**
     * If the WebView has history, it steps back and returns true; otherwise it returns false.
     */
    override fun requiresLogin(): Boolean {
        if (rootView.findViewById<WebView>(R.id.wv_mail)!!.canGoBack()) {
            rootView.findViewById<WebView>(R.id.wv_mail)!!.goBack()
            return true
        }

        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 matches the chooser started in onShowFileChooser; any other code goes to
        // the base class.
        if (requestCode == 1 && fileCallback != null) {
            val callbackUris: Array<Uri>? =
                    if (resultCode == Activity.RESULT_OK && data != null && data.dataString != null) {
                        arrayOf(Uri.parse(data.dataString))
                    } else {
                        null
                    }

            fileCallback?.onReceiveValue(callbackUris)
            // Cleared so a later chooser never answers a stale callback.
            fileCallback = null
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onContentViewCreated(rootView: View) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class MailChromeClient : WebChromeClient() {
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
            // Make sure there is no existing callback
            fileCallback?.onReceiveValue(null)
            fileCallback = filePathCallback

            val getContentIntent = Intent(Intent.ACTION_GET_CONTENT)
            getContentIntent.addCategory(Intent.CATEGORY_OPENABLE)
            getContentIntent.type = "*/*"

            val chooser = Intent(Intent.ACTION_CHOOSER)
            chooser.putExtra(Intent.EXTRA_INTENT, getContentIntent)

            startActivityForResult(chooser, 1)
            // Returning true means this client has taken over the chooser and will call
            // filePathCallback later.
            return true
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            // Writes the page's console output to the debug log with its line and source.
            Log.debug("MailHomeFragmentTag", "WEBVIEW: ${consoleMessage?.message()}, line: ${consoleMessage?.lineNumber()}, srcID: ${consoleMessage?.sourceId()}")
            return super.onConsoleMessage(consoleMessage)
        }
    }
}
