/*
 * Does the same as LocationClickListener: logs a "location" weather tap, then asks the home
 * fragment to request location permission again.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import android.view.View

internal class LocationRetryClickListener(private val homeFragment: HomeFragment) : View.OnClickListener {

    override fun onClick(it: View) {
        homeFragment.trackWeatherTap("location")
        homeFragment.requestLocationPermission()
    }
}
