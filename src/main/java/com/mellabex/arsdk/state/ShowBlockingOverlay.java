/*
 * Shared single instance that sets the blocking-overlay flag to true on a copy of the state.
 */
package com.mellabex.arsdk.state;

/**
 * Marks a blocking overlay as shown.
 */
public final class ShowBlockingOverlay implements StateUpdate<AppState> {

    public static final ShowBlockingOverlay INSTANCE = new ShowBlockingOverlay();

    private ShowBlockingOverlay() {}

    @Override
    public AppState apply(AppState prevState) {
        // Mask 247 clears only bit 3, the slot holding true.
        return AppState.copy(prevState, null, null, null, true, null, null, null, null, 247);
    }
}
