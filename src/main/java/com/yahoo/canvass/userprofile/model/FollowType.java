/*
 * Two follow directions, followers and followees, as plain constants with no data.
 */
package com.yahoo.canvass.userprofile.model;

public enum FollowType {
    FOLLOWERS,
    FOLLOWEES
}
