package com.yahoo.apps.yahooapp.account

import com.quatador.mobile.platform.phoenix.core.bm
import com.yahoo.canvass.a.d_2

/**
 * Relays the result of a Phoenix cookie refresh to a Canvass cookie refresh listener.
 *
 * @param cookieRefreshListener A listener for cookie lifecycle events
 */
class CookieRefreshRelay(private val cookieRefreshListener: d_2) : bm {
    /**
     * Success maps to a(); any error maps to b(), and the error code is dropped.
     */
    override fun onSuccess() {
        cookieRefreshListener.a()
    }

    override fun onError(errorCode: Int) {
        cookieRefreshListener.b()
    }
}
