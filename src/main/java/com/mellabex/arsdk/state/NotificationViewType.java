/*
 * Layout styles for a notification; CENTERED_TEXT_NOTIFICATION is the onboarding default.
 */
package com.mellabex.arsdk.state;

public enum NotificationViewType {
    CENTERED_TEXT_NOTIFICATION,
    LEFT_ALIGNED_TEXT_NOTIFICATION,
    DRAG_NOTIFICATION,
    ARROW_DOWN_NOTIFICATION;

}
