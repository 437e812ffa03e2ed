/*
 * Side effect that logs ctaRequested for an OpenLinkAction. When the action has no objectEntity,
 * the ?. call passes a null uid instead of failing.
 */
package com.mellabex.arsdk.state

import com.mellabex.arsdk.analytics.AnalyticsEvent
import com.mellabex.arsdk.analytics.AnalyticsManager

internal class CtaRequestedReducer : Function2<Store<AppState>, Describable, Unit> {
    override fun invoke(store: Store<AppState>, action: Describable) {
        Assertions.Companion.check(action is OpenLinkAction, "[ARSDK] Assertion failed")
        action as OpenLinkAction
        AnalyticsManager.logEvent(AnalyticsEvent.ctaRequested, action.objectEntity?.uid)
    }
}
