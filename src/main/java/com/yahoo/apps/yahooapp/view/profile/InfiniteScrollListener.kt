/*
 * Pages the bookmarks list on downward scrolls that come near the end of the list. It tries legacy
 * saved news first and requests regular bookmarks once, guarded by the activity's loadingMore and
 * allLoaded flags.
 */
package com.yahoo.apps.yahooapp.view.profile

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class InfiniteScrollListener(private val activity: BookmarksActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            val manager = recyclerView.layoutManager as LinearLayoutManager
            val visibleItemCount = manager.childCount
            val totalItemCount = manager.itemCount
            val pastVisibleItems = manager.findFirstVisibleItemPosition()

            // Start loading more once the list is scrolled to within five items of its end.
            var threshold = totalItemCount
            // With 20 items the threshold is 15, so a first visible position of 10 plus 6 visible
            // items (16) triggers a load. With five or fewer items the threshold is the total
            // count.
            if (totalItemCount > 5) {
                val visibleThreshold = 5
                threshold = totalItemCount - visibleThreshold
            }
            if (!activity.loadingMore && visibleItemCount + pastVisibleItems >= threshold) {
                activity.loadingMore = true

                // Regular bookmarks are requested at most once, and only after tryLoadNews
                // declines.
                if (!activity.tryLoadNews(false) && !activity.allLoaded) {
                    activity.bookmarksViewModel?.run {
                        loadBookmarks()
                        activity.allLoaded = true
                    }
                }
            }
        }
    }
}
