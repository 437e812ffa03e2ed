/*
 * Models topic data nested as result, then notifications, which splits topics into subscribed and
 * suggested lists.
 */
package com.yahoo.apps.yahooapp.model.remote.model.insights

data class InsightsTopicsResponse(
    val result: Result?
) {
    data class Result(
        val notifications: Notifications?
    ) {
        data class Notifications(
            val subscribed: List<Subscribed>?,
            val suggested: List<Suggested>?
        ) {
            /**
             * Subscribed and Suggested have identical fields but are distinct types, so a list of
             * one cannot be passed where the other is expected.
             */
            data class Subscribed(
                val label: String?,
                val subscriptionTopicId: String?
            )

            data class Suggested(
                val label: String?,
                val subscriptionTopicId: String?
            )
        }
    }
}
