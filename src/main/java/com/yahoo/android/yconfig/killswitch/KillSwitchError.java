/*
 * Pairs the KillSwitchInfo being built with a failure description, handed to listeners through
 * onError.
 */
package com.yahoo.android.yconfig.killswitch;

/**
 * Error
 * <p>
 * Error message type.
 **/
public final class KillSwitchError {
    public KillSwitchInfo info;
    public String message;

    public KillSwitchError(KillSwitchInfo info, String message) {
        this.info = info;
        this.message = message;
    }
}
