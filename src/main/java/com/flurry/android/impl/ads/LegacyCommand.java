package com.flurry.android.impl.ads;

/**
 * An action queued on the action handler.
 */
public class LegacyCommand {
    public final AdAction fAction;

    public LegacyCommand(AdAction action) {
        fAction = action;
    }
}
