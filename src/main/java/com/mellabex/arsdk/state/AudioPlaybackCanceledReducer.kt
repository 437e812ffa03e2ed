/*
 * Side effect that logs arAudioPlaybackCanceled for an ActionOnObjectWithIndex, with the object's
 * uid as the event subject. All logged data comes from the action alone, and any other action type
 * fails the cast with ClassCastException.
 */
package com.mellabex.arsdk.state

import com.mellabex.arsdk.analytics.AnalyticsEvent
import com.mellabex.arsdk.analytics.AnalyticsManager

internal class AudioPlaybackCanceledReducer : Function2<Store<AppState>, Describable, Unit> {
    override fun invoke(store: Store<AppState>, action: Describable) {
        Assertions.Companion.check(action is ActionOnObjectWithIndex, "[ARSDK] Assertion failed")
        action as ActionOnObjectWithIndex
        // audio_duration is filled from action.index; action_entity carries action.action.uid.
        val actionParams =
            mapOf(
                Pair("action_entity", action.action.uid),
                Pair("audio_duration", action.index)
            )
        AnalyticsManager.logEvent(AnalyticsEvent.arAudioPlaybackCanceled, action.objectNode.objectEntity.uid, actionParams)
    }
}
