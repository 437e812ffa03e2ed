package com.flurry.android.impl.ads.enums;

/**
 * What the ad code does in answer to an event: fire the event's beacons, or also open a URL.
 */
public enum AdActionType {
    AC_LOG_EVENT,
    AC_PROCESS_REDIRECT
}
