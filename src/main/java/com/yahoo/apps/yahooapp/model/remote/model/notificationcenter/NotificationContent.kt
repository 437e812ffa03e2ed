/*
 * Holds one notification's deal fields and converts them to and from JSON with Moshi; any failure
 * is logged to YCrashManager rather than thrown.
 */
package com.yahoo.apps.yahooapp.model.remote.model.notificationcenter

import com.squareup.moshi.Moshi
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * Notification Data Structure
 */

data class NotificationContent(
    val uuid: String?,
    val url: String?,
    val title: String?,
    val body: String?,
    val price: String?,
    val dealType: String?,
    val beforeDeal: String?,
    val withDeal: String?,
    val endTime: String?,
    val startTime: String?) {
    companion object {
        fun toJson(content: NotificationContent): String {
            return try {
                // A new Moshi instance and adapter are built on every call, so nothing is cached
                // between conversions.
                val adapter = Moshi.Builder().build()
                        .adapter(NotificationContent::class.java)
                adapter.toJson(content)
            } catch (e: Exception) {
                // On any exception the result is an empty string, returned after logging.
                YCrashManager.logHandledException(e)
                ""
            }
        }

        fun fromJson(json: String?): NotificationContent? {
            return try {
                val adapter = Moshi.Builder().build()
                        .adapter(NotificationContent::class.java)
                // A null input yields null without parsing, while malformed JSON throws into the
                // catch below and also ends as null.
                if (json != null) adapter.fromJson(json) else null
            } catch (e: Exception) {
                YCrashManager.logHandledException(e)
                null
            }
        }
    }
}
