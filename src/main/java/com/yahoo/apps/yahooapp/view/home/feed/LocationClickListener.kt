/*
 * On tap, logs a weather tap tagged "location", then has the home fragment request location
 * permission.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import android.view.View

internal class LocationClickListener(private val homeFragment: HomeFragment) : View.OnClickListener {

    override fun onClick(it: View) {
        homeFragment.trackWeatherTap("location")
        homeFragment.requestLocationPermission()
    }
}
