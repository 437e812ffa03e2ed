/*
 * Modes an experience can run in; Experience keys its mode lists by them.
 */
package com.mellabex.arsdk.state;

public enum  ExperienceMode {

    FRONT_FACE,
    BACK_FACE,
    BACK_PLACE
}
