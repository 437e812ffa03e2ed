/*
 * Side effect that logs arActionTriggered for an ObjectAction, with the object's uid as the event
 * subject. It expects to be registered only for ObjectAction, because the cast throws
 * ClassCastException for any other action.
 */
package com.mellabex.arsdk.state

import com.mellabex.arsdk.analytics.AnalyticsEvent
import com.mellabex.arsdk.analytics.AnalyticsManager

internal class ActionTriggeredReducer : Function2<Store<AppState>, Describable, Unit> {
    operator override fun invoke(store: Store<AppState>, action: Describable) {
        Assertions.Companion.check(action is ObjectAction, "[ARSDK] Assertion failed")
        action as ObjectAction // smart cast
        // action_entity carries action.action.uid alongside the object's uid.
        val actionParams = mapOf(Pair("action_entity", action.action.uid))
        AnalyticsManager.logEvent(AnalyticsEvent.arActionTriggered, action.objectNode.objectEntity.uid, actionParams)
    }
}
