/*
 * Binds a NewsArticle into a RecyclerView row and wires the row's click actions. Subclasses supply
 * the views through the open properties and react through the open no-op hooks, which bind() calls
 * at fixed points. bind() fills in the title, provider, logo, timestamp and background. It stores
 * the article in itemView.tag and subscribes click streams for the row, bookmark, share, comments
 * and overflow icons into one CompositeDisposable. unbind() clears the pending image loads and
 * those subscriptions, so the holder can be bound again to another item.
 */
package com.yahoo.apps.yahooapp.view.base

import com.yahoo.apps.yahooapp.util.ViewUtils

import android.app.Activity
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.local.view.ViewItem
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.TechCrunchTopicsStore
import com.yahoo.apps.yahooapp.view.common.NewsArticleActivity
import com.yahoo.apps.yahooapp.view.contentoptions.BookmarkActions
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener
import com.yahoo.apps.yahooapp.view.extracrunch.ExtraCrunchPrompt
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback
import io.reactivex.disposables.CompositeDisposable

/**
 * Base class for all view holders needed to show articles
 */
abstract class ArticleViewHolder(itemView: View,
                                 private val pSec: String,
                                 private val contentOptionListener: ContentOptionListener?) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Uses an empty pSec and no listener, so overflow clicks do nothing and article screens open
     * with an empty pSec.
     */
    constructor(view: View) : this(view, "", null)

    protected var slkEnabled = false

    /**
     * Read once per holder; bind() checks its isCommentsEnabled to decide between wiring the
     * comments click and hiding the icon.
     */
    private val yahooAppConfig = ComponentHolder.component.appConfig

    /**
     * The subclass must assign these before bind() or unbind() runs; reading an unset lateinit
     * throws UninitializedPropertyAccessException.
     */
    open lateinit var timestamp: AppCompatTextView
    open lateinit var articleTitle: AppCompatTextView
    open lateinit var image: AppCompatImageView
    open lateinit var provider: AppCompatTextView
    open lateinit var providerLogo: AppCompatImageView
    open lateinit var overflowIcon: AppCompatImageView
    open lateinit var commentsIcon: AppCompatImageView
    /**
     * Optional views: bind() skips the bookmark, share and background work when these are null.
     */
    open var bookmarkIcon: AppCompatImageView? = null
    open var shareIcon: AppCompatImageView? = null
    open var articleBackground: View? = null

    /**
     * Reassigned on every bind() from isTechCrunch; it is protected so subclasses can use it as
     * their image placeholder.
     */
    protected var placeHolderDrawableRes = R.drawable.article_list_placeholder_thumbnail

    private val accountManager: YahooAccountManager = ComponentHolder.component.accountManager
    private val viewModelFactory = ComponentHolder.component.viewModelFactory

    /**
     * Filled once on the first bind(), before any change, so that a recycled row can drop the
     * extracrunch gradient and gold provider colour again.
     */
    private var defaultArticleBackground: Drawable? = null
    private var defaultProviderTextColors: ColorStateList? = null
    private var defaultsCaptured = false

    /**
     * Resolved once, at construction, from the item view's context.
     */
    private val defaultTitleColor = ContextCompat.getColor(itemView.context, R.color.darkTwo)
    private val readTitleColor = ContextCompat.getColor(itemView.context, R.color.news_read_color)

    // Tracks disposables that need to be canceled on unbind
    private val compositeDisposable = CompositeDisposable()
    private val resources: Resources = itemView.resources
    /**
     * Passed to TechCrunchTopicsStore.isLockedForUser when the row is clicked.
     */
    val sharedPreferences: SharedPreferences = ComponentHolder.component.sharedPreferences

    /**
     * Build a hashmap with required tracking params using the NewsArticle
     */
    open fun buildTrackingParams(article: NewsArticle): HashMap<String, Any> {
        // The default adds no params; the map is handed to the overflow listener on each overflow
        // click.
        return hashMapOf()
    }

    /**
     * Free up resources used by this view.
     * [RecyclerView.Adapter.onViewRecycled] is not a guaranteed call and may be missed if adapter is detached
     */
    open fun unbind() {
        (itemView.context as? Activity)?.let {
            // Glide.with rejects a destroyed activity, so image loads are only cleared while the
            // activity is alive.
            if (AppUtils.isActivityAlive(it)) {
                // Clear images
                Glide.with(itemView).clear(image)
                Glide.with(itemView).clear(providerLogo)
            }
        }

        // clear() disposes the current subscriptions but leaves the container usable for the next
        // bind().
        compositeDisposable.clear()
    }

    /**
     * Override this for further Data binding. This method is called when the data bind is complete
     */
    open fun onArticleBound(article: NewsArticle) {
        // NO-OP
    }

    /**
     * Tracks an event
     *
     * @param eventName the event to track
     * @param trigger   the event trigger
     * @param uuid      the content uuid
     */
    open fun trackEvent(eventName: String,
                        trigger: AnalyticsTypes.EventTrigger,
                        uuid: String,
                        cardId: String?,
                        format: String?,
                        position: Int?) {
        // NO-OP
    }

    /**
     * Handler for clicks on the news article item view
     */
    open fun onItemClicked(article: NewsArticle) {
        // NO-OP
    }

    /**
     * Handler for clicks on the news article bookmark icon
     */
    open fun onBookmarkClicked(article: NewsArticle) {
        // NO-OP
    }

    /**
     * Handler for clicks on the news article share icon
     */
    open fun onShareClicked(article: NewsArticle) {
        // NO-OP
    }

    /**
     * Handler for clicks on the news article comment icon
     */
    open fun onCommentsClicked(article: NewsArticle) {
        // NO-OP
    }

    /**
     * Binds the next news article to display to the user
     *
     * @param category current category
     * @param baseArticle the article item to bind
     * @param trackEvent flag to determine if the event should be tracked in this method
     */
    @CallSuper
    open fun bind(category: Int,
                  baseArticle: ViewItem,
                  trackEvent: Boolean = true,
                  showArticlePosition: Boolean = true,
                  isTechCrunch: Boolean) {

        // Items that are not NewsArticle return early, so the views and click subscriptions from
        // the previous bind stay as they were.
        val article = baseArticle as? NewsArticle ?: return

        // The row click handler reads the article back from this tag at click time, not from the
        // bind-time value.
        itemView.tag = article

        // A TechCrunch row gets the TechCrunch hero placeholder; any other row gets the list
        // thumbnail placeholder.
        placeHolderDrawableRes = when {
            isTechCrunch -> R.drawable.ic_tc_hero_placeholder
            isTechCrunch -> R.drawable.hero_article_placeholder_bg
            else -> R.drawable.article_list_placeholder_thumbnail
        }

        articleTitle.text = article.title

        // The defaults must be captured before the extracrunch branches below overwrite the
        // background and text colour.
        if (!defaultsCaptured) {
            defaultArticleBackground = articleBackground?.background
            defaultProviderTextColors = provider.textColors
            defaultsCaptured = true
        }

        // Extracrunch articles get the gradient background; any other article restores the
        // captured default, which undoes a previous extracrunch bind.
        if (article.type == "extracrunch") {
            articleBackground?.background = itemView.resources.getDrawable(R.drawable.extracrunch_background_gradient)
        } else {
            articleBackground?.background = defaultArticleBackground
        }

        // A null or empty logo URL hides the logo entirely instead of leaving an empty slot.
        if (article.providerLogoUrl.isNullOrEmpty()) {
            providerLogo.visibility = View.GONE
        } else {
            providerLogo.visibility = View.VISIBLE
            Glide.with(itemView).load(article.providerLogoUrl).into(providerLogo)
        }
        // Gold text applies only to extracrunch articles outside TechCrunch; all other cases
        // restore the captured colours.
        if (article.type == "extracrunch" && !isTechCrunch) {
            provider.setTextColor(itemView.resources.getColor(R.color.extracrunch_gold))
        } else {
            defaultProviderTextColors?.let { provider.setTextColor(it) }
        }

        provider.visibility = View.VISIBLE
        // A comma-separated provider shows only its first name, e.g. "Reuters, AP" becomes
        // "Reuters".
        provider.text = when {
            article.provider.contains(',') -> article.provider.split(',').first().trim()
            else -> article.provider
        }

        // Timestamp or author
        val authorAndTimestamp = article.getAuthorAndTimestamp(itemView.context)
        // INVISIBLE rather than GONE keeps the timestamp's space, so the row layout does not
        // shift.
        if (!TextUtils.isEmpty(authorAndTimestamp)) {
            timestamp.text = authorAndTimestamp
            timestamp.visibility = View.VISIBLE
        } else {
            timestamp.visibility = View.INVISIBLE
        }

        // Runs after the base fields are set and before any click subscriptions are added.
        onArticleBound(article)

        // Each bind() adds new subscriptions to the container; they stay active until unbind()
        // clears them.
        compositeDisposable.add(ViewUtils.clicks(itemView).subscribe({
            val tag = itemView.tag
            val selectedArticle = tag as? NewsArticle ?: return@subscribe
            onItemClicked(selectedArticle)
                // onItemClicked runs first. A locked article then shows the ExtraCrunch prompt. An
                // article with a body opens in-app, and one without a body opens its URL in a
                // custom tab, falling back to a web view.
                if (TechCrunchTopicsStore.isLockedForUser(sharedPreferences,selectedArticle)) {
                    ExtraCrunchPrompt(itemView, "extracrunch").show()
                }
                else if (selectedArticle.body.isNotEmpty()) {
                    NewsArticleActivity.Launcher.start(
                        itemView.context,
                        selectedArticle,
                        pSec,
                        null,
                        0
                    )
            } else {
                CustomTabLauncher.launchCustomTabOrFallback(itemView.context, CustomTabsIntent.Builder().build(), Uri.parse(selectedArticle.url), WebViewFallback())
            }
        }))

        // Bookmarks
        bookmarkIcon?.let { bookmarkIcon ->
            BookmarkActions.setBookmarkIcon(
                    bookmarkIcon,
                    article.isBookmarked,
                    isTechCrunch
            )

            compositeDisposable.add(ViewUtils.clicks(bookmarkIcon).subscribe({
                // The click only does something when the icon's context is an AppCompatActivity;
                // otherwise onBookmarkClicked is not called either.
                if (this.bookmarkIcon?.context is AppCompatActivity) {

                    BookmarkActions.bookmarkOrSignIn(
                            accountManager,
                            viewModelFactory,
                            this.bookmarkIcon?.context as AppCompatActivity,
                            article)
                    onBookmarkClicked(article)
                }
            }))
        }

        // Reads the article back from the tag set above, so this is the same article bound here.
        val selectedArticle = itemView.tag as? NewsArticle
        if (selectedArticle?.type == "extracrunch") {
            // Extracrunch articles get a disabled share icon and no share subscription.
            shareIcon?.isEnabled = false
        } else {
            shareIcon?.isEnabled = true
            shareIcon?.let { shareIcon ->
                compositeDisposable.add(ViewUtils.clicks(shareIcon).subscribe({
                    if (this.shareIcon?.context is AppCompatActivity) {
                        BookmarkActions.shareArticle(this.shareIcon?.context as AppCompatActivity, article)
                        onShareClicked(article)
                    }
                }))
            }
        }

        // Comments
        if (yahooAppConfig.isCommentsEnabled) {
            // The canvass manager is fetched only when comments are enabled.
            val canvassManager = ComponentHolder.component.canvassManager
            compositeDisposable.add(ViewUtils.clicks(commentsIcon).subscribe({
                if (commentsIcon.context is Activity) {
                    onCommentsClicked(article)
                    canvassManager.showCanvass(commentsIcon.context as Activity,
                            canvassManager.buildCanvassParams(article.id, "yahoo_content"))
                }
            }))
        } else {
            // With comments disabled, the icon is hidden and no click subscription is made.
            commentsIcon.visibility = View.GONE
        }

        // Overflow Menu
        compositeDisposable.add(ViewUtils.clicks(overflowIcon).subscribe {
            // With a null listener the click is consumed and nothing happens.
            contentOptionListener?.onOverflowClicked(article, buildTrackingParams(article))
        })

        if (trackEvent) {
            // The title goes in the cardId slot only when showArticlePosition is true, otherwise
            // null; format and position are always null here.
            this.trackEvent("stream_slot_view", AnalyticsTypes.EventTrigger.UNCATEGORIZED, article.id, if (showArticlePosition) {
                article.title
            } else {
                null
            }, null, null)
        }
    }
}
