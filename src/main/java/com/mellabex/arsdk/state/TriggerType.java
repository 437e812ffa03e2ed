/*
 * Events that can fire an ActionRule, as listed in its triggeredBy field.
 */
package com.mellabex.arsdk.state;

public enum  TriggerType {

    CREATION,
    PLACEMENT,
    TAP,
    PROXIMITY_ENTER,
    PROXIMITY_EXIT,
    PREVIOUS,
    STATE_UPDATE
}
