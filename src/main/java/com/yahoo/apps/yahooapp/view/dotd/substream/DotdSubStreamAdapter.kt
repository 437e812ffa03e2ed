/*
 * Binds a list of DealItem entries into RecyclerView rows, each a DotdSubStreamViewHolder. A row
 * shows either a video container or a Glide-loaded image, plus title, prices and expiration, and
 * gets tap and share handlers that send analytics. onBindViewHolder stores the deal in
 * itemView.tag, and the holder's countdown reads it back from there, so a row must be bound before
 * its countdown starts. Countdowns start when rows attach to the window and are cancelled on
 * detach or recycle, while the static helpers start or stop every row currently laid out. Setting
 * dealsList replaces the data, rebinds all rows and hides emptyView.
 */
package com.yahoo.apps.yahooapp.view.dotd.substream

import com.yahoo.apps.yahooapp.R
import android.app.Activity
import android.graphics.Paint
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ShareCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.model.local.view.DealItem
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager
import com.yahoo.apps.yahooapp.view.common.ImageRequestOptions
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

class DotdSubStreamAdapter(private val autoPlayManager: DealOfTheDayAutoPlayManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var deals = emptyList<DealItem>()
    /**
     * Remembers holders whose video container already has a scroll listener. HashSet.add returns
     * false for a holder already present, so rebinding a recycled holder never registers a second
     * listener.
     */
    private val scrollListenedHolders = HashSet<RecyclerView.ViewHolder>()
    /**
     * Hidden whenever a new list is assigned through dealsList, even an empty one.
     */
    var emptyView: View? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_single_dotd, parent, false)
        return DotdSubStreamViewHolder(view, autoPlayManager)
    }

    override fun getItemCount(): Int {
        return deals.size
    }

    companion object {

        @JvmStatic
        fun startCountdowns(recyclerView: RecyclerView) {
            for (i in 0 until recyclerView.childCount) {
                val childView = recyclerView.getChildAt(i)
                if (childView != null) {
                    val viewHolder = recyclerView.getChildViewHolder(childView) as DotdSubStreamViewHolder
                    viewHolder.startCountdown()
                }
            }
        }

        @JvmStatic
        fun stopCountdowns(recyclerView: RecyclerView) {
            for (i in 0 until recyclerView.childCount) {
                val childView = recyclerView.getChildAt(i)
                if (childView != null) {
                    val viewHolder = recyclerView.getChildViewHolder(childView) as DotdSubStreamViewHolder
                    viewHolder.cancelCountdown()
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as DotdSubStreamViewHolder
        val deal = deals[position]

        // A non-empty videoUuid selects the video path. The image is made INVISIBLE rather than
        // GONE, so it keeps its layout space.
        if (deal.videoUuid.isNotEmpty()) {
            viewHolder.videoContainer.visibility = View.VISIBLE
            viewHolder.dealImage.visibility = View.INVISIBLE

            if (scrollListenedHolders.add(viewHolder)) {
                viewHolder.videoContainer.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
                    override fun onScrollChanged() {
                        viewHolder.autoPlayManager.updatePresentations()
                    }
                })
            }
            ImageRequestOptions.VideoPlayerHelper.playVideo(deal.videoUuid,
                    null as String?,
                    viewHolder.videoContainer,
                    viewHolder.dealImage,
                    viewHolder.autoPlayManager,
                    deal.dealImage,
                    "hometab-article",
                    1.0F,
                    position,
                    deal)
        } else {
            // Both branches set both visibilities, because a recycled holder may still carry the
            // other state from its previous deal.
            viewHolder.videoContainer.visibility = View.INVISIBLE
            viewHolder.dealImage.visibility = View.VISIBLE

            // The holder's requestOptions give a centre-cropped image sized to the row width.
            Glide.with(viewHolder.itemView)
                    .load(deal.dealImage)
                    .apply(viewHolder.requestOptions)
                    .into(viewHolder.dealImage)
        }

        // This must be set during binding, because startCountdown casts itemView.tag to DealItem.
        // onViewAttachedToWindow runs after the bind.
        viewHolder.itemView.tag = deal

        // Sent on every bind, so a row rebound after scrolling logs again. slk is the provider and
        // title joined by one space.
        viewHolder.trackEvent("stream_slot_view",
                AnalyticsTypes.EventTrigger.UNCATEGORIZED,
                "${deal.provider} ${deal.title}",
                null)

        viewHolder.nameView.text = deal.title
        viewHolder.dealPriceView.text = deal.dealPrice
        viewHolder.originalPriceView.text = deal.originalPrice
        // OR-ing the flag keeps any other paint flags, and applying it again on rebind changes
        // nothing.
        viewHolder.originalPriceView.paintFlags = viewHolder.originalPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // A positive remainingTime leaves the label blank until the timer's first tick fills it.
        // Zero or negative shows the expired text straight away.
        viewHolder.expirationView.text = if (deal.remainingTime > 0) "" else viewHolder.resources.getString(R.string.expired)

        // Captures this bind's deal and is shared by the image and the name. Reassigning it on
        // each bind replaces the listener left from the holder's previous deal.
        val dealClickListener = View.OnClickListener {
            viewHolder.trackEvent("stream_slot_click",
                    AnalyticsTypes.EventTrigger.TAP,
                    "${deal.provider} ${deal.title}",
                    "hdln")
            // Open in a custom tab only when the URL allows it; otherwise the launcher falls back to the web view.
            CustomTabLauncher.Companion.launchCustomTabOrFallback(
                    it.context,
                    if (AppUtils.Helpers.shouldOpenInCustomTab(deal.dealUrl)) {
                        CustomTabsIntent.Builder().build()
                    } else {
                        null
                    },
                    Uri.parse(deal.dealUrl),
                    WebViewFallback(null, true, 1)
            )
        }
        viewHolder.dealImage.setOnClickListener(dealClickListener)
        viewHolder.nameView.setOnClickListener(dealClickListener)

        val dotdLegalSpecificTextView = viewHolder.itemView.findViewById<TextView>(R.id.tv_dotdLegalSpecific)
        // The nullable lookup skips layouts without this view; the provider name is formatted into
        // the legal string.
        dotdLegalSpecificTextView?.let { it.text = viewHolder.resources.getString(R.string.dotd_legal_specific, deal.provider) }
        if (!TextUtils.isEmpty(deal.shareAliasUrl)) {
            viewHolder.shareButton.visibility = View.VISIBLE
            val shareClickListener = View.OnClickListener {
                viewHolder.trackEvent("stream_slot_click",
                        AnalyticsTypes.EventTrigger.TAP,
                        "${deal.provider} ${deal.title}",
                        "share")
                // The item view's context is cast to Activity, so this row requires an Activity
                // context. Only the share alias URL is sent, as plain text.
                val shareIntentBuilder = ShareCompat.IntentBuilder.from(viewHolder.itemView.context as Activity)
                        .setType("text/plain")
                        .setText(deal.shareAliasUrl)
                        .setChooserTitle(R.string.share_deal)
                shareIntentBuilder.startChooser()
            }
            viewHolder.shareButton.setOnClickListener(shareClickListener)
        } else {
            // Without a shareAliasUrl the share button is hidden, its click listener cleared and an error logged.
            viewHolder.shareButton.visibility = View.GONE
            viewHolder.shareButton.setOnClickListener(null)
            YCrashManager.logHandledException(Error("No shareable URL for deal ${deal.dealUrl}"))
        }
    }

    /**
     * Attach and detach bracket the timer's life, so a row ticks only while it is in the window.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val dealOfTheDayViewHolder = holder as DotdSubStreamViewHolder
        dealOfTheDayViewHolder.startCountdown()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val dealOfTheDayViewHolder = holder as DotdSubStreamViewHolder
        dealOfTheDayViewHolder.cancelCountdown()
    }

    /**
     * Also cancels on recycle, so a timer never keeps writing the old deal's time into a holder
     * rebound to another deal.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val dealOfTheDayViewHolder = holder as DotdSubStreamViewHolder
        dealOfTheDayViewHolder.cancelCountdown()
    }

    /**
     * The setter swaps the list reference, calls notifyDataSetChanged to rebind every row, then
     * hides emptyView. The getter returns the current list.
     */
    var dealsList: List<DealItem>
        get() = deals
        set(dealsList) {
            deals = dealsList
            notifyDataSetChanged()
            emptyView?.visibility = View.GONE
        }
}
