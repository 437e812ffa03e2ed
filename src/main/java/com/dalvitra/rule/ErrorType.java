/*
 * Two failure kinds carried in the error field of AdPlayback and ContentPlayback.
 */
package com.dalvitra.rule;

public enum ErrorType {
    PLAYBACK_ERROR,
    CONNECTION_ERROR
}
