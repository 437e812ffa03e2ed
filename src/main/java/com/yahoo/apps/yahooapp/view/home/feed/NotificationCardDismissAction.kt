/*
 * Zero-argument action that sends a standard tap analytics event for dismissing the mail
 * notification card, tagged with section "notification" and page "home".
 */
package com.yahoo.apps.yahooapp.view.home.feed

import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.analytics.Analytics

internal object NotificationCardDismissAction : Function0<Unit> {

    override fun invoke() {
        Analytics.EventBuilder("mail_notification_card_dismissed", AnalyticsTypes.EventType.STANDARD, AnalyticsTypes.EventTrigger.TAP)
            .param("p_sec", "notification")
            .param("pt", "home")
            .send()
    }
}
