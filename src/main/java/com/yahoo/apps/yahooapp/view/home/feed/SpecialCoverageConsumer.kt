/*
 * On a special coverage event, removes that module from the feed, hides the banner, and tracks the
 * click with true; unlike dismissal, it saves no preference.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import com.yahoo.apps.yahooapp.view.util.ModuleManager
import io.reactivex.functions.Consumer

internal class SpecialCoverageConsumer(private val homeFragment: HomeFragment) : Consumer<Any> {

    override fun accept(payload: Any) {
        homeFragment.removeItem(ModuleManager.ModuleType.SPECIAL_COVERAGE)
        homeFragment.hideSpecialCoverageBanner()
        homeFragment.trackSpecialCoverageClick(true)
    }
}
