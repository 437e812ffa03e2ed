package com.yahoo.apps.yahooapp

import com.yahoo.apps.yahooapp.injection.AppComponent

class ComponentHolder {
    companion object {
        /**
         * The only Companion instance, since its constructor is private.
         */
        @JvmField
        val COMPANION: Companion = this

        /**
         * @return get Component; fails when the component has not been initialized yet
         */
        @JvmStatic
        val component: AppComponent
            get() = YahooApp.appComponent
    }
}
