/*
 * Two activity kinds, each carrying a camel-case string in its public value field.
 */
package com.yahoo.canvass.userprofile.model;

public enum ActivityType {
    USER_ACTIVITY("userActivity"),
    FOLLOWING_ACTIVITY("followingActivity");

    public final String value;

    ActivityType(String value) {
        this.value = value;
    }
}
