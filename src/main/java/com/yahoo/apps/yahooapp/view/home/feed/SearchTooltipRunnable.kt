/*
 * Schedules the search tooltip when run, anchored on the header tooltip layout and the search
 * icon, but only while the activity is alive and the fragment is visible. A tap on the tip goes to
 * SearchClickListener, which reads homeFragment back from this runnable, so that property is
 * internal.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import android.widget.ImageView
import android.widget.RelativeLayout
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.tooltip.TooltipManager

internal class SearchTooltipRunnable(
    internal val homeFragment: HomeFragment,
    private val fragment: HomeFragment
) : Runnable {

    override fun run() {
        if (AppUtils.isActivityAlive(homeFragment.activity) && fragment.isVisible) {
            val listener = SearchClickListener(this)
            TooltipManager.scheduleTip(
                TooltipManager.TipType.SEARCH,
                homeFragment.requireView().findViewById<RelativeLayout>(R.id.rl_header_tooltip)!!,
                homeFragment.requireView().findViewById<ImageView>(R.id.mainStreamHeaderSearch),
                listener,
                true
            )
        }
    }
}
