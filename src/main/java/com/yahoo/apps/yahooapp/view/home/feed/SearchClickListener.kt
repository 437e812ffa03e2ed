/*
 * Opens the search screen from the home fragment's activity, reached through the search tooltip
 * runnable. The cast fails if that activity is null.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import android.app.Activity
import android.view.View
import com.yahoo.apps.yahooapp.view.search.SearchActivity

internal class SearchClickListener(
    private val searchRunnable: SearchTooltipRunnable
) : View.OnClickListener {

    override fun onClick(v: View) {
        SearchActivity.Launcher.launch(searchRunnable.homeFragment.activity as Activity)
    }
}
