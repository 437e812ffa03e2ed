/*
 * Onboarding steps; each OnboardingNotification carries one as sequenceId.
 */
package com.mellabex.arsdk.state;

public enum SequenceId {
    SCAN_SURFACE,
    TAP_TO_PLACE,
    TAP_AN_ITEM,
    DRAG_AN_ITEM,
    TAKE_PICTURE_OR_VIDEO,
    FIND_FACE;

}
