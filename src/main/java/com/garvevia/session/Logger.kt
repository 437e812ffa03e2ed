package com.garvevia.session

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

/**
 * Debug log of the cookie session: it writes only when the app is debuggable.
 */
internal object Logger {
    @Volatile
    private var enabled = false

    fun initialize(context: Context) {
        enabled = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    fun log(tag: String, message: String) {
        if (enabled) {
            Log.d(tag, message)
        }
    }
}
