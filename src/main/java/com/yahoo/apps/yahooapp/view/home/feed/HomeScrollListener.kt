/*
 * On each list scroll, switches the home header between logo and weather card by scroll distance,
 * then offers any pending tooltip and schedules a visibility check.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.VisibilityTracker
import com.yahoo.apps.yahooapp.util.tooltip.TooltipManager

internal class HomeScrollListener(private val homeFragment: HomeFragment) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Only track the list offset while the app bar is fully expanded or fully collapsed
        if (homeFragment.appBarOffset == 0 || homeFragment.appBarOffset + homeFragment.requireView().findViewById<AppBarLayout>(R.id.appBar)!!.totalScrollRange == 0) {
            homeFragment.listScrollY = recyclerView.computeVerticalScrollOffset()
            // Strictly above 45: an offset of 46 shows the logo, and 45 or less shows the weather
            // card.
            if (homeFragment.listScrollY > 45) {
                homeFragment.showHeaderLogo()
            } else {
                homeFragment.showWeatherCard()
            }
        }

        // Sits outside the app bar check, so a pending tip is retried on every scroll event.
        if (TooltipManager.hasPendingTip()) {
            HomeFragment.showTooltipIfVisible(TooltipManager.firstTriggerView())
        }
        VisibilityTracker.scheduleVisibilityCheck()
    }
}
