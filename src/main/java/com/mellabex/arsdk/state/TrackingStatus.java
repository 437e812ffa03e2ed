/*
 * Declares three tracking status constants, with Undefined first at ordinal zero.
 */
package com.mellabex.arsdk.state;

public enum TrackingStatus {
    Undefined,
    Tracking,
    NotTracking;
}
