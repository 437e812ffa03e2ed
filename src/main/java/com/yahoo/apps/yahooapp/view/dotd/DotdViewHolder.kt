/*
 * Binds a deal-of-the-day stream item into one large card and, when there are at least three
 * deals, two smaller cards. Images load through Glide, and the main card can instead play an
 * inline video through the auto-play manager. Taps open the deal URL in a custom tab, a
 * full-screen video, the deal sub-stream activity or a share chooser, and each tap sends an
 * analytics event through sendEvent or trackMoreTap. Countdown timers are kept per card slot in a
 * map keyed by slot index; startTimers creates each one at most once, and cancelTimers, called
 * from unbind, stops and clears them. While the main video container is attached, a scroll
 * listener asks the auto-play manager to refresh its presentations.
 */
package com.yahoo.apps.yahooapp.view.dotd

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.analytics.FeatureFlags
import com.yahoo.apps.yahooapp.model.local.view.DealItem
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.DateTimeUtils
import com.yahoo.apps.yahooapp.util.ViewUtils
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager
import com.yahoo.apps.yahooapp.video.DotdVideoFullScreenActivity
import com.yahoo.apps.yahooapp.view.base.StreamItem
import com.yahoo.apps.yahooapp.view.base.ModuleViewHolder
import com.yahoo.apps.yahooapp.view.common.ImageRequestOptions.VideoPlayerHelper
import com.yahoo.apps.yahooapp.view.dotd.substream.DotdSubStreamActivity
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class DotdViewHolder(itemView: View, private val autoPlayManager: DealOfTheDayAutoPlayManager)
    : ModuleViewHolder(itemView) {
    private val headerLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_module_header)!!
    private val titleView: TextView = itemView.findViewById<AppCompatTextView>(R.id.moduleHeaderTitle)!!
    private val footerText = itemView.findViewById<TextView>(R.id.moduleFooterText)!!
    /**
     * Glide override with one size gives a square target: screen width minus padding on both sides
     * (shl 1 doubles it). For example, 1080 px wide with 16 px padding gives 1080 - 32 = 1048.
     */
    private val mainDealOptions = RequestOptions().centerCrop().override((resources.displayMetrics.widthPixels - (resources.getDimensionPixelOffset(R.dimen.theme_default_padding) shl 1)))
    /**
     * Two mini cards share the row with three paddings (left, middle, right): (1080 - 48) / 2 =
     * 516 px for a 1080 px screen with 16 px padding.
     */
    private val miniDealOptions = RequestOptions().centerCrop().override(((resources.displayMetrics.widthPixels - resources.getDimensionPixelOffset(R.dimen.theme_default_padding) * 3) / 2))
    private val miniDeals = itemView.findViewById<LinearLayout>(R.id.ll_dotdMiniCards)!!
    private val viewAllDealsBtn = itemView.findViewById<TextView>(R.id.tv_dotdViewAllDeals)!!
    /**
     * Slot order main, left, right matches deal indexes 0, 1 and 2, which bind and startTimers
     * rely on.
     */
    private val dealViews: Array<View?> = arrayOf(itemView.findViewById(R.id.mainDeal),
            itemView.findViewById(R.id.dotdMiniLeft), itemView.findViewById(R.id.dotdMiniRight))
    /**
     * Keyed by slot index; an entry stays until cancelTimers, so startTimers will not restart a
     * running slot.
     */
    private val countDownTimers = HashMap<Int, CountDownTimer>()
    /**
     * A single instance is used so it can be removed before it is added, which keeps the same
     * observer from getting it twice.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        autoPlayManager.updatePresentations()
    }

    init {
        val title = resources.getText(R.string.dotd_module_title)
        titleView.text = title
        val footerTextStr = resources.getString(R.string.view_more_label, title)
        footerText.text = footerTextStr
        // Subscribed once per holder rather than per bind; a tap while offline does nothing.
        ViewUtils.clicks(viewAllDealsBtn).subscribe({
            if (AppUtils.isNetworkConnected(itemView.context)) {
                openSubStream()
                trackMoreTap("view more")
            }
        }, ErrorIgnorer)
        // The scroll listener is held only while the main card's video container is attached, so
        // a recycled or dropped holder leaves none behind in the window.
        dealViews[0]!!.findViewById<View>(R.id.fl_dotd_video_container)!!
                .addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        // bindDeal may already have added the listener, so it is removed first to
                        // avoid a double registration.
                        v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                        // The container is VISIBLE only when the main deal has a video, so
                        // image-only cards never drive auto-play updates.
                        if (v.visibility == View.VISIBLE) {
                            v.viewTreeObserver.addOnScrollChangedListener(scrollListener)
                        }
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                    }
                })
    }

    /**
     * Items that are not DealOfTheDayItem are ignored after the base bind. Otherwise at least one
     * deal is expected, since deals[0] is read unconditionally.
     */
    override fun bind(item: StreamItem, position: Int) {
        super.bind(item, position)
        when {
            item !is DealOfTheDayItem -> {
                return
            }
        }
        // The module view is sent only when FeatureFlags allows it, and FeatureFlags is then told
        // the view was tracked.
        if (FeatureFlags.shouldTrackDotdModuleView()) {
            trackModuleView(position, "dealoftheday")
            FeatureFlags.onDotdModuleViewTracked()
        }
        val dotd = item as DealOfTheDayItem
        itemView.findViewById<View>(R.id.mainDeal)!!.also { mainDeal ->
            bindDeal(mainDeal, dotd.deals[0], 0, mainDealOptions)
            // With exactly two deals, the mini row is hidden but the view-all button stays
            // visible, because that check is size > 1.
            if (dotd.deals.size >= 3) {
                itemView.findViewById<View>(R.id.dotdMiniLeft)!!
                        .also { bindDeal(it, dotd.deals[1], 1, miniDealOptions) }
                itemView.findViewById<View>(R.id.dotdMiniRight)!!
                        .also { bindDeal(it, dotd.deals[2], 2, miniDealOptions) }
                miniDeals.visibility = View.VISIBLE
            } else {
                miniDeals.visibility = View.GONE
            }
            viewAllDealsBtn.visibility = if (dotd.deals.size > 1) View.VISIBLE else View.GONE
            ViewUtils.clicks(headerLayout).subscribe({
                // The header opens the sub-stream only when there is more than one deal and the
                // device is online.
                if (dotd.deals.size > 1 && AppUtils.isNetworkConnected(itemView.context)) {
                    openSubStream()
                    trackMoreTap("dealoftheday")
                }
            }, SilentErrorHandler)
        }
    }

    override fun unbind() {
        cancelTimers()
    }

    /**
     * Deals beyond the three slots are skipped by getOrNull. remainingTime is passed as
     * milliseconds, so 90000 counts down for 90 s in 1 s ticks and then shows the expired text.
     */
    fun startTimers(item: DealOfTheDayItem) {
        for ((index, v) in item.deals.withIndex()) {
            dealViews.getOrNull(index)?.let { dealView ->
                val dealItem: DealItem = item.deals[index]
                val expirationView = dealView.findViewById<View>(R.id.tv_dotdExpiration) as TextView
                if (countDownTimers[index] == null) {
                    ExpirationTimer(expirationView, dealItem, dealItem.remainingTime,
                            TimeUnit.SECONDS.toMillis(1)).apply {
                        countDownTimers[index] = this
                    }.start()
                }
            }
        }
    }

    /**
     * map is used only to cancel every timer; clearing afterwards lets the next startTimers create
     * fresh timers.
     */
    fun cancelTimers() {
        countDownTimers
                .map { it.value.cancel() }
        countDownTimers.clear()
    }

    /**
     * Inner so that onFinish can reach the holder's resources.
     */
    private inner class ExpirationTimer(private val view: TextView, private val item: DealItem,
                                        millisInFuture: Long, countDownInterval: Long)
        : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            view.text = DateTimeUtils.formatDuration(millisUntilFinished)
        }

        override fun onFinish() {
            view.text = resources.getString(R.string.expired)
        }
    }

    /**
     * Only slot 0 plays video inline; other slots with a video show the image with a play button.
     */
    private fun bindDeal(view: View, deal: DealItem, position: Int, options: RequestOptions) {
        val videoContainer = view.findViewById<FrameLayout>(R.id.fl_dotd_video_container)!!
        val dotdImage = view.findViewById<ImageView>(R.id.iv_dotdImage)!!
        val playButton = view.findViewById<ImageView>(R.id.iv_play_button)!!
        val name = view.findViewById<TextView>(R.id.tv_dotdName)!!
        val originalPrice = view.findViewById<TextView>(R.id.tv_dotdOriginalPrice)!!
        val dealPrice = view.findViewById<TextView>(R.id.tv_dotdDealPrice)!!
        val expirationDate = view.findViewById<TextView>(R.id.tv_dotdExpiration)!!
        val shareButton = view.findViewById<ImageView>(R.id.iv_dotd_share)!!
        // A slot-view event is sent on every bind of every slot.
        sendEvent("stream_slot_view", AnalyticsTypes.EventTrigger.UNCATEGORIZED,
                position, "${deal.provider} ${deal.title}")

        if (!deal.videoUuid.isEmpty()) {
            if (position == 0) {
                videoContainer.visibility = View.VISIBLE
                dotdImage.visibility = View.INVISIBLE
                // The same remove-then-add pattern as the attach listener, so binding again never
                // stacks listeners.
                videoContainer.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                videoContainer.viewTreeObserver.addOnScrollChangedListener(scrollListener)
                VideoPlayerHelper.playVideo(deal.videoUuid, null,
                        videoContainer, dotdImage, autoPlayManager, deal.dealImage,
                        "feed-content-hometab", 1.0f, position, deal)
            } else {
                videoContainer.visibility = View.INVISIBLE
                dotdImage.visibility = View.VISIBLE
                playButton.visibility = View.VISIBLE
                Glide.with(view)
                        .load(deal.dealImage)
                        .apply(options)
                        .into(dotdImage)
            }
        } else {
            videoContainer.visibility = View.INVISIBLE
            dotdImage.visibility = View.VISIBLE
            // Image-only deals hide the play button that a recycled video slot may have shown.
            playButton.visibility = View.INVISIBLE
            Glide.with(view)
                    .load(deal.dealImage)
                    .apply(options)
                    .into(dotdImage)
        }

        name.text = deal.title
        // Mini cards hide both prices when both are empty; the main card always shows them, even
        // when blank.
        if (position > 0 && TextUtils.isEmpty(deal.dealPrice) && TextUtils.isEmpty(deal.originalPrice)) {
            dealPrice.visibility = View.INVISIBLE
            originalPrice.visibility = View.INVISIBLE
        } else {
            dealPrice.visibility = View.VISIBLE
            originalPrice.visibility = View.VISIBLE
            dealPrice.text = deal.dealPrice
            originalPrice.text = deal.originalPrice
            // OR keeps the existing paint flags while adding strike-through.
            originalPrice.paintFlags = originalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // For a live deal the text is left empty until a timer ticks; with remainingTime 0 or less
        // it reads expired right away.
        expirationDate.text = if (deal.remainingTime > 0) "" else resources.getString(R.string.expired)
        view.contentDescription = resources.getString(R.string.dotd_content_description, deal.title,
                deal.dealPrice, deal.originalPrice, deal.expirationSuffix)
        // With a video, the image opens full screen and carries the container's current
        // presentation. Otherwise it opens the URL, using a null intent when custom tabs are
        // unsupported so the launcher uses the WebView fallback.
        dotdImage.setOnClickListener { v ->
            trackSlotClick(deal, position)
            val intent = if (AppUtils.supportsCustomTabs(deal.dealUrl))
                CustomTabsIntent.Builder().build() else null
            if (deal.videoUuid.isNotEmpty()) {
                v.context.startActivity(DotdVideoFullScreenActivity.createIntent(v.context, deal,
                        autoPlayManager.presentationFor(videoContainer)))
            } else {
                CustomTabLauncher.Companion.launchCustomTabOrFallback(v.context, intent,
                        Uri.parse(deal.dealUrl), WebViewFallback(null, true, 1))
            }
        }
        // The name always opens the deal URL, even when the deal has a video.
        name.setOnClickListener { v ->
            trackSlotClick(deal, position)
            val intent = if (AppUtils.supportsCustomTabs(deal.dealUrl))
                CustomTabsIntent.Builder().build() else null
            CustomTabLauncher.Companion.launchCustomTabOrFallback(v.context, intent,
                    Uri.parse(deal.dealUrl), WebViewFallback(null, true, 1))
        }
        // The legal text view is looked up as nullable, so layouts without it are skipped.
        view.findViewById<TextView?>(R.id.tv_dotdLegalSpecific)?.text = resources.getString(R.string.dotd_legal_specific, deal.provider)

        //For share icon
        if (!TextUtils.isEmpty(deal.shareAliasUrl)) {
            // The share text is the alias URL, not dealUrl.
            shareButton.visibility = View.VISIBLE
            shareButton.setOnClickListener {
                sendEvent("stream_slot_click", AnalyticsTypes.EventTrigger.TAP,
                        position, "${deal.provider} ${deal.title}", "share")
                // Throws if the holder's context is not an Activity.
                ShareCompat.IntentBuilder.from(itemView.context as Activity)
                        .setType("text/plain")
                        .setText(deal.shareAliasUrl)
                        .setChooserTitle(R.string.share_deal)
                        .startChooser()
            }
        } else {
            shareButton.visibility = View.GONE
            // Clearing the listener keeps a recycled card from sharing the previous deal's URL.
            shareButton.setOnClickListener(null)
            YCrashManager.logHandledException(Error("No shareable URL for deal ${deal.dealUrl}"))
        }
    }

    /**
     * mpos is the holder's adapter position and pos is the slot index within the card; elm is
     * added only when given.
     */
    private fun sendEvent(eventName: String, trigger: AnalyticsTypes.EventTrigger, position: Int,
                          slk: String?, elm: String? = null) {
        Analytics.event(eventName, trigger)
                .param("pt", "home")
                .param("mpos", adapterPosition)
                .param("p_sec", "dealoftheday")
                .param("sec", "dealoftheday-card")
                .param("pos", position)
                .param("slk", slk)
                .paramIfNotNull("elm", elm)
                .send()
    }

    private fun openSubStream() {
        val subStreamIntent = Intent(itemView.context, DotdSubStreamActivity::class.java)
        itemView.context.startActivity(subStreamIntent)
    }

    /**
     * slk tells apart the view-all button ("view more") and the header tap ("dealoftheday").
     */
    private fun trackMoreTap(slk: String) {
        Analytics.event("stream_more_tap", AnalyticsTypes.EventTrigger.TAP)
                .param("pt", "home")
                .param("p_sec", "dealoftheday")
                .param("mpos", adapterPosition)
                .param("sec", "dealoftheday")
                .param("slk", slk)
                .send()
    }

    /**
     * Tagged "hdln"; share taps send the same event name with "share" instead.
     */
    private fun trackSlotClick(item: DealItem, position: Int) {
        sendEvent("stream_slot_click", AnalyticsTypes.EventTrigger.TAP,
                position, "${item.provider} ${item.title}", "hdln")
    }

    companion object
}
/**
 * Errors from the view-all click stream are discarded.
 */
private object ErrorIgnorer : Consumer<Any> {
    override fun accept(t: Any?) {}
}

/**
 * Errors from the header click stream are discarded as well.
 */
private object SilentErrorHandler : Consumer<Any> {
    override fun accept(t: Any?) {}
}
