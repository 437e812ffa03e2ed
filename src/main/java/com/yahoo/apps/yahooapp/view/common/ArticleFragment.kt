/*
 * Shows one news article in a fragment. onCreate reads the article, the swipe flag and the section
 * tag from the arguments, and onViewInflated fills the header views, wires the comment, bookmark
 * and share taps, and builds the HTML body for a WebView. The body loads by one of two paths: when
 * swiping is on, the scroll view's DragDownBehavior is expanded and a scale-in animation loads the
 * page when it ends; otherwise the page loads at once. The userTouched flag, set by the touch
 * listener, decides whether the WebViewClient takes over link clicks. Bookmark events from
 * BookmarksViewModel update the icon, each opened article is saved to history on an IO thread, and
 * the host activity must implement ArticleHost, NewsRefreshListener and NewsArticleListener.
 */
package com.yahoo.apps.yahooapp.view.common

import com.yahoo.apps.yahooapp.util.ViewUtils

import com.yahoo.apps.yahooapp.view.common.ImageRequestOptions.VideoPlayerHelper
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.account.AccountCookies
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.injection2.NewsArticleSaver
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.InsetsUtil
import com.yahoo.apps.yahooapp.video.InlineAutoPlayManagerImpl
import com.yahoo.apps.yahooapp.view.contentoptions.BookmarkActions
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOption
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionsDrawer
import com.yahoo.apps.yahooapp.view.news.base.NewsRefreshListener
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewActivity
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback
import com.yahoo.apps.yahooapp.viewmodel.BookmarksViewModel
import com.yahoo.apps.yahooapp.news.HistoryViewModel
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager
import dagger.android.support.AndroidSupportInjection
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import javax.inject.Inject

class ArticleFragment : BaseViewFragment(), ContentOptionListener {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var accountManager: YahooAccountManager
    private lateinit var host: ArticleHost
    private lateinit var gestureListener: NewsRefreshListener
    private lateinit var newsArticleListener: NewsArticleListener
    private lateinit var contentOptions: ContentOptionsDrawer
    private lateinit var bodyWebView: WebView
    private lateinit var loadingProgressBar: ProgressBar
    private lateinit var bookmarkIcon: AppCompatImageView
    /**
     * Null until onCreate reads it from the arguments; if it stays null, onViewInflated only looks
     * up views and builds the drawer, and nothing is loaded into the WebView.
     */
    var article: NewsArticle? = null
    /**
     * Created in onCreate only when video autoplay is enabled, so every lifecycle method checks
     * isInitialized before using it.
     */
    private lateinit var autoPlayManager: AutoPlayManager<*>
    private var isSwipable: Boolean = false
    /**
     * Stays false until the first ACTION_DOWN on a WebView whose content has a height; until then
     * ArticleWebViewClient lets the WebView handle all navigation itself.
     */
    private var userTouched: Boolean = false
    /**
     * Section tag sent as the p_sec analytics parameter on bookmark and share taps.
     */
    private var psec: String? = null
    private var bookmarkLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Holds the click subscriptions made in onViewInflated; cleared in onDestroy.
     */
    private val disposables = CompositeDisposable()
    /**
     * Found on the scroll view's CoordinatorLayout params in onViewInflated; drag and hide are
     * enabled on it only on the swipable path.
     */
    private var dragDownBehavior : DragDownBehavior? = null
    private lateinit var yahooAppConfig : AppConfig

    override fun getLayoutId(): Int {
        return R.layout.fragment_news_article
    }

    override fun onAttach(context: Context) {
        // Injection runs first so accountManager and viewModelFactory are set before
        // onViewInflated passes them to the drawer and the bookmark actions.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // Each cast throws ClassCastException unless the attaching context implements that
        // interface, so the host activity must implement all three.
        host = context as ArticleHost
        gestureListener = context as NewsRefreshListener
        newsArticleListener = context as NewsArticleListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            article = args.getParcelable(BUNDLE_KEY_NEWS_ARTICLE)
            // A missing key defaults to swipable, so only an explicit false turns off the
            // drag-down path.
            isSwipable = args.getBoolean(BUNDLE_KEY_NEWS_SWIPABLE, true)
            // Bundle.getString with a default returns the empty string both when the key is absent
            // and when newInstance stored a null psec.
            psec = args.getString(BUNDLE_KEY_PSEC, "")
        }
        yahooAppConfig = ComponentHolder.component.appConfig
        if (yahooAppConfig.isVideoAutoPlayEnabled()) {
            autoPlayManager = InlineAutoPlayManagerImpl(context, article?.imageUrl)
        }
    }

    /**
     * Binds the article to the views. Each findViewById result is asserted non-null, so the layout
     * must contain every listed id.
     */
    override fun onViewInflated(view: View) {
        val coverImage = view.findViewById<ImageView>(R.id.iv_cover_image)!!
        val videoContainer = view.findViewById<FrameLayout>(R.id.video_container)!!
        val provider = view.findViewById<AppCompatTextView>(R.id.tv_provider)!!
        val providerLogo = view.findViewById<AppCompatImageView>(R.id.iv_provider_logo)!!
        val timestamp = view.findViewById<AppCompatTextView>(R.id.tv_na_timestamp)!!
        val title = view.findViewById<AppCompatTextView>(R.id.tv_article_title)!!
        val overflow = view.findViewById<AppCompatImageView>(R.id.iv_overflow)!!
        val comments = view.findViewById<AppCompatImageView>(R.id.iv_comments)!!
        val share = view.findViewById<AppCompatImageView>(R.id.iv_share)!!
        bodyWebView = view.findViewById(R.id.wv_article_body)!!
        loadingProgressBar = view.findViewById(R.id.pb_webview_loading)!!
        bookmarkIcon = view.findViewById(R.id.iv_bookmark)!!
        contentOptions = ContentOptionsDrawer(activity as AppCompatActivity, this,
            context, accountManager, viewModelFactory)

        article?.let {
            // The video player is chosen only when autoplay is on and the article has a video uuid
            // or a video url; in every other case the cover image is shown through
            // showFallbackImage.
            if (yahooAppConfig.isVideoAutoPlayEnabled() && (!it.videoUuid.isEmpty() || !it.videoUrl.isEmpty())) {
                videoContainer.visibility = View.VISIBLE
                coverImage.visibility = View.GONE
                // Every scroll of the container tells the autoplay manager to re-check which
                // players are visible.
                videoContainer.viewTreeObserver.addOnScrollChangedListener {
                    autoPlayManager.updatePresentations()
                }
                VideoPlayerHelper.playVideoWithDefaults(it.videoUuid, it.videoUrl, videoContainer, coverImage, autoPlayManager, it.imageUrl, "hometab-article", 0f, 0, 0x180)
            } else {
                if (it.imageUrl.isEmpty()) {
                    coverImage.visibility = View.VISIBLE
                    VideoPlayerHelper.showFallbackImage(videoContainer, coverImage, it.imageUrl)
                } else {
                    VideoPlayerHelper.showFallbackImage(videoContainer, coverImage, it.imageUrl)
                }
            }
            // A logo url hides the text provider name and loads the logo with Glide; with no logo
            // url, the provider text is shown.
            if (it.providerLogoUrl.isNullOrEmpty()) {
                providerLogo.visibility = View.GONE
                provider.visibility = View.VISIBLE
                provider.text = it.provider
            } else {
                providerLogo.visibility = View.VISIBLE
                Glide.with(this).load(it.providerLogoUrl).into(providerLogo)
                provider.visibility = View.GONE
            }
            timestamp.text = it.getAuthorAndTimestamp(view.context)
            title.text = it.title
            if(yahooAppConfig.isCommentsEnabled()) {
                val observable: Observable<Any> = ViewUtils.clicks(comments)
                val commentsManager = ComponentHolder.component.canvassManager
                // throttleFirst passes the first tap and drops the rest for 500 ms: taps at 0, 200
                // and 600 ms open comments at 0 and 600 only.
                disposables.add(observable.throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe { _ ->
                        if (comments.context is Activity) {
                            actionCallback?.getToolbar()
                            // The comments screen needs an Activity, so a tap whose view context
                            // is not one is ignored.
                            val activity = comments.context as Activity
                            commentsManager.showCanvass(activity, commentsManager.buildCanvassParams(it.id, "yahoo_content"))
                        }
                    })
            }else {
                comments.visibility = View.GONE
            }
            overflow.visibility = View.GONE
            // The icon starts from the article's parceled flag; later changes arrive through
            // BookmarkObserver.
            BookmarkActions.setBookmarkIcon(bookmarkIcon, it.isBookmarked, false)
            disposables.add(ViewUtils.clicks(bookmarkIcon).subscribe { _ ->
                if (bookmarkIcon.context is AppCompatActivity) {
                    // bookmarkOrSignIn receives the current article; its result comes back as a
                    // bookmark event, not as a return value here.
                    BookmarkActions.bookmarkOrSignIn(accountManager, viewModelFactory,
                            bookmarkIcon.context as AppCompatActivity, it)
                    Analytics.event("article_bookmark_click", AnalyticsTypes.EventTrigger.TAP)
                            .param("pt", "content")
                            .param("p_sec", psec)
                            .param("sec", "articlebody")
                            .param("elm", "bookmark")
                            .param("pstaid", it.id)
                            .send()
                }
            })
            // Articles of type "extracrunch" hide the share button and get no share subscription.
            if (it.type == "extracrunch") {
                ViewUtils.setVisible(share, false)
            } else {
                disposables.add(ViewUtils.clicks(share)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe { _ ->
                        if (share.context is AppCompatActivity) {
                            BookmarkActions.shareArticle(share.context as AppCompatActivity, it)
                            Analytics.event("article_share_click", AnalyticsTypes.EventTrigger.TAP)
                                    .param("pt", "content")
                                    .param("p_sec", psec)
                                    .param("sec", "articlebody")
                                    .param("elm", "share")
                                    .param("pstaid", it.id)
                                    .send()
                        }
                    })
            }
            val bookmarkViewModelProvider = ViewModelProviders.of(
                this, viewModelFactory)
            val bookmarkViewModel = bookmarkViewModelProvider[BookmarksViewModel::class.java]
            // Observed with this fragment as lifecycle owner, so events stop arriving once the
            // fragment is destroyed.
            bookmarkViewModel.bookmarkEvents.observe(this, BookmarkObserver(this))
            bodyWebView.setWebViewClient(ArticleWebViewClient(this, bodyWebView))
            bodyWebView.setHorizontalScrollBarEnabled(false)
            bodyWebView.setVerticalScrollBarEnabled(false)
            bodyWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            val settings = bodyWebView.settings
            settings.javaScriptEnabled = true
            settings.mediaPlaybackRequiresUserGesture = false
            settings.setAppCacheEnabled(true)
            // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are stale and goes to
            // the network only when nothing is cached.
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            settings.allowFileAccess = false

            // Pauses the WebView when it is detached from the window and resumes it when it is
            // reattached, on top of the onPause and onResume forwarding below.
            bodyWebView.addOnAttachStateChangeListener(WebViewAttachListener(bodyWebView))

            bodyWebView.setOnTouchListener(WebViewTouchListener(this, bodyWebView))

            var content = it.body
            var isApiContent = false
            if (content != null) {
                // A body containing this container class is treated as complete API HTML: it is
                // loaded as is, and only the WebView's side margins are zeroed.
                isApiContent = content.contains("caas-articles-container")
            }
            if (isApiContent) {

                val params = bodyWebView.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = 0
                params.rightMargin = 0
                bodyWebView.layoutParams = params
            } else {
                val url = it.url
                val segue = resources.getString(R.string.see_more)
                if (content != null) {
                    // Bodies that are not API content are wrapped in a page shell. The CSP meta
                    // makes the page fetch http subresources over https, and the relative
                    // stylesheet and script paths resolve against the article url that
                    // loadDataWithBaseURL gets as base.
                    val htmlContent = StringBuilder("<html><head>"
                            + "<meta http-equiv='Content-Security-Policy' content='upgrade-insecure-requests'>"
                            + String.format("<link rel='stylesheet' type='%s' href='%s' />",
                            "text/css", "android_asset/article-style.css")
                           + String.format("<script type='%s' src='%s' async></script>",
                            "text/javascript", "android_asset/article-script.js")
                            + "</head><body>")
                    val imageUrl = it.imageUrl
                    // Drop the lead image from the body when it is the article's own image
                    if (!TextUtils.isEmpty(imageUrl) && content != null) {
                        // Only the start of the body is searched: a 600-character body is checked
                        // whole, while in a 5000-character body the first 1000 characters are
                        // checked and the other 4000 are appended unchanged.
                        var length = 1000
                        if (content.length < length) {
                            length = content.length
                        }
                        val topContentToValidate = content.substring(0, length)
                        val srcMatch = AssetWebViewClient.srcAttrPattern.matcher(topContentToValidate)
                        // The cut happens only when the first src match's capture group is part of
                        // the article's imageUrl; then the first figure match and the first img
                        // match in that head are removed, so no more than one of each is dropped.
                        if (srcMatch.find() && imageUrl != null) {
                            val imgSource = srcMatch.group(1)
                            if (imageUrl.contains(imgSource)) {
                                val bodyStartForRemoval: Matcher = AssetWebViewClient.figurePattern.matcher(topContentToValidate)
                                val withoutBodyStart = bodyStartForRemoval.replaceFirst("")
                                val imgForRemoval: Matcher = AssetWebViewClient.imgPattern.matcher(withoutBodyStart)
                                content = imgForRemoval.replaceFirst("") + content.substring(length)
                            }
                        }
                    }
                    // Adds a link under the body, labelled with the see_more string and pointing
                    // at the article url.
                    htmlContent.append(content + String.format("<br/><a href=\"%s\">%s</a>",
                            url, segue))
                    htmlContent.append("</body></html>")
                    content = htmlContent.toString()
                }
            }

            val nestedScrollView: View? = view.findViewById<NestedScrollView>(R.id.nsv_article_scroll_view)
            val params = nestedScrollView?.layoutParams
            val behavior: Any?
            if (params is CoordinatorLayout.LayoutParams) {
                behavior = params.behavior
                if (behavior is DragDownBehavior) {
                    dragDownBehavior = behavior
                } else {
                    throw IllegalArgumentException(
                            "The view is not associated with ViewPagerBottomSheetBehavior")
                }
            } else {
                throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            }

            // Used only on the non-swipable path. Cookies for the article url are synced before
            // the HTML loads with that url as base.
            val loadData: () -> Unit = {
                AccountCookies.syncCookiesForUrl(activity as Context, it.url)
                bodyWebView.loadDataWithBaseURL(it.url, content, "text/html", "UTF-8", null)
            }


            // Both conditions must hold: the swipe flag from the arguments and a host that is an
            // Activity, because that Activity is used for the screen height and as the slide
            // callback's refresh listener.
            if (isSwipable && gestureListener is Activity) {
                dragDownBehavior?.mDragEnabled = true
                dragDownBehavior?.mHideable = true
                dragDownBehavior?.setScreenHeight(
                    InsetsUtil.Companion.resolveScreenHeight(activity as Activity))
                // The callback keeps the scroll view only through a weak reference, so the
                // callback does not keep the view alive.
                dragDownBehavior?.mCallback = BottomSheetCallback(WeakReference(
                    view.findViewById<NestedScrollView>(R.id.nsv_article_scroll_view)),
                    WeakReference(gestureListener))
                // Move the sheet to the expanded state; before its first layout only the state is
                // kept, and a pending parent layout runs first
                dragDownBehavior?.setState(DragDownBehavior.STATE_EXPANDED)

                // Captured now, so the animation listener loads exactly the HTML built above; a
                // null body becomes an empty string here.
                var target: String = content ?: ""
                // Grows the article from nothing to full size around a point half way across and
                // 30% down; fillAfter keeps the final scale, and the page loads when the 350 ms
                // end.
                val animation = ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.3f)
                animation.fillAfter = true
                animation.duration = 350
                animation.setAnimationListener(ArticleAnimationListener(this, target))
                view.findViewById<NestedScrollView>(R.id.nsv_article_scroll_view)!!.startAnimation(animation)
            } else {
                dragDownBehavior?.mDragEnabled = false
                loadData()
            }
            // Casting to NewsArticleActivity throws if another activity hosts this fragment. Its
            // factory builds the HistoryViewModel at activity scope.
            val newsArticleActivity = activity as NewsArticleActivity
            val historyViewModelProvider = ViewModelProviders.of(newsArticleActivity,
                newsArticleActivity.viewModelFactory)
            val historyViewModel = historyViewModelProvider[HistoryViewModel::class.java]
            val historyRepository = historyViewModel.historyRepository
            // Saves the opened article to history on an IO thread. The empty error handler drops
            // failures, and the subscription belongs to the history view model's disposables
            // rather than this fragment's.
            historyViewModel.disposables.add(Completable.fromAction(NewsArticleSaver(historyRepository, it))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ }, { }))
        }
    }

    override fun onResume() {
        super.onResume()
        bodyWebView.onResume()
        if (::autoPlayManager.isInitialized) {
            autoPlayManager.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        bodyWebView.onPause()
        if (::autoPlayManager.isInitialized) {
            autoPlayManager.onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed with the fragment, not with the view, so it must not be used
        // after this point.
        bodyWebView.destroy()
        if (::autoPlayManager.isInitialized) {
            autoPlayManager.onDestroy()
        }
        // clear disposes the click subscriptions and still lets the set take new ones.
        disposables.clear()
    }

    /**
     * Returning false lets the WebView still scroll and follow clicks; the listener only records
     * the first real touch.
     */
    private class WebViewTouchListener(private val fragment: ArticleFragment, private val webView: WebView) : View.OnTouchListener {

        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            if (!fragment.userTouched) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // A touch before any content has a height does not count as the user touching
                    // the article.
                    if (webView.contentHeight > 0) {
                        fragment.userTouched = true
                    }
                }
            }
            return false
        }
    }

    private class WebViewAttachListener(private val webView: WebView) : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View) {
            webView.onResume()
        }

        override fun onViewDetachedFromWindow(v: View) {
            webView.onPause()
        }
    }

    /**
     * Opens links outside the app only after the user has touched the article, so navigation that
     * starts before any touch stays inside the WebView.
     */
    private class ArticleWebViewClient(private val fragment: ArticleFragment, private val webView: WebView) : AssetWebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (fragment.userTouched && request != null && request.url != null) {
                val url = request.url.toString()
                if (url.startsWith("yfinance:")) {
                    // Links in this scheme go to openFinanceApp, and returning true stops the
                    // WebView from loading them.
                    WebViewActivity.openFinanceApp(fragment.activity as Activity, webView)
                    return true
                }
                val fallbackUrl = if (url.startsWith("http:")) url.replaceFirst("http:", "https:") else url
                CustomTabLauncher.launchCustomTabOrFallback(webView.context, CustomTabsIntent.Builder().build(),
                        Uri.parse(fallbackUrl), WebViewFallback())
                return true
            }
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // postValue works from any thread; the progress bar is hidden once the first page load
            // finishes.
            fragment.bookmarkLiveData.postValue(true)
            fragment.loadingProgressBar.visibility = View.GONE
        }
    }

    override fun onOverflowClicked(article: NewsArticle, trackingParams: HashMap<String, Any>) {
        contentOptions.show(article, trackingParams)
    }

    override fun onOptionClicked(item: ContentOption, article: NewsArticle, view: View?) {
        // Any option that is not a bookmark is logged with the share event name.
        val type = if (item.type == ContentOption.ItemType.COMTENT_OPTION_ITEM_TYPE_BOOKMARK)
            "article_bookmark_click" else "article_share_click"
        contentOptions.onOptionSelected(item, article, view, type)
        if (item.type == ContentOption.ItemType.COMTENT_OPTION_ITEM_TYPE_BOOKMARK) {
            // Reads article.isBookmarked after onOptionSelected has run, and passes that value to
            // the host.
            newsArticleListener.onBookmarkChanged(article, article.isBookmarked)
        }
    }

    /**
     * Keeps the fragment's article flag and the bookmark icon in step with BookmarksViewModel
     * events; casting the value to Pair throws ClassCastException for any other value.
     */
    private class BookmarkObserver internal constructor(private val fragment: ArticleFragment) : Observer<Any> {

        override fun onChanged(article: Any) {
            // A bookmark event: the article's id and whether it is now saved.
            val bookmarkState = (article as Pair<*, *>).second as Boolean
            // The icon is updated only for this fragment's article.
            if (fragment.article?.id == article.first) {
                fragment.article?.isBookmarked = bookmarkState
                BookmarkActions.setBookmarkIcon(fragment.bookmarkIcon, bookmarkState, false)
            }
        }
    }

    /**
     * The host activity must implement this; onAttach casts the context to it.
     */
    interface NewsArticleListener {
        fun onBookmarkChanged(article: NewsArticle, isBookmarked: Boolean)
    }

    /**
     * Shrinks the article view as the sheet is dragged and asks the host to refresh for some sheet
     * states.
     */
    class BottomSheetCallback(
        view: WeakReference<View>,
        gestureListener: WeakReference<NewsRefreshListener>
    ) : DragDownBehavior.DragCallback() {
        private var viewRef: WeakReference<View>
        private var gestureListener: NewsRefreshListener? = null

        init {
            viewRef = view
            // The listener is taken out of its weak reference once, here; it is null if that
            // reference was already cleared.
            this.gestureListener = gestureListener.get()
        }

        override fun onSlide(bottomSheet: View, slideOffset: Int) {
            val factor = 0.45f
            // With a slideOffset of 400 and a screen height of 2000, scale = 1 - 400 * 0.45 / 2000
            // = 0.91, so the view shrinks linearly as the sheet moves down.
            val scale: Float = 1 - (slideOffset * factor) / InsetsUtil.Companion.resolveScreenHeight(gestureListener as? Activity).toFloat()
            // If the scroll view has been collected, get returns null and the scale is not
            // applied.
            viewRef.get()?.scaleX = scale
            viewRef.get()?.scaleY = scale
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == 4 || newState == 5) {
                // Only states 4 and 5 trigger onRefresh; other states do nothing.
                gestureListener?.onRefresh()
            }
        }
    }

    private class ArticleAnimationListener(private val fragment: ArticleFragment,
                                           private val htmlContent: String) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            // Created only inside the article block of onViewInflated, so article is set when the
            // animation ends; cookies are synced before the load, as in loadData.
            AccountCookies.syncCookiesForUrl(fragment.activity as Context, fragment.article!!.url)
            fragment.bodyWebView.loadDataWithBaseURL(fragment.article?.url, htmlContent, "text/html", "UTF-8", null)
        }
    }

    companion object {
        const val BUNDLE_KEY_NEWS_ARTICLE = "news_article"
        const val BUNDLE_KEY_NEWS_SWIPABLE = "news_swipable"
        const val BUNDLE_KEY_PSEC = "news_article_psec"

        /**
         * Keys must match the ones onCreate reads; a null psec is stored and is read back as the
         * empty string.
         */
        fun newInstance(article: NewsArticle, isSwipable: Boolean, psec: String?): ArticleFragment {
            val fragment = ArticleFragment()
            val bundle = Bundle()
            bundle.putParcelable(BUNDLE_KEY_NEWS_ARTICLE, article)
            bundle.putBoolean(BUNDLE_KEY_NEWS_SWIPABLE, isSwipable)
            bundle.putString(BUNDLE_KEY_PSEC, psec)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Marker interface with no members; onAttach only requires the context to implement it.
     */
    interface ArticleHost


}
