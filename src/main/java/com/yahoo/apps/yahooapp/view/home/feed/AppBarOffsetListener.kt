/*
 * Mirrors each app bar offset change into the home fragment, then has the fragment update the
 * status bar.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import com.google.android.material.appbar.AppBarLayout

internal class AppBarOffsetListener(private val homeFragment: HomeFragment) :
    AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        // Stored before updateStatusBar runs; HomeScrollListener reads this value to tell a fully
        // expanded or fully collapsed bar.
        homeFragment.appBarOffset = offset
        homeFragment.updateStatusBar(appBarLayout)
    }
}
