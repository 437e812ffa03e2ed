/*
 * Schedules the customize-bottom-tabs tooltip on the bottom tooltip layout when run, but only if
 * the activity is still alive and the fragment visible. The check keeps requireView from running
 * on a fragment that is no longer shown.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import android.widget.RelativeLayout
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.tooltip.TooltipManager

internal class BottomTooltipRunnable(
    private val homeFragment: HomeFragment,
    private val fragment: HomeFragment
) : Runnable {

    override fun run() {
        if (AppUtils.isActivityAlive(homeFragment.activity) && fragment.isVisible) {
            // Tapping this tip does nothing, unlike the search tip, which opens search.
            val listener = NoOpClickListener
            TooltipManager.scheduleTip(
                TooltipManager.TipType.CUSTOMIZE_BOTTOM_TABS,
                homeFragment.requireView().findViewById<RelativeLayout>(R.id.bottom_tooltip)!!,
                homeFragment.requireView().findViewById<RelativeLayout>(R.id.bottom_tooltip),
                listener,
                false
            )
        }
    }
}
