/*
 * Sends a swipe analytics event with fixed page and section values each time the RecyclerView
 * starts settling. The event also carries the first visible item position, and "mpos" only when
 * modulePosition is not null.
 */
package com.yahoo.apps.yahooapp.view.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.apps.yahooapp.analytics.Analytics

open class PageScrollTracker(
    private val eventName: String,
    private val pageType: String,
    private val pageSection: String,
    private val section: String,
    private val modulePosition: Int?
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            // Assumes a LinearLayoutManager; any other layout manager makes the cast throw
            // ClassCastException.
            val firstVisibleCard = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            Analytics.swipeEvent(eventName)
                .param("pt", pageType)
                .param("p_sec", pageSection)
                .param("sec", section)
                .param("pos", firstVisibleCard)
                .paramIfNotNull("mpos", modulePosition)
                .send()
        }
    }
}
