/*
 * Provides a banner card that starts hidden, can expand to show a nag or upgrade prompt, and can
 * be collapsed or hidden again. Clicks on the card, the video frame, the nag group and the close
 * icon are passed to an optional OnBannerClickListener. showNflBanner and hideBanner share the
 * expandListener field. Each expand records its listener there, and the card becomes visible only
 * if that same listener is still recorded when the animation ends, so a hide issued during the
 * animation wins.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab.nfl

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.yahoo.apps.yahooapp.R
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer

class SportPreviewCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    var onBannerClickListener: OnBannerClickListener? = null

    lateinit var homeIcon: ImageView
    lateinit var awayIcon: ImageView
    lateinit var videoFrame: ImageView

    lateinit var homeTeamText: TextView
    lateinit var awayTeamText: TextView

    private lateinit var closeIcon: ImageView
    lateinit var liveGroup: ViewGroup
    lateinit var nagGroup: ViewGroup
    private var player: YVideoPlayer? = null

    var bannerClosedForGameId: String = ""
    var isDisplayNflUpgradeBannerEnabled = false

    // The running expand's listener, until hideBanner drops it.
    private var expandListener: ExpandCollapseUtils.ExpandListener? = null

    init {
        inflate(context, R.layout.sports_banner_card, this)
        // The !! calls and the casts below throw if sports_banner_card lacks these ids or if the
        // icons are not ImageViews.
        videoFrame = findViewById(R.id.video_frame)!!
        liveGroup = findViewById(R.id.nfl_panel)!!
        nagGroup = findViewById(R.id.nag)!!

        homeIcon = findViewById<View>(R.id.home) as ImageView
        awayIcon = findViewById<View>(R.id.away) as ImageView
        homeTeamText = findViewById(R.id.home_team_name)!!
        awayTeamText = findViewById(R.id.away_team_name)!!

        closeIcon = findViewById<View>(R.id.icon_close) as ImageView
        closeIcon.setOnClickListener {
            // The listener is told of the close before the collapse starts; the card turns GONE
            // only when HideCardListener runs at the end of the collapse.
            onBannerClickListener?.onCloseClick()
            dismissBanner()
        }

        setOnClickListener { onBannerClickListener?.onCardClick() }
        videoFrame.setOnClickListener { onBannerClickListener?.onCardClick() }
        nagGroup.setOnClickListener {
            // The same flag also swaps in the upgrade text in showNflBanner, so the click goes to
            // onUpgradeClick when it is on and to onNagClick otherwise.
            if (isDisplayNflUpgradeBannerEnabled) {
                onBannerClickListener?.onUpgradeClick()
            } else {
                onBannerClickListener?.onNagClick()
            }
        }
        visibility = View.GONE
    }

    /**
     * Every call replaces the recorded listener, so only the most recent expand can make the card
     * visible.
     */
    fun showNflBanner() {
        nagGroup.visibility = View.VISIBLE
        liveGroup.visibility = View.GONE
        val expandListener = object : ExpandCollapseUtils.ExpandListener {
            override fun onExpanded() {
                // Visibility is set only after expansion completes, not when it starts, and not after a hide.
                if (this@SportPreviewCard.expandListener === this) this@SportPreviewCard.visibility = View.VISIBLE
            }
        }
        this.expandListener = expandListener
        if (isDisplayNflUpgradeBannerEnabled) {
            val nagPromptText = findViewById<TextView>(R.id.nag_prompt)!!
            nagPromptText.text = context.getString(R.string.nfl_upgrade_app)
        }
        ExpandCollapseUtils.expand(this, expandListener)
    }

    fun hideBanner() {
        // An expand still running ends without showing the card again, also where the card no longer holds that
        // animation: a pager's layout that detaches the card from its window drops it, and the animation still ends.
        expandListener = null
        // A card that is INVISIBLE stays INVISIBLE rather than becoming GONE.
        if (visibility != View.GONE && visibility != INVISIBLE) {
            visibility = View.GONE
        }
        // Pausing is skipped when no player is set.
        val player = this.player ?: return
        player.pause()
    }

    private fun dismissBanner() {
        ExpandCollapseUtils.collapse(this, HideCardListener(this))
    }

    /**
     * Sets the card to GONE when the collapse ends, whatever state the card is in at that moment.
     */
    class HideCardListener internal constructor(private val card: SportPreviewCard) : ExpandCollapseUtils.CollapseListener {
        override fun onCollapsed() {
            card.visibility = View.GONE
        }
    }

    /**
     * onCardClick fires for taps on either the card or the video frame.
     */
    interface OnBannerClickListener {
        fun onNagClick()
        fun onCloseClick()
        fun onCardClick()
        fun onUpgradeClick()
    }
}
