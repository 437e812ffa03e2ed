/*
 * Dialog button handler that opens the system location settings screen. It ignores which button
 * was pressed, and it starts the screen from the context of the home fragment's view.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

internal class LocationSettingsClickListener(private val homeFragment: HomeFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val locationSettingsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        homeFragment.homeFragmentView.context.startActivity(locationSettingsIntent)
    }
}
