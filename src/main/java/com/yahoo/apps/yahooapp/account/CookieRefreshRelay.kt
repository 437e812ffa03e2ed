package com.yahoo.apps.yahooapp.account

import com.quatador.mobile.platform.phoenix.core.ResultCallback
import com.yahoo.canvass.theme.RefreshCallback

/**
 * Relays the result of a Phoenix cookie refresh to a Canvass cookie refresh listener.
 *
 * @param cookieRefreshListener A listener for cookie lifecycle events
 */
class CookieRefreshRelay(private val cookieRefreshListener: RefreshCallback) : ResultCallback {
    /**
     * Success maps to onRefreshed(); any error maps to onFailed(), and the error code is dropped.
     */
    override fun onSuccess() {
        cookieRefreshListener.onRefreshed()
    }

    override fun onError(errorCode: Int) {
        cookieRefreshListener.onFailed()
    }
}
