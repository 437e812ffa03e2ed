/*
 * On a dismiss event, stores that the special coverage banner must not show again, hides it, and
 * tracks the click with false.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import io.reactivex.functions.Consumer

internal class DismissBannerConsumer(private val homeFragment: HomeFragment) : Consumer<Any> {
    override fun accept(payload: Any) {
        homeFragment.sharedPreferences.edit().putBoolean("show_special_coverage_banner", false).apply()
        homeFragment.hideSpecialCoverageBanner()
        homeFragment.trackSpecialCoverageClick(false)
    }
}
