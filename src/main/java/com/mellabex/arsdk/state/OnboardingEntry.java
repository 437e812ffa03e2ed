/*
 * Immutable holder that pairs an OnboardingNotification with the AnchoredOverlay created for it.
 */
package com.mellabex.arsdk.state;

public final class OnboardingEntry {
    final OnboardingNotification onboardingNotification;
    final AnchoredOverlay notification;

    public OnboardingEntry(OnboardingNotification onboardingNotification, AnchoredOverlay notification) {
        this.onboardingNotification = onboardingNotification;
        this.notification = notification;
    }
}
