/*
 * Side effect that logs arAudioPlaybackBegin for an ActionOnObject, attaching the action's uid
 * under action_entity. It is registered for ActionOnObject; any other action fails the cast with
 * ClassCastException.
 */
package com.mellabex.arsdk.state

import com.mellabex.arsdk.analytics.AnalyticsEvent
import com.mellabex.arsdk.analytics.AnalyticsManager

internal class AudioPlaybackBeginReducer : Function2<Store<AppState>, Describable, Unit> {
    override fun invoke(store: Store<AppState>, action: Describable) {
        Assertions.Companion.check(action is ActionOnObject, "[ARSDK] Assertion failed")
        action as ActionOnObject
        // action_entity carries action.action.uid alongside the object's uid.
        val actionParams = mapOf(Pair("action_entity", action.action.uid))
        AnalyticsManager.logEvent(AnalyticsEvent.arAudioPlaybackBegin, action.objectNode.objectEntity.uid, actionParams)
    }
}
