/*
 * A full-screen screen for a deal with its video: the deal title, prices, expiry countdown, share
 * button and buy link in portrait, and the video alone on black in landscape. createIntent puts
 * the deal and, when there is one, the feed player's unique id into the intent, and stores the
 * live VideoPresentation in the static presentationCache. onCreate reads both, so the feed's
 * player is handed to this screen's PreferredAutoPlayManager. The single video FrameLayout is
 * moved between the two layouts by updateLayout on every configuration change. A countdown timer
 * runs between onResume and onPause, and the cache entry is dropped only when the activity
 * finishes.
 */
package com.yahoo.apps.yahooapp.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ShareCompat
import com.dratemex.mobile.client.android.player.ui.ChildContentListenerView
import com.yahoo.apps.yahooapp.AppResources.Id
import com.yahoo.apps.yahooapp.AppResources.Layouts
import com.yahoo.apps.yahooapp.AppResources.StringIds
import com.yahoo.apps.yahooapp.model.local.view.DealItem
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.DateTimeUtils
import com.yahoo.apps.yahooapp.view.common.ImageRequestOptions
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.concurrent.TimeUnit

class DotdVideoFullScreenActivity : AppCompatActivity() {
    /**
     * Null when the intent has no deal, which is why every lifecycle call on it uses a safe call.
     */
    private var videoManager: PreferredAutoPlayManager? = null
    /**
     * Inflated once and reused across rotations; the countdown timer writes into it even while the
     * landscape view is showing.
     */
    private lateinit var portraitView: View
    private lateinit var videoFrame: FrameLayout
    /**
     * Left uninitialized on the missing-deal path, hence the isInitialized check in onResume.
     */
    private lateinit var deal: DealItem

    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dealExtra: DealItem? = intent.getParcelableExtra(KEY_INTENT_DEAL_ITEM)
        portraitView = LayoutInflater.from(this).inflate(Layouts.dotd_video_full_screen, null)
        if (dealExtra == null) {
            setContentView(portraitView)
            portraitView.findViewById<TextView>(Id.tv_dotd_error_message)!!.visibility = View.VISIBLE
            YCrashManager.logHandledException(Error("Deal is null in DotdVideoFullScreenActivity"))
            // Returning here shows only the error message and skips the video, manager and layout
            // setup.
            return
        }
        deal = dealExtra
        // -1 marks that no presentation was handed over from the feed.
        val id = intent.getLongExtra(KEY_INTENT_VIDEO_ID, -1L)
        videoManager = PreferredAutoPlayManager(this)
        videoManager?.minVisiblePercent = 0.2f
        if (id != -1L) {
            // The lookup yields null if the entry has already been removed from the cache.
            videoManager?.addCachedPresentation(presentationCache[id])
        }
        videoFrame = FrameLayout(this)
        videoFrame.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        videoFrame.setBackgroundColor(Color.BLACK)
        val videoUuid = deal.videoUuid
        val autoPlayManager: AutoPlayManager<InlineVideoPresentation>? = videoManager
        try {
            val options = InputOptions.builder()
                .videoUUid(videoUuid)
                .aspectRatio(1.0f)
                .posterUrl("")
                .isVertical(false)
                .mimeType(0)
                .rawImageScaleType(6)
                .rawVideoScaleType(2)
                .experienceName("feed-content")
                .build()
            // Binds a player into videoFrame; this is null when there is no manager.
            val presentation: VideoPresentation? =
                autoPlayManager?.startManagingPresentation(videoFrame, options)
            val container = presentation?.container
            if (container is ChildContentListenerView) {
                container.onSizeChange(1, 1, 1)
            }
        } catch (e: Exception) {
            // On failure, a fallback image fills the frame, and the layout below is still built.
            ImageRequestOptions.VideoPlayerHelper.showFallbackImage(videoFrame, null, "")
            YCrashManager.logHandledException(e)
        }
        updateLayout()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayout()
    }

    /**
     * The frame is detached from its previous parent first, because a View can have only one
     * parent and addView would otherwise throw IllegalStateException.
     */
    private fun updateLayout() {
        (videoFrame.parent as? ViewGroup)?.removeView(videoFrame)
        val contentView: View = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val landscapeView = RelativeLayout(this)
            landscapeView.gravity = Gravity.CENTER
            landscapeView.setBackgroundColor(Color.BLACK)
            landscapeView.addView(videoFrame)
            landscapeView
        } else {
            portraitView.findViewById<FrameLayout>(Id.fl_video_container)!!.addView(videoFrame)
            portraitView.findViewById<TextView>(Id.tv_dotd_title)!!.text = deal.title
            portraitView.findViewById<TextView>(Id.tv_dotd_price)!!.text = deal.dealPrice
            portraitView.findViewById<TextView>(Id.tv_dotd_original_price)!!.text = deal.originalPrice
            // ORing keeps the existing flags. Since portraitView is reused, applying it again on
            // each rotation changes nothing.
            portraitView.findViewById<TextView>(Id.tv_dotd_original_price)!!.paintFlags =
                portraitView.findViewById<TextView>(Id.tv_dotd_original_price)!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // Left blank while time remains so the timer's next tick fills it. It shows "expired"
            // at once when nothing remains.
            portraitView.findViewById<TextView>(Id.tv_dotd_expiration)!!.text =
                if (deal.getRemainingTime() > 0) "" else getString(StringIds.expired)
            // The share button appears only when the deal has a share alias URL. Otherwise the
            // button is hidden, its listener is cleared and the gap is logged.
            if (!deal.shareAliasUrl.isNullOrEmpty()) {
                portraitView.findViewById<ImageView>(Id.iv_dotd_share)!!.apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        (it.context as Activity)
                            .let { ShareCompat.IntentBuilder.from(it) }
                            .setType("text/plain")
                            .setText(deal.shareAliasUrl)
                            .setChooserTitle(StringIds.share_deal)
                            .startChooser()
                    }
                }
            } else {
                portraitView.findViewById<ImageView>(Id.iv_dotd_share)!!.apply {
                    visibility = View.GONE
                    setOnClickListener(null)
                }
                YCrashManager.logHandledException(Error("No shareable URL for deal ${deal.dealUrl}"))
            }
            // When shouldUseCustomTab rejects the URL, a null intent is passed. CustomTabLauncher
            // then decides between a custom tab and the WebViewFallback.
            portraitView.findViewById<TextView>(Id.tv_buy_now)!!.setOnClickListener {
                val customTabsIntent: CustomTabsIntent? =
                    if (AppUtils.Helpers.shouldUseCustomTab(deal.dealUrl)) CustomTabsIntent.Builder().build() else null
                CustomTabLauncher.launchCustomTabOrFallback(
                    it.context,
                    customTabsIntent,
                    Uri.parse(deal.dealUrl),
                    WebViewFallback(null, true, 1)
                )
            }
            portraitView
        }
        // Replaces whatever content was set before, so each rotation swaps between the landscape
        // container and the same portraitView.
        setContentView(contentView)
        // Called after the frame is reattached, so the manager re-evaluates the presentation in
        // its new position.
        videoManager?.updatePresentations()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        videoManager?.onResume()
        // The remaining time is used as milliseconds, ticking once a second. For example, 90000
        // gives about ninety ticks before onFinish sets "expired", and a value of zero or less
        // finishes at once. A new timer is created on each resume.
        if (::deal.isInitialized) countDownTimer =
            PriceCountdownTimer(this, deal.getRemainingTime(), TimeUnit.SECONDS.toMillis(1)).start()
    }

    override fun onPause() {
        super.onPause()
        videoManager?.onPause()
        // Stops ticks while paused. onResume replaces the timer, so no stale one keeps writing.
        countDownTimer?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoManager?.onDestroy()
        // The cache entry is kept when the activity is destroyed without finishing, so a recreated
        // instance with the same intent can still find it.
        if (isFinishing) {
            val id = intent.getLongExtra(KEY_INTENT_VIDEO_ID, -1L)
            if (id != -1L) {
                presentationCache.remove(id)
            }
        }
    }

    /**
     * Holds the activity and looks up the expiry TextView on each callback. The safe calls cover a
     * view that is not found.
     */
    private class PriceCountdownTimer(
        private val activity: DotdVideoFullScreenActivity,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            activity.portraitView.findViewById<TextView>(Id.tv_dotd_expiration)
                ?.text = DateTimeUtils.formatDuration(millisUntilFinished)
        }

        override fun onFinish() {
            activity.portraitView.findViewById<TextView>(Id.tv_dotd_expiration)
                ?.text = activity.getString(StringIds.expired)
        }
    }

    companion object {
        private const val KEY_INTENT_DEAL_ITEM = "key_intent_deal_item"

        private const val KEY_INTENT_VIDEO_ID = "key_intent_video_id"

        // Presentations handed over from the feed, keyed by the player's unique id
        private val presentationCache = HashMap<Long, VideoPresentation>()

        /**
         * The deal is always attached. The video id and cache entry are added only when both the
         * presentation and its player exist, and the static entry lives until a finishing activity
         * removes it in onDestroy.
         */
        fun createIntent(context: Context, deal: DealItem, presentation: VideoPresentation?): Intent {
            return Intent(
                context,
                DotdVideoFullScreenActivity::class.java
            ).apply {
                putExtra(KEY_INTENT_DEAL_ITEM, deal)
                presentation?.player?.let {
                    val uniqueID = it.uniqueID
                    putExtra(KEY_INTENT_VIDEO_ID, uniqueID)
                    presentationCache[uniqueID] = presentation
                }
            }
        }
    }
}
