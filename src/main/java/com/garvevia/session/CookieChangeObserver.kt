package com.garvevia.session

/**
 * Told by [CookieProvider] that the current account's cookie changed. It gets no cookie: it reads
 * the new one back, for example through [CookieProvider.getCurrentCookie].
 */
interface CookieChangeObserver {
    fun onCookieChanged()
}
