/*
 * Runs when the mail notification card is tapped. It sends a tap analytics event with the same
 * section and page tags as the dismiss action, then opens the notification settings screen. The
 * event is sent before the activity is checked, so it is recorded even when no screen can open.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.util.ShareUtils
import com.yahoo.apps.yahooapp.view.profile.notificationsettings.NotificationSettingsActivity

internal class NotificationCardTapAction(
    private val fragmentActivity: FragmentActivity?
) : Function0<Unit> {

    override fun invoke() {
        Analytics.EventBuilder("mail_notification_card_tap", AnalyticsTypes.EventType.STANDARD, AnalyticsTypes.EventTrigger.TAP)
            .param("p_sec", "notification")
            .param("pt", "home")
            .send()
        // A null activity skips navigation; nothing is thrown.
        fragmentActivity?.let {
            val activity: Activity = it
            val intent = Intent(activity, NotificationSettingsActivity::class.java)
            ShareUtils.startActivity(activity, intent)
        }
    }
}
