/*
 * Forwards category toggle events to the feed's category modules. The untyped payload is treated
 * as a Pair of category name and enabled flag. Each listed module type that has an item in the
 * adapter gets onStateChanged with both values.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import androidx.lifecycle.Observer
import com.yahoo.apps.yahooapp.view.util.ModuleManager

internal class CategoryToggleObserver(
    private val adapter: HomeAdapter
) : Observer<Any> {

    override fun onChanged(pair: Any) {
        // The cast throws if the payload is not a Pair.
        val (category, enabled) = pair as Pair<String, Boolean>
        listOf(
            ModuleManager.ModuleType.AOL,
            ModuleManager.ModuleType.NEWS,
            ModuleManager.ModuleType.ENTERTAINMENT,
            ModuleManager.ModuleType.SPORTS,
            ModuleManager.ModuleType.FINANCE,
            ModuleManager.ModuleType.LIFESTYLE,
            ModuleManager.ModuleType.POLITICS,
            ModuleManager.ModuleType.SPECIAL_COVERAGE,
            ModuleManager.ModuleType.TRAVEL,
            ModuleManager.ModuleType.WORLD,
            ModuleManager.ModuleType.SCIENCE,
            ModuleManager.ModuleType.HEALTH,
            ModuleManager.ModuleType.TECH,
            ModuleManager.ModuleType.US,
            ModuleManager.ModuleType.TECHCRUNCH
        ).forEach {
            // Module types with no item in the adapter are skipped by the safe call, so a missing
            // module is not an error.
            adapter.findItem(it)?.onStateChanged(category, enabled)
        }
    }
}
