/*
 * Logs an arShareContent analytics event after the system share chooser reports the picked target,
 * recording the share type, the target's class name and, for url shares, the shared text.
 */
package com.mellabex.arsdk.ui

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.mellabex.arsdk.analytics.AnalyticsEvent
import com.mellabex.arsdk.analytics.AnalyticsManager

class ShareReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts without both the chosen component and share_type are ignored.
        if (intent.hasExtra(Intent.EXTRA_CHOSEN_COMPONENT) && intent.hasExtra("share_type")) {
            val target = (intent.extras!!.get(Intent.EXTRA_CHOSEN_COMPONENT) as ComponentName).className
            val type = intent.extras!!.get("share_type")!!
            val map = mutableMapOf<String, Any>(
                "share_type" to type,
                "share_target" to target
            )

            if (type == "url" && intent.hasExtra(Intent.EXTRA_TEXT)) {
                map.put("share_url", intent.extras!!.get(Intent.EXTRA_TEXT) as String)
            }

            AnalyticsManager.logEvent(AnalyticsEvent.arShareContent, null, map.toMap())
        }
    }
}
