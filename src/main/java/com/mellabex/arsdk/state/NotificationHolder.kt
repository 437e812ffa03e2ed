package com.mellabex.arsdk.state

/**
 * The onboarding step on screen and its overlay; the overlay is null for a step without an anchor.
 */
class NotificationHolder(val data: OnboardingNotification, val notification: AnchoredOverlay?)
