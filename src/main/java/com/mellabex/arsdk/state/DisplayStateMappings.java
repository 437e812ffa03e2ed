/*
 * Holds four int tables indexed by DisplayState ordinal, each mapping a few constants to small
 * case numbers. A switch reads table[value.ordinal()], and any constant left unset reads 0, which
 * no case matches. The first two tables are filled identically, with ArMode as 1 and PreviewMode
 * as 2. The third reverses that order. The fourth adds CaptureMode as 3.
 */
package com.mellabex.arsdk.state;

// Ordinal lookup tables used by switches over DisplayState.
public final class DisplayStateMappings {
    /**
     * This table is allocated in its field initializer, before the static block runs. It gives
     * ArMode 1, PreviewMode 2, and 0 to every other constant, CaptureMode included.
     */
    public static final int[] $SwitchMap$com$ryot$arsdk$state$DisplayState = new int[DisplayState.values().length];
    public static final int[] $SwitchMap$com$ryot$arsdk$state$DisplayState$;
    public static final int[] $SwitchMap$com$ryot$arsdk$state$DisplayState$$;
    public static final int[] $SwitchMap$com$ryot$arsdk$state$DisplayState$$$;

    static {
        $SwitchMap$com$ryot$arsdk$state$DisplayState[DisplayState.ArMode.ordinal()] = 1;
        $SwitchMap$com$ryot$arsdk$state$DisplayState[DisplayState.PreviewMode.ordinal()] = 2;
        // Same contents as the first table, so a switch reading either one gets the same case
        // numbers.
        $SwitchMap$com$ryot$arsdk$state$DisplayState$ = new int[DisplayState.values().length];
        $SwitchMap$com$ryot$arsdk$state$DisplayState$[DisplayState.ArMode.ordinal()] = 1;
        $SwitchMap$com$ryot$arsdk$state$DisplayState$[DisplayState.PreviewMode.ordinal()] = 2;
        // The order is reversed here: PreviewMode reads 1 and ArMode reads 2.
        $SwitchMap$com$ryot$arsdk$state$DisplayState$$ = new int[DisplayState.values().length];
        $SwitchMap$com$ryot$arsdk$state$DisplayState$$[DisplayState.PreviewMode.ordinal()] = 1;
        $SwitchMap$com$ryot$arsdk$state$DisplayState$$[DisplayState.ArMode.ordinal()] = 2;
        // This is the only table of the four in which CaptureMode reads a non-zero value, 3.
        $SwitchMap$com$ryot$arsdk$state$DisplayState$$$ = new int[DisplayState.values().length];
        $SwitchMap$com$ryot$arsdk$state$DisplayState$$$[DisplayState.PreviewMode.ordinal()] = 1;
        $SwitchMap$com$ryot$arsdk$state$DisplayState$$$[DisplayState.ArMode.ordinal()] = 2;
        $SwitchMap$com$ryot$arsdk$state$DisplayState$$$[DisplayState.CaptureMode.ordinal()] = 3;
    }
}
