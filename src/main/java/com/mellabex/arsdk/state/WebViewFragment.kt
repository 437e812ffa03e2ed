package com.mellabex.arsdk.state

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.mellabex.arsdk.R
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL
import java.util.Arrays

internal class WebViewFragment : Fragment() {
    /**
     * Must be assigned before any click or animation callback runs, because appStateStore and the
     * intent error logger both read it, and reading it unset throws.
     */
    lateinit var serviceLocator: ServiceLocator

    /**
     * Stays null until the enter animation has ended while the store holds a WebView state, so
     * every user of it null-checks it.
     */
    internal var webView: WebView? = null
    private var subscription: Subscription? = null
    private var popupMenu: PopupMenu? = null
    /**
     * Holds only the first icon the page reports, and its presence decides whether the home screen
     * menu item is offered.
     */
    private var favicon: Bitmap? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_web_view, container,  false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeButton.setOnClickListener {
            // Close resets the overlay through the store and does not touch the WebView directly.
            appStateStore.dispatch(ResetReducer())
        }
        shareButton.setOnClickListener {
            // The url is null before the WebView exists or before it has a page, and in that case
            // an error status is reported instead of a share.
            webView?.url?.let { urlString ->
                appStateStore.dispatch(ShareUrl(urlString))
            } ?: run {
                appStateStore.dispatch(ReportErrorToStatus(R.string.oath__url_not_available, null, 0))
            }
        }
        overflowButton.setOnClickListener {
            showOverflowMenu()
        }
    }

    /**
     * The WebView outlives the view hierarchy it was added to, so it is detached here by hand.
     */
    override fun onDestroyView() {
        subscription?.cancel()
        super.onDestroyView()
        favicon = null
        shareButton.setOnClickListener(null)
        overflowButton.setOnClickListener(null)
        popupMenu?.setOnMenuItemClickListener(null)
        // Swapping in a plain WebViewClient and removing the chrome client stops later page
        // callbacks from dispatching navigation actions to the store, and the WebView is then
        // removed from its container.
        webView?.apply {
            webChromeClient = null
            webViewClient = WebViewClient()
            webViewContainer?.removeView(this)
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Only an entering fragment gets the listener that creates the WebView; an exit animation
        // just clears its own listener.
        val listener = if (enter) {
            webLoadAnimationListener
        } else {
            noOpAnimationListener
        }
        // Without a transition a placeholder animation carries the listener, so the WebView is
        // still created when it ends.
        if (nextAnim == 0) {
            return AnimationUtils.loadAnimation(activity, R.anim.no_animation).apply { setAnimationListener(listener) }
        }
        val animation = AnimationUtils.loadAnimation(activity, nextAnim)
        animation.setAnimationListener(listener)
        return animation
    }

    /**
     * The first access looks the store up in serviceLocator and caches it; the cast to
     * Store<AppState> is unchecked.
     */
    internal val appStateStore: Store<AppState> by lazy { serviceLocator.services[Store::class.java] as Store<AppState> }

    private val noOpAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(enterAnimation: Animation?) {
            // Clearing the listener keeps the animation from holding a reference back to this
            // fragment.
            enterAnimation?.setAnimationListener(null)
        }

        override fun onAnimationStart(animation: Animation?) {}
    }

    private val webLoadAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
            animation?.setAnimationListener(null)
            // perform load after animation complete
            val container = webViewContainer
            // Posting defers WebView creation until after the animation's own frame has finished.
            container?.post {
                val fragmentState = appStateStore.state.overlappingFragment
                // If the overlay state changed while the animation ran, for example because it was
                // closed, no WebView is built and the flag is left as it is.
                if (fragmentState !is WebViewState.WebView) {
                    return@post
                }
                webView = WebView(requireActivity()).also {
                    container.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    with(it.settings) {
                        javaScriptEnabled = true
                        domStorageEnabled = true
                    }
                    it.webChromeClient = progressChromeClient
                    it.webViewClient = webNavigationClient

                    try {
                        val homeUrl = fragmentState.homeUrl
                        it.loadUrl(homeUrl)
                        // A URL that java.net.URL cannot parse lands in the catch and reports an
                        // error status; the WebView stays attached either way.
                        urlTextView.text = URL(it.url).host
                        headerTextView.setText(R.string.oath__loading_webpage)
                    } catch(mue: MalformedURLException) {
                        appStateStore.dispatch(ReportErrorToStatus(R.string.oath__url_malformed, mue, 0))
                    }
                }
                // Dispatched whether the load succeeded or not, once a WebView has been created.
                appStateStore.dispatch(ResetWebviewFlag())
            }
        }

        override fun onAnimationStart(animation: Animation?) {}
    }

    private val progressChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, progress: Int) {
            // The views are read through requireView, so UI updates happen only while the fragment
            // is added; the store dispatch further down runs even when it is not.
            if (isAdded) {
                // For example, at progress 40 with the bar hidden, the bar is shown and set to 40;
                // at 100 it is hidden and the header shows the page title.
                if (progress < 100 && progressBar.visibility == View.GONE) {
                    progressBar.visibility = View.VISIBLE
                }
                progressBar.progress = progress
                if (progress >= 100) {
                    progressBar.visibility = View.GONE
                    headerTextView.text = webView?.title
                }
            }
            // onPageFinished also dispatches WebviewNavigated, so a single page can produce two of
            // these actions.
            if (progress >= 100) {
                // signal navigation complete when progress criteria met
                appStateStore.dispatch(WebviewNavigated(view.url, view.canGoBack()))
            }
        }

        override fun onReceivedIcon(view: WebView, icon: Bitmap) {
            super.onReceivedIcon(view, icon)
            // Icons from later pages are ignored until onDestroyView clears the field.
            if (favicon == null) {
                favicon = icon
            }
        }
    }

    private val webNavigationClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val uri = request.url.toString()

            if (uri.startsWith("intent://")) {
                try {
                    val context = view.context
                    val intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
                    if (intent != null) {
                        // Adding BROWSABLE and clearing the component and selector limit the
                        // parsed intent to activities that accept browsable implicit intents,
                        // rather than a component named inside the link.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        view.stopLoading()
                        val packageManager = context.packageManager
                        // MATCH_DEFAULT_ONLY matches only activities that can take an implicit
                        // intent carrying the default category, which is how startActivity
                        // delivers it.
                        val info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                        if (info != null) {
                            context.startActivity(intent)
                        } else {
                            // The fallback is used only when no activity resolves, and only as an
                            // http or https link that a browsable activity takes; otherwise nothing
                            // opens, yet the overlay is still reset and the load is still consumed.
                            val fallbackUri = intent.getStringExtra("browser_fallback_url")?.let { Uri.parse(it).normalizeScheme() }
                            if (fallbackUri != null && (fallbackUri.scheme == "http" || fallbackUri.scheme == "https")) {
                                val browserIntent = Intent(Intent.ACTION_VIEW, fallbackUri).addCategory(Intent.CATEGORY_BROWSABLE)
                                if (browserIntent.resolveActivity(packageManager) != null) {
                                    context.startActivity(browserIntent)
                                }
                            }
                        }
                        // The overlay is closed whether or not an app opened, and returning true
                        // stops the WebView from loading the intent URI.
                        appStateStore.dispatch(ResetReducer())
                        return true
                    }

                } catch (e: URISyntaxException) {
                    (serviceLocator.services[Logger::class.java] as Logger).error(e)
                }

            }

            // This is also reached after a URISyntaxException has been logged, so the WebView then
            // handles the unparsable link itself.
            return false
        }

        // Reports each finished page with whether back navigation is possible, defaulting to false
        // when the view is null.
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // signal navigation when user actually finished navigating
            appStateStore.dispatch(WebviewNavigated(url, view?.canGoBack() ?: false))
        }
    }

    private fun showOverflowMenu() {
        val context =
            context ?:
            return
        val displayMetrics = context.resources.displayMetrics
        val displayDensity = displayMetrics.density

        // The cast assumes the inflated root is a ViewGroup; the anchor view is added to it as a
        // child.
        val parent = view as ViewGroup
        val parentWidth = parent.measuredWidth.toFloat()
        // anchor view so popup menu aligned correctly in card
        val popupReference = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(1, 1)
            setBackgroundColor(Color.TRANSPARENT)
        }
        parent.addView(popupReference)
        // For example, a 1080 px wide parent at density 3 puts the anchor at x = 1080 - 18 = 1062
        // and y = 18, so 6 dp in from the top right corner.
        popupReference.x = parentWidth - Math.round(6 * displayDensity)
        popupReference.y = Math.round(6 * displayDensity).toFloat()

        val popupMenu = PopupMenu(context, popupReference, Gravity.END).apply {
            menuInflater.inflate(R.menu.menu_webview, menu)
            // cleanup and remove view from parent
            setOnDismissListener {
                // Each time the menu is shown it adds a new anchor, and only dismissal removes it.
                parent.removeView(popupReference)
            }

            // Pinned shortcuts need API 26, and the shortcut icon comes from the favicon, so
            // without either the item cannot work.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || favicon == null) {
                menu.removeItem(R.id.homescreen)
            }

            setOnMenuItemClickListener { onMenuItemClicked(it) }
            show()
        }
        // Kept so onDestroyView can clear the menu's click listener.
        this@WebViewFragment.popupMenu = popupMenu
    }

    /**
     * Returns false only when the activity is gone or the overlay is no longer a WebView state;
     * every other path reports the click as handled.
     */
    private fun onMenuItemClicked(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.browser -> {
                val launchUrl: String? = webView
                    ?.url
                // The overlay is reset whenever a URL exists, even if no external app resolves the
                // view intent.
                if (launchUrl != null && activity != null) {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl))
                    val packageManager = activity!!.packageManager
                    if (browserIntent.resolveActivity(packageManager) != null) {
                        activity!!.startActivity(browserIntent)
                    }
                    webView?.stopLoading()
                    appStateStore.dispatch(ResetReducer())
                } else {
                    appStateStore.dispatch(ReportErrorToStatus(R.string.oath__url_not_available, null, 0))
                }
            }
            R.id.refresh -> webView?.reload()
            R.id.homescreen -> {
                val activity = activity ?: return false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    favicon?.apply {
                        val shortcutManager =
                            activity.getSystemService(ShortcutManager::class.java)!!

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            val overlay = appStateStore.state.overlappingFragment as? WebViewState.WebView
                                ?: return false
                            val homeUrl = overlay.homeUrl

                            val pinShortcutInfo = ShortcutInfo.Builder(activity, homeUrl)
                                .setShortLabel(URL(homeUrl).host)
                                .setLongLabel(homeUrl)
                                .setIcon(Icon.createWithBitmap(this))
                                .setIntent(
                                    Intent(Intent.ACTION_VIEW, Uri.parse(homeUrl))
                                )
                                .build()

                            // A pin is requested only after the dynamic shortcut is accepted;
                            // addDynamicShortcuts returns false, for example, when rate limited.
                            if (shortcutManager.addDynamicShortcuts(Arrays.asList(pinShortcutInfo))) {
                                shortcutManager.requestPinShortcut(pinShortcutInfo, null)
                            }
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * These getters search the view tree on every access and throw once the view is destroyed,
     * except webViewContainer, which returns null instead.
     */
    private val closeButton get() = requireView().findViewById<ImageButton>(R.id.closeButton)!!
    private val shareButton get() = requireView().findViewById<ImageButton>(R.id.shareButton)!!
    private val overflowButton get() = requireView().findViewById<ImageButton>(R.id.overflowButton)!!
    private val webViewContainer get() = view?.findViewById<ViewGroup>(R.id.webViewContainer)
    private val urlTextView get() = requireView().findViewById<TextView>(R.id.urlTextView)!!
    private val headerTextView get() = requireView().findViewById<TextView>(R.id.headerTextView)!!
    private val progressBar get() = requireView().findViewById<ProgressBar>(R.id.progressBar)!!

    companion object
}
