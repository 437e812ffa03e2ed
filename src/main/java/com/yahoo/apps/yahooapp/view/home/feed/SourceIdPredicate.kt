/*
 * Predicate that accepts an InteractionTracker only when its key exactly equals the source id.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import com.yahoo.apps.yahooapp.util.InteractionTracker

internal class SourceIdPredicate(private val sourceId: String) : (InteractionTracker) -> Boolean {
    override fun invoke(tracker: InteractionTracker): Boolean { return tracker.key == sourceId }
}
