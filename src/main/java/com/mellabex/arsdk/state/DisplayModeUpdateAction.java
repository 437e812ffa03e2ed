package com.mellabex.arsdk.state;

/**
 * The display mode is about to change after a capture press.
 */
public final class DisplayModeUpdateAction implements Describable {
}
