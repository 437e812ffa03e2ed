package com.mellabex.arsdk.state;

/**
 * The onboarding tutorials; each has its own "seen" flag.
 */
public enum NotificationGroup {
    FACE_CREATION_NOTIFICATION,
    PLACE_OBJECT_NOTIFICATION;
}
