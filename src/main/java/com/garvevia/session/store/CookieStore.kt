package com.garvevia.session.store

import android.content.Context
import com.garvevia.session.CookieProvider
import com.garvevia.session.CookieSession

/**
 * Where callers read the current account's A cookie pair; [CookieProvider] holds it.
 */
interface CookieStore {
    fun getCurrentCookie(): CookieSession?

    companion object {
        @JvmStatic
        fun getInstance(context: Context): CookieStore = CookieProvider.getInstance(context)!!
    }
}
