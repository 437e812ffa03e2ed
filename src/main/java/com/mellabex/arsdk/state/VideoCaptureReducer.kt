/*
 * Side effect that maps recording actions to video capture analytics. RecordingStarted logs
 * arVideoCaptureBegin, while RecordingFailed and RecordingSucceed both log arVideoCaptureEnd, so
 * the event does not tell the outcome. Any other RecordingAction subtype matches no branch and
 * logs nothing.
 */
package com.mellabex.arsdk.state

import com.mellabex.arsdk.analytics.AnalyticsEvent
import com.mellabex.arsdk.analytics.AnalyticsManager

internal class VideoCaptureReducer : Function2<Store<AppState>, Describable, Unit> {
    operator override fun invoke(store: Store<AppState>, action: Describable) {
        Assertions.Companion.check(action is RecordingAction, "[ARSDK] Assertion failed")
        action as RecordingAction // smart cast
        when (action) {
            is RecordingAction.RecordingStarted -> {
                AnalyticsManager.logEvent(AnalyticsEvent.arVideoCaptureBegin)
            }
            is RecordingAction.RecordingFailed -> {
                AnalyticsManager.logEvent(AnalyticsEvent.arVideoCaptureEnd)
            }
            is RecordingAction.RecordingSucceed -> {
                AnalyticsManager.logEvent(AnalyticsEvent.arVideoCaptureEnd)
            }
        }
    }
}
