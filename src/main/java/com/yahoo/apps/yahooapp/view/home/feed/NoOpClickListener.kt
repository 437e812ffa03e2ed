/*
 * Click listener that does nothing; BottomTooltipRunnable passes it for the bottom tip.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
