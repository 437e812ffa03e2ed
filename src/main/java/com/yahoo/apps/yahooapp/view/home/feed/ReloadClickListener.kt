/*
 * On any click, shows the location-disabled dialog through the home fragment; the clicked view is
 * ignored.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import android.view.View

internal class ReloadClickListener(private val homeFragment: HomeFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        homeFragment.showLocationDisabledDialog()
    }
}
