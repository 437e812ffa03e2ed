/*
 * Holds three int tables indexed by enum ordinal that map selected constants to case numbers 1 to
 * 4. A switch looks up table[value.ordinal()] and branches on the number it finds. Any constant
 * the static block does not set keeps the array default 0, which matches no numbered case. For
 * example, a switch reading the first table with DisplayState.ShareMode gets 2.
 */
package com.mellabex.arsdk.state;

// Ordinal lookup tables used by switches over enum values.
public final class CaptureLifecycleMappings {
    /**
     * PreviewMode maps to 1, ShareMode to 2, ArMode to 3 and CaptureMode to 4.
     */
    public static final int[] $SwitchMap$com$ryot$arsdk$state$DisplayState = new int[DisplayState.values().length];
    /**
     * This table is assigned in the static block and sized from CaptureLifecycle, so it must be
     * indexed with CaptureLifecycle ordinals, not DisplayState ones.
     */
    public static final int[] $SwitchMap$com$ryot$arsdk$state$PhotoCaptureState;
    public static final int[] $SwitchMap$com$ryot$arsdk$state$DisplayState$;

    static {
        // The first table was allocated in its field initializer, which runs before this block in
        // textual order, so it can be filled directly here.
        $SwitchMap$com$ryot$arsdk$state$DisplayState[DisplayState.PreviewMode.ordinal()] = 1;
        $SwitchMap$com$ryot$arsdk$state$DisplayState[DisplayState.ShareMode.ordinal()] = 2;
        $SwitchMap$com$ryot$arsdk$state$DisplayState[DisplayState.ArMode.ordinal()] = 3;
        $SwitchMap$com$ryot$arsdk$state$DisplayState[DisplayState.CaptureMode.ordinal()] = 4;
        $SwitchMap$com$ryot$arsdk$state$PhotoCaptureState = new int[CaptureLifecycle.values().length];
        $SwitchMap$com$ryot$arsdk$state$PhotoCaptureState[CaptureLifecycle.PreparingForCapture.ordinal()] = 1;
        $SwitchMap$com$ryot$arsdk$state$PhotoCaptureState[CaptureLifecycle.TakingPhotoInProgress.ordinal()] = 2;
        // This table covers only PreviewMode, ArMode and CaptureMode. ShareMode keeps 0 here, so a
        // switch reading this table sends ShareMode to its default branch.
        $SwitchMap$com$ryot$arsdk$state$DisplayState$ = new int[DisplayState.values().length];
        $SwitchMap$com$ryot$arsdk$state$DisplayState$[DisplayState.PreviewMode.ordinal()] = 1;
        $SwitchMap$com$ryot$arsdk$state$DisplayState$[DisplayState.ArMode.ordinal()] = 2;
        $SwitchMap$com$ryot$arsdk$state$DisplayState$[DisplayState.CaptureMode.ordinal()] = 3;
    }
}
