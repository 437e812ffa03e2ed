package com.mellabex.arsdk.state

import android.content.Context

/**
 * The layouts the object carousel is made for: a phone held upright, or a tablet in either
 * orientation.
 */
internal object LayoutChecks {
    fun matchesPrimaryLayout(context: Context) =
        OrientationUtils.isPortrait(context) && !OrientationUtils.isTablet(context)

    fun matchesSecondaryLayout(context: Context) = OrientationUtils.isTablet(context)
}
