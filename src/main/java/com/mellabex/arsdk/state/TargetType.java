/*
 * Kinds of target a TypedTarget can name alongside its uid.
 */
package com.mellabex.arsdk.state;

public enum  TargetType {

    Experience,
    Object,
    Unknown
}
