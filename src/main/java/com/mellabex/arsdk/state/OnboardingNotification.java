/*
 * Immutable value for one onboarding message: its sequence step, message resource, anchor,
 * skip-tutorial flag, auto-dismiss time, view type and background drawable. equals, hashCode and
 * toString all cover the same nine fields in the same order. Callers use the public constructor,
 * whose mask picks per-argument defaults before delegating to the private one.
 */
package com.mellabex.arsdk.state;

import com.mellabex.arsdk.R;

public final class OnboardingNotification {
    final SequenceId sequenceId;
    final int messageId;
    final AnchorPosition position;
    final AnchorId anchorId;
    final boolean showSkipTutorial;
    final long autoDismissTimeMS;
    final ResultCallback companionView;
    final NotificationViewType notificationViewType;
    final int backgroundResource;

    /**
     * companionView is always null here, so instances compare equal on it.
     */
    private OnboardingNotification(SequenceId sequenceId, int messageId, AnchorPosition position, AnchorId anchorId, boolean showSkipTutorial, long autoDismissTimeMS, NotificationViewType notificationViewType, int backgroundResource) {
        this.sequenceId = sequenceId;
        this.messageId = messageId;
        this.position = position;
        this.anchorId = anchorId;
        this.showSkipTutorial = showSkipTutorial;
        this.autoDismissTimeMS = autoDismissTimeMS;
        this.companionView = null;
        this.notificationViewType = notificationViewType;
        this.backgroundResource = backgroundResource;
    }

    // Bits of defaultsMask select the default value of the matching argument.
    public OnboardingNotification(SequenceId sequenceId, int messageId, AnchorPosition position, AnchorId anchorId, boolean showSkipTutorial, long autoDismissTimeMS, NotificationViewType notificationViewType, int backgroundResource, int defaultsMask) {
        // Bit 1 and bit 64 are never tested, so sequenceId is always taken as passed. For example,
        // a mask of 160 (32|128) keeps messageId, position, anchorId, showSkipTutorial and
        // backgroundResource. It replaces autoDismissTimeMS with -1 and the view type with
        // CENTERED_TEXT_NOTIFICATION.
        this(sequenceId, (defaultsMask & 2) != 0 ? 0 : messageId, (defaultsMask & 4) != 0 ? AnchorPosition.UNDEFINED : position, (defaultsMask & 8) != 0 ? AnchorId.UNDEFINED : anchorId, (defaultsMask & 16) != 0 ? false : showSkipTutorial, (defaultsMask & 32) != 0 ? -1L : autoDismissTimeMS, (defaultsMask & 128) != 0 ? NotificationViewType.CENTERED_TEXT_NOTIFICATION : notificationViewType, (defaultsMask & 256) != 0 ? R.drawable.onboarding_notification_bg : backgroundResource);
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof OnboardingNotification) {
                OnboardingNotification other = (OnboardingNotification)o;
                // areEqual treats two nulls as equal. Primitives are compared with ==, so
                // autoDismissTimeMS must match exactly.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.sequenceId, other.sequenceId) && this.messageId == other.messageId && kotlin.jvm.internal.Intrinsics.areEqual(this.position, other.position) && kotlin.jvm.internal.Intrinsics.areEqual(this.anchorId, other.anchorId) && this.showSkipTutorial == other.showSkipTutorial && this.autoDismissTimeMS == other.autoDismissTimeMS && kotlin.jvm.internal.Intrinsics.areEqual(this.companionView, other.companionView) && kotlin.jvm.internal.Intrinsics.areEqual(this.notificationViewType, other.notificationViewType) && this.backgroundResource == other.backgroundResource) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        SequenceId sequenceId = this.sequenceId;
        // Uses the usual 31-multiplier fold. A null field adds 0, and showSkipTutorial adds 1 or
        // 0, keeping hashCode consistent with equals.
        int result = 0 + (sequenceId != null ? sequenceId.hashCode() : 0);
        result = result * 31 + Integer.hashCode(this.messageId);
        AnchorPosition position = this.position;
        result = result * 31 + (position != null ? position.hashCode() : 0);
        AnchorId anchorId = this.anchorId;
        result = result * 31 + (anchorId != null ? anchorId.hashCode() : 0);
        boolean showSkipTutorial = this.showSkipTutorial;
        result = result * 31 + (showSkipTutorial ? 1 : 0);
        result = result * 31 + Long.hashCode(this.autoDismissTimeMS);
        ResultCallback companionView = this.companionView;
        result = result * 31 + (companionView != null ? companionView.hashCode() : 0);
        NotificationViewType notificationViewType = this.notificationViewType;
        result = result * 31 + (notificationViewType != null ? notificationViewType.hashCode() : 0);
        return result * 31 + Integer.hashCode(this.backgroundResource);
    }

    @Override
    public final String toString() {
        return "OnboardingNotification(sequenceId=" + this.sequenceId + ", messageId=" + this.messageId + ", position=" + this.position + ", anchorId=" + this.anchorId + ", showSkipTutorial=" + this.showSkipTutorial + ", autoDismissTimeMS=" + this.autoDismissTimeMS + ", companionView=" + this.companionView + ", notificationViewType=" + this.notificationViewType + ", backgroundResource=" + this.backgroundResource + ")";
    }

}
