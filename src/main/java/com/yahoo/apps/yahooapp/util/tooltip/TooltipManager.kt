/*
 * Decides which one-time tips may show, shows one beside an anchor view and records the outcome in
 * shared preferences. loadEligibleTips fills the eligible list from stored flags, trigger views
 * register against it, and scheduleTip waits two seconds before showTip fills, positions and
 * reveals the tooltip. showTip stores the tip as pending with a timestamp and empties the eligible
 * list, so hasPendingTip stays false until the next load. A tap or dismiss clears the pending
 * entry and sets the tip's completion flag. All state lives in this singleton and is shared by
 * every caller.
 */
package com.yahoo.apps.yahooapp.util.tooltip

import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.AppResources.DimenIds
import com.yahoo.apps.yahooapp.AppResources.Drawable2
import com.yahoo.apps.yahooapp.AppResources.Id
import com.yahoo.apps.yahooapp.AppResources.StringIds
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.util.InsetsUtil

object TooltipManager {

    private val prefs = ComponentHolder.component.sharedPreferences
    /**
     * Tips that may still be shown; a tip whose completion flag is set in preferences is never
     * added.
     */
    private val eligibleTips = mutableListOf<TipType>()
    /**
     * While this is non-empty, hasPendingTip is false whatever is eligible.
     */
    private val suppressedTips = mutableListOf<TipType>()
    private val triggerViews = mutableListOf<ViewContainer>()
    /**
     * Lets scheduleTip queue one delayed show at a time; cleared when that show runs.
     */
    private var scheduled = false

    fun resetScheduled() {
        scheduled = false
    }

    fun loadEligibleTips(isCarousel: Boolean) {
        // A nonzero timestamp means a tip was shown and not yet tapped or dismissed.
        val tipTimeStamp = prefs.getLong("tip_timestamp", 0L)
        if (tipTimeStamp > 0) {
            // A tip shown more than a week ago is offered again; a more recent one keeps all others back.
            if (Math.abs(System.currentTimeMillis() - tipTimeStamp) > 7 * 86400000L) {
                val showingTip = prefs.getString("tip_pending", "") ?: return
                // A stored label that matches no TipType adds nothing.
                TipType.values().firstOrNull { it.label == showingTip }
                    ?.let { eligibleTips.add(it) }
            }
            // Either way, a pending tip skips the scan of completion flags below.
            return
        }
        for (tip in TipType.values()) {
            // In the carousel, COUPON is never eligible.
            if (!isCarousel || tip != TipType.COUPON) {
                if (prefs.getBoolean(tip.prefKey(), false)) continue
                eligibleTips.add(tip)
            }
        }
    }

    fun unsuppressTip(type: TipType) {
        suppressedTips.remove(type)
    }

    @JvmStatic
    fun suppressTip(type: TipType) {
        suppressedTips.add(type)
    }

    /**
     * Only triggers for eligible tips are kept, in registration order; WEATHER, SPORTS and FINANCE
     * also suppress themselves, so hasPendingTip stays false until they are unsuppressed or
     * removed.
     */
    fun registerTrigger(type: TipType, triggerView: ViewContainer) {
        if (eligibleTips.contains(type)) {
            triggerViews.add(triggerView)
        }
        when (type) {
            TipType.WEATHER,
            TipType.SPORTS,
            TipType.FINANCE -> suppressTip(type)
            else -> {
            }
        }
    }

    /**
     * Leaves eligibleTips untouched, so tips loaded earlier stay eligible for the next triggers.
     */
    fun reset() {
        triggerViews.clear()
        suppressedTips.clear()
    }

    /**
     * Null when no eligible trigger has registered since the last reset.
     */
    fun firstTriggerView() = triggerViews.getOrNull(0)

    /**
     * Content a tip points at has loaded: the first registered trigger shows its tip now if one is
     * pending and its anchor is on screen, as a scroll would.
     */
    @JvmStatic
    fun onContentLoaded() {
        if (!hasPendingTip()) return
        val container = firstTriggerView() ?: return
        container.anchorView?.let { if (isVisibleOnScreen(it)) container.release() }
    }

    fun scheduleTip(
        type: TipType,
        tooltip: View,
        anchor: View?,
        clickListener: View.OnClickListener,
        isCarousel: Boolean
    ) {
        // A second call while one is waiting is dropped, even for another tip type.
        if (scheduled) return
        scheduled = true
        Handler().postDelayed({
            resetScheduled()
            // The anchor is checked after the delay because it may have scrolled away; if so
            // nothing is shown and the tip stays eligible.
            if (anchor == null || !isVisibleOnScreen(anchor)) return@postDelayed
            // Wraps the caller's listener so a tap first marks the tip complete and hides the
            // tooltip.
            val listener = View.OnClickListener {
                onTipTapped(type)
                tooltip.visibility = View.GONE
                tooltip.setOnClickListener(null)
                clickListener.onClick(it)
            }
            showTip(type, tooltip, anchor, listener, isCarousel)
        }, 2000L)
    }

    fun isVisibleOnScreen(view: View): Boolean {
        val pos = IntArray(2)
        view.getLocationOnScreen(pos)
        // The top must be below the screen's top edge and the bottom plus 120 above the screen
        // height: top 1500 and height 300 on a 1920 screen gives 1920, not below 1920, so false.
        return pos[1] > 0 && pos[1] + view.height + 120 < InsetsUtil.getScreenHeight()
    }

    /**
     * Sets the completion flag but clears the pending record only when it belongs to this tip;
     * eligibleTips is left as is.
     */
    @JvmStatic
    fun markTipSeen(type: TipType) {
        val showingTip = prefs.getString("tip_pending", "")
        if (showingTip == type.label) {
            prefs.edit().remove("tip_timestamp").remove("tip_pending").apply()
        }
        prefs.edit().putBoolean(type.prefKey(), true).apply()
    }

    /**
     * True when something is eligible and nothing is suppressed.
     */
    fun hasPendingTip(): Boolean = eligibleTips.isNotEmpty() && suppressedTips.isEmpty()

    fun isEligible(type: TipType) = eligibleTips.contains(type)

    fun removeTip(type: TipType) {
        eligibleTips.remove(type)
        suppressedTips.remove(type)
    }

    /**
     * Clears the pending record, sets the completion flag and empties eligibleTips, so no other
     * tip is offered until the next load.
     */
    private fun markComplete(tip: TipType) {
        prefs.edit()
            .remove("tip_timestamp")
            .remove("tip_pending")
            .putBoolean(tip.prefKey(), true)
            .apply()
        eligibleTips.clear()
    }

    fun onTipTapped(tip: TipType) {
        markComplete(tip)
        Analytics.event("tool_tip_tap", AnalyticsTypes.EventTrigger.TAP).param("p_sec", tip.label).send()
    }

    fun dismissTip(tip: TipType) = markComplete(tip)

    fun showTip(
        tip: TipType,
        tooltip: View,
        anchor: View,
        listener: View.OnClickListener,
        isCarousel: Boolean
    ) {
        // CUSTOMIZE_BOTTOM_TABS gives 0 and keeps whatever image the icon view has; INSIGHT, the
        // only type left, gives -1.
        val iconRes = when (tip) {
            TipType.WEATHER -> Drawable2.ic_tip_weather
            TipType.SPORTS -> Drawable2.ic_tip_sports
            TipType.FINANCE -> Drawable2.ic_tip_finance
            TipType.COUPON -> Drawable2.ic_tip_coupon
            TipType.SEARCH -> Drawable2.ic_search
            TipType.NEWS_MODULE_OVERFLOW -> Drawable2.ic_drag_bar
            TipType.CUSTOMIZE_BOTTOM_TABS -> 0
            else -> -1
        }
        val tooltipRes = when (tip) {
            TipType.WEATHER -> StringIds.tooltip_weather
            TipType.SPORTS -> StringIds.tooltip_sports
            TipType.FINANCE -> StringIds.tooltip_finance
            TipType.COUPON -> StringIds.tooltip_coupon
            TipType.SEARCH -> StringIds.tooltip_search
            TipType.NEWS_MODULE_OVERFLOW -> StringIds.tooltip_news_module_overflow
            TipType.CUSTOMIZE_BOTTOM_TABS -> StringIds.tooltip_customize_bottom_tabs
            else -> 0
        }
        // INSIGHT returns here, leaving the tooltip hidden and no pending record written.
        if (iconRes < 0 || tooltipRes <= 0) return
        if (iconRes != 0) {
            tooltip.findViewById<ImageView>(Id.iv_icon)!!.setImageResource(iconRes)
        }
        tooltip.findViewById<TextView>(Id.tv_tip)!!.text =
            tooltip.context.getString(tooltipRes)
        tooltip.setOnClickListener(listener)
        tooltip.findViewById<ImageView>(Id.iv_close)!!.setOnClickListener(
            DismissClickListener(
                tooltip,
                tip
            )
        )
        // The tooltip's parent must contain the anchor, since the anchor's rect is mapped into the
        // parent's coordinates.
        val parent = tooltip.parent as ViewGroup
        val rect = Rect()
        anchor.getDrawingRect(rect)
        parent.offsetDescendantRectToMyCoords(anchor, rect)
        // Half a theme padding below the anchor's bottom: anchor top 200, height 80 and padding 8
        // give a top margin of 288.
        val yOffset = rect.top + anchor.height +
                parent.resources.getDimension(DimenIds.theme_half_padding)
        with(tooltip.layoutParams as ViewGroup.MarginLayoutParams) {
            setMargins(leftMargin, yOffset.toInt(), rightMargin, bottomMargin)
        }
        tooltip.requestLayout()
        tooltip.visibility = View.VISIBLE
        // Carousel tooltips hide after 10 seconds without being marked complete, so the pending
        // record stays and the tip is offered again after a week.
        if (isCarousel) {
            Handler().postDelayed(AutoHideRunnable(tooltip), 10_000L)
        }
        // commit() writes at once, unlike the apply() calls elsewhere.
        prefs.edit().putLong("tip_timestamp", System.currentTimeMillis())
            .putString("tip_pending", tip.label).commit()
        Analytics.event("tool_tip_displayed", AnalyticsTypes.EventTrigger.SCREEN_VIEW)
            .param("p_sec", tip.label).send()
        // Emptying the list makes hasPendingTip false, so onContentLoaded starts no further tip.
        eligibleTips.clear()
    }

    enum class TipType(val label: String) {
        NEWS_MODULE_OVERFLOW("news-module-overflow"),
        WEATHER("weather"),
        SPORTS("favoriteteam"),
        FINANCE("watchlist"),
        COUPON("mail"),
        INSIGHT("insights-data"),
        SEARCH("search"),
        CUSTOMIZE_BOTTOM_TABS("customize_bottom_tabs"),;

        /**
         * Key of the completion flag, e.g. tip_complete_weather; COUPON's key ends in mail, as
         * labels differ from names.
         */
        fun prefKey() = "tip_complete_" + this.label
    }

    /**
     * Hides without calling dismissTip, so no completion flag is written.
     */
    private class AutoHideRunnable(private val tooltip: View) : Runnable {
        override fun run() {
            tooltip.visibility = View.GONE
            tooltip.setOnClickListener(null)
            tooltip.findViewById<ImageView>(Id.iv_close)!!.setOnClickListener(null)
        }
    }

    /**
     * Hides the tooltip and marks the tip complete like a tap, but never runs the caller's
     * listener.
     */
    private class DismissClickListener(private val tooltip: View, private val tip: TipType) :
            View.OnClickListener {
        override fun onClick(view: View) {
            tooltip.visibility = View.GONE
            tooltip.findViewById<ImageView>(Id.iv_close)!!.setOnClickListener(null)
            dismissTip(tip)
            Analytics.event("tool_tip_dismiss", AnalyticsTypes.EventTrigger.TAP).param("p_sec", tip.label).send()
        }
    }
}
