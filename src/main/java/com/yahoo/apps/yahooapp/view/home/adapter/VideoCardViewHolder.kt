/*
 * Binds a home-feed video card. For a HomeVideoItem it sets the trending label, title, provider
 * and view count, sizes the cover, starts playback through VideoPlayerHelper, wires share and
 * comment taps, and may show a tooltip info card. The value read into videoId picks the path: when
 * it is null or empty, the card shows a fallback image whose play button opens a url, and bind
 * returns early. Otherwise image loading, playback, the click handlers and the info card setup
 * run, and the bind ends by tracking a slot view. hideInfoCard is the shared reset for the card
 * and its two listeners, so each HomeVideoItem bind starts with the card hidden.
 */
package com.yahoo.apps.yahooapp.view.home.adapter

import com.yahoo.apps.yahooapp.util.ViewUtils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.util.AbbreviatedNumberFormatter
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.InteractionListener
import com.yahoo.apps.yahooapp.util.ViewUtils2
import io.reactivex.functions.Consumer
import com.yahoo.apps.yahooapp.view.base.StreamItem
import com.yahoo.apps.yahooapp.view.common.ImageRequestOptions.VideoPlayerHelper
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback
import com.yahoo.apps.yahooapp.view.video.VideoAnalytics
import com.yahoo.apps.yahooapp.view.video.VideoViewHolder
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager
import java.util.concurrent.TimeUnit

/**
 * The interaction listener goes to the tooltip's dismiss and reorder actions, and the autoplay
 * manager goes to playback.
 */
class VideoCardViewHolder(itemView: View, interactionListener: InteractionListener, autoPlayManager: AutoPlayManager<*>) :
    VideoViewHolder(itemView) {

    private val interactionListener = interactionListener
    private val autoPlayManager = autoPlayManager
    private val videoNavigator = ComponentHolder.component.getCanvassManager()

    /**
     * Only acts on HomeVideoItem. Any other StreamItem leaves the views exactly as the previous
     * bind left them.
     */
    override fun bind(item: StreamItem, index: Int) {
        if (item is HomeVideoItem) {
            val autoPlay = item.autoPlay

            // The trending label shows only for items flagged autoPlay and is hidden otherwise, so
            // a reused holder does not keep the previous item's label.
            if (autoPlay) {
                itemView.findViewById<View>(R.id.tv_trending_label)!!.visibility = VISIBLE
            } else {
                itemView.findViewById<View>(R.id.tv_trending_label)!!.visibility = GONE
            }

            val video = item.video

            itemView.findViewById<AppCompatTextView>(R.id.tv_video_title)!!.text = video.videoId
            val videoId = video.title
            // A null or empty value gives false, for example null becomes false and "" becomes
            // false, and that sends the card down the fallback path below.
            val isVideo = videoId?.isNotEmpty() ?: false
            ViewUtils.setVisible(itemView.findViewById<android.view.View>(R.id.tv_video_provider), isVideo)
            ViewUtils.setVisible(itemView.findViewById<android.view.View>(R.id.tv_view_count), isVideo)
            // The comment icon needs both the config flag and a usable videoId.
            ViewUtils.setVisible(
                itemView.findViewById<android.view.View>(R.id.iv_comment),
                yahooAppConfig.getCommentsEnabled() && isVideo
            )
            ViewUtils.setVisible(itemView.findViewById<android.view.View>(R.id.iv_share), isVideo)

            // Without a video id only the cover image is shown; tapping play opens the site url
            if (!isVideo) {
                itemView.findViewById<View>(R.id.btn_cover_image_play)!!.visibility = VISIBLE
                val videoContainer = itemView.findViewById<FrameLayout>(R.id.fl_video_container)
                VideoPlayerHelper.showFallbackImage(
                    videoContainer,
                    itemView.findViewById(R.id.iv_cover_image),
                    video.imageUrl
                )
                // A null channelId becomes the empty string, which selects the branch that clears
                // the play button's listener instead of subscribing.
                val siteUrl = item.channelId ?: ""
                if (siteUrl.isNotEmpty()) {
                    // On each tap a CustomTabsIntent is built only when
                    // AppUtils.shouldUseCustomTab accepts the url; otherwise a null builder is
                    // passed to CustomTabLauncher along with a WebViewFallback.
                    ViewUtils2.clicks(itemView.findViewById<View>(R.id.btn_cover_image_play)!!).subscribe(
                        Consumer<Any> { _ ->
                            val builder: CustomTabsIntent? = if (AppUtils.shouldUseCustomTab(siteUrl)) CustomTabsIntent.Builder()
                                .build() else null
                            CustomTabLauncher.launchCustomTabOrFallback(
                                itemView.context,
                                builder,
                                Uri.parse(siteUrl),
                                WebViewFallback(null, true, 0)
                            )
                        },
                        NoOpConsumer
                    )
                } else {
                    // This clears any click listener left on the play button by an earlier bind of
                    // this holder.
                    itemView.findViewById<View>(R.id.btn_cover_image_play)!!.setOnClickListener(null)
                }
                // The card has to be hidden here because the return below skips the tooltip
                // section that would otherwise reset it.
                hideInfoCard()
                // This return skips image loading, sizing, playback, the share and comment
                // handlers and slot-view tracking.
                return
            }

            val options = RequestOptions.fitCenterTransform()
            val imageView = itemView.findViewById<ImageView>(R.id.iv_cover_image)
            // This undoes the fallback layout a previous bind may have left: the cover becomes
            // visible and the fallback play button is hidden.
            imageView!!.visibility = VISIBLE
            itemView.findViewById<View>(R.id.btn_cover_image_play)!!.visibility = GONE

            Glide.with(itemView.context)
                .asBitmap()
                .apply(options)
                .load(video.imageUrl)
                .into(itemView.findViewById<android.widget.ImageView>(R.id.iv_cover_image)!!)

            itemView.findViewById<TextView>(R.id.tv_video_provider)!!.text = video.channelName
            // A null view count is formatted as 0. The text is the abbreviated number, a space,
            // and the views string.
            itemView.findViewById<TextView>(R.id.tv_view_count)!!.text =
                AbbreviatedNumberFormatter.formatAbbreviated(
                    resources,
                    video.viewCount ?: 0L
                ) + " " + resources.getString(R.string.views)

            val aspectRatio: Float
            val likeRatio = video.likeRatio
            val dislikeRatio = video.dislikeRatio
            // The ratio is likeRatio divided by dislikeRatio when both are present and the divisor
            // is non-zero, for example 4 and 3 give about 1.333. Otherwise it falls back to 16:9,
            // which also avoids dividing by zero.
            if (likeRatio != null && dislikeRatio != null && dislikeRatio != 0f) {
                aspectRatio = likeRatio / dislikeRatio
            } else {
                aspectRatio = RATIO_16_9
            }

            val imageContainer = itemView.findViewById<FrameLayout>(R.id.fl_cover_image)
            val imageContainerParams = imageContainer!!.layoutParams as ViewGroup.LayoutParams
            // The height comes from the layout params width, not the measured width, and is
            // truncated. For example, a width of 1080 at 16:9 (about 1.7778) gives 607.5, which
            // truncates to 607.
            imageContainerParams.height = (imageContainerParams.width / aspectRatio).toInt()
            imageContainer!!.layoutParams = imageContainerParams

            // videoId is non-empty here because the fallback branch has already returned; the
            // elvis operator only satisfies the nullable type.
            VideoPlayerHelper.playVideoWithDefaults(
                videoId ?: "",
                null,
                itemView.findViewById<FrameLayout>(R.id.fl_video_container),
                itemView.findViewById<android.widget.ImageView>(R.id.iv_cover_image),
                autoPlayManager,
                video.imageUrl,
                "feed-content-watchtab",
                aspectRatio,
                0,
                0x100
            )

            val videoUrl = video.uploadDate
            // This overrides the share visibility set earlier from isVideo. INVISIBLE keeps the
            // icon's layout space when there is no url to share.
            if (videoUrl == null || videoUrl.isEmpty()) {
                itemView.findViewById<android.widget.ImageView>(R.id.iv_share)!!.visibility = View.INVISIBLE
            } else {
                itemView.findViewById<android.widget.ImageView>(R.id.iv_share)!!.visibility = View.VISIBLE
                // Taps are throttled to one per 500 ms. Errors go to ShareCrashConsumer.
                com.jakewharton.rxbinding2.view.RxView.clicks(itemView.findViewById<android.view.View>(R.id.iv_share)!!)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(
                        { ignored ->
                            val sendIntent = Intent(Intent.ACTION_SEND)
                            sendIntent.setType("text/plain")
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, video.videoId)
                            // The shared text is the url with a vid query parameter carrying
                            // videoId appended through Uri.Builder, which also handles urls that
                            // already have a query.
                            sendIntent.putExtra(
                                Intent.EXTRA_TEXT, Uri.parse(videoUrl).buildUpon()
                                    .appendQueryParameter("vid", videoId)
                                    .build().toString()
                            )
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                            // If anything in this lambda throws, RxJava routes the error to
                            // ShareCrashConsumer and ends the subscription, so later taps do
                            // nothing until the card is bound again. The tracking call below is
                            // also skipped.
                            itemView.context.startActivity(
                                Intent.createChooser(
                                    sendIntent,
                                    itemView.resources.getString(R.string.share_title)
                                )
                            )
                            VideoAnalytics.trackSlotClick(
                                "watch",
                                "top-video",
                                videoId,
                                "share",
                                adapterPosition,
                                null,
                                0
                            )

                        },
                        ShareCrashConsumer
                    )
            }

            if (yahooAppConfig.getCommentsEnabled()) {
                ComponentHolder.component.getCanvassManager().let { videoNavigator ->
                    com.jakewharton.rxbinding2.view.RxView.clicks(itemView.findViewById<android.view.View>(R.id.iv_comment)!!)
                        .throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
                            {
                                // The cast throws when the holder's context is not an Activity.
                                // RxJava then passes that error to CommentCrashConsumer, and
                                // neither the canvass nor the tracking call runs.
                                videoNavigator.showCanvass(
                                    itemView.context as Activity,
                                    videoNavigator.buildCanvassParams(videoId ?: "", "yahoo_content")
                                )
                                VideoAnalytics.trackSlotClick(
                                    "watch",
                                    "top-video",
                                    videoId,
                                    "comment",
                                    adapterPosition,
                                    null,
                                    0
                                )
                            },
                            CommentCrashConsumer
                        )
                }
            }

            // Only interactions keyed VIDEO_FIRST_TOOLTIP change the card. Other keys leave it
            // hidden.
            if (video.interactions.isEmpty()) {
                hideInfoCard()
            } else {
                hideInfoCard()
                // map is used only for its side effects and its result is dropped. Entries are
                // processed in order and a non-pending tooltip calls hideInfoCard, so when several
                // VIDEO_FIRST_TOOLTIP entries exist, the last one decides whether the card stays
                // shown.
                video.interactions.map { interaction ->
                    if (interaction.key == "VIDEO_FIRST_TOOLTIP") {
                        // A pending tooltip fills the card's texts, makes it visible and installs
                        // the close and action listeners.
                        if (interaction.isPending()) {
                            itemView.findViewById<TextView>(R.id.tv_info_card_description)!!.text =
                                resources.getString(R.string.tooltip_video_first_description)
                            itemView.findViewById<TextView>(R.id.tv_info_card_action)!!.text =
                                resources.getString(R.string.tooltip_video_first_action)
                            itemView.findViewById<CardView>(R.id.cv_info_card)!!.visibility = VISIBLE
                            itemView.findViewById<android.widget.ImageView>(R.id.tv_close_info_card)!!
                                .setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View) {
                                        // Closing dismisses the interaction through the listener,
                                        // removes its own listener, hides the card and then logs
                                        // the dismiss event.
                                        interaction.dismiss(interactionListener)
                                        itemView.findViewById<android.widget.ImageView>(R.id.tv_close_info_card)!!
                                            .setOnClickListener(null)
                                        itemView.findViewById<CardView>(R.id.cv_info_card)!!.visibility = GONE
                                        Analytics.event("navbar_reorder_card_dismiss", AnalyticsTypes.EventTrigger.TAP)
                                            .param("p_sec", "video")
                                            .param("slk", "dismissed")
                                            .send()
                                    }
                                })
                            itemView.findViewById<TextView>(R.id.tv_info_card_action)!!
                                .setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View) {
                                        // Tapping the action moves the item to the top through the
                                        // listener and swaps in the confirmation text. The action
                                        // is then hidden and its listener removed, so the card
                                        // stays up with only the close control active.
                                        interaction.moveToTop(interactionListener)

                                        itemView.findViewById<TextView>(R.id.tv_info_card_description)!!.text =
                                            resources.getString(R.string.tooltip_video_first_confirmation_text)
                                        itemView.findViewById<TextView>(R.id.tv_info_card_action)!!.visibility =
                                            GONE
                                        itemView.findViewById<TextView>(R.id.tv_info_card_action)!!
                                            .setOnClickListener(null)
                                        Analytics.event("navbar_reorder_card_tap", AnalyticsTypes.EventTrigger.TAP)
                                            .param("p_sec", "video")
                                            .param("slk", "reorder")
                                            .send()
                                    }

                                })
                            // The displayed event is sent on every bind that shows a pending
                            // tooltip, not only the first.
                            Analytics.event("navbar_reorder_card_displayed")
                                .param("p_sec", "video")
                                .send()

                            // The flag is written on each showing, and apply commits it
                            // asynchronously without blocking the bind.
                            val prefEditor = ComponentHolder.component.getSharedPreferences().edit()
                            prefEditor.putBoolean("video_first_tooltip_shown", true)
                            prefEditor.apply()
                        } else {
                            hideInfoCard()
                        }
                    }
                }
            }
            // The slot view is tracked only on the playable-video path and uses the "home"
            // section, while the click events use "watch".
            VideoAnalytics.trackSlotView(
                "home",
                "top-video",
                videoId,
                adapterPosition,
                null
            )
        }
    }

    /**
     * Hides the card and removes both of its click listeners, so a hidden card cannot react to
     * taps bound for an earlier item.
     */
    private fun hideInfoCard() {
        itemView.findViewById<CardView>(R.id.cv_info_card)!!.visibility = GONE
        itemView.findViewById<android.widget.ImageView>(R.id.tv_close_info_card)!!.setOnClickListener(null)
        itemView.findViewById<TextView>(R.id.tv_info_card_action)!!.setOnClickListener(null)
    }

    /**
     * Nothing is released here; the click subscriptions made in bind are left as they are.
     */
    override fun unbind() {

    }

    companion object {
        /**
         * Works out to about 1.7778. It is the fallback divisor for the cover height when the like
         * and dislike ratios cannot be used.
         */
        private val RATIO_16_9 = (16.0 / 9.0).toFloat()
    }
}
