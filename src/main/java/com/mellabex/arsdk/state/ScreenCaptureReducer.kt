/*
 * Side effect that logs arScreenCapture, without parameters, when a TakePhotoSucceed action is
 * dispatched. Unlike its siblings it never casts the action and reads nothing from it.
 */
package com.mellabex.arsdk.state

import com.mellabex.arsdk.analytics.AnalyticsEvent
import com.mellabex.arsdk.analytics.AnalyticsManager

internal class ScreenCaptureReducer : Function2<Store<AppState>, Describable, Unit> {
    operator override fun invoke(store: Store<AppState>, action: Describable) {
        Assertions.Companion.check(action is PhotoCaptureState.TakePhotoSucceed, "[ARSDK] Assertion failed")
        AnalyticsManager.logEvent(AnalyticsEvent.arScreenCapture)
    }
}
