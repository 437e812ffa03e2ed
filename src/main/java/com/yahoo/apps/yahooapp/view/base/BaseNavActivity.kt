/*
 * Sends both Up-navigation parent lookups to one intent, whose target class comes from the
 * application's ScreenProvider.
 */
package com.yahoo.apps.yahooapp.view.base

import android.content.Intent
import com.yahoo.apps.yahooapp.navigation.ScreenProvider

abstract class BaseNavActivity : BaseActivity() {

    /**
     * The support-library lookup and the framework lookup return the same intent.
     */
    override fun getSupportParentActivityIntent(): Intent? {
        return parentActivityIntent()
    }

    override fun getParentActivityIntent(): Intent? {
        return parentActivityIntent()
    }

    private fun parentActivityIntent(): Intent? {
        // The application must implement ScreenProvider, or this cast throws
        // ClassCastException.
        val parentActivityFetcher = application as ScreenProvider
        return Intent(this, parentActivityFetcher.targetClass)
    }
}
