/*
 * Same test as SourceIdPredicate: accepts a tracker only when its key equals the stream id.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import com.yahoo.apps.yahooapp.util.InteractionTracker

internal class StreamIdPredicate(private val streamId: String) : (InteractionTracker) -> Boolean {
    override fun invoke(tracker: InteractionTracker): Boolean {
        return tracker.key == streamId
    }
}
