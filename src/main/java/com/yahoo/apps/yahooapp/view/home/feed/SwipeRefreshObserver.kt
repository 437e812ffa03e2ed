/*
 * For any emitted value, null included, logs it and stops the swipe-refresh spinner, so every
 * emission ends a refresh.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.apps.yahooapp.R

internal class SwipeRefreshObserver(private val view: View) : Observer<Boolean?> {

    override fun onChanged(feature: Boolean?) {
        Log.d("HomeFragmentTag", "Feature: $feature")
        // Throws if the view has no swipe refresh layout with this id.
        val swipeRefreshLayout: SwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)!!
        swipeRefreshLayout.isRefreshing = false
    }
}
