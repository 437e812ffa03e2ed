/*
 * Holds lookup tables that turn an enum constant's ordinal into a small case index, so that switch
 * statements can branch on ints. Each array is sized to its enum's number of values, so every
 * ordinal is in range. Any constant that is never assigned keeps Java's default of 0.
 */
package com.mellabex.arsdk.core;

import com.mellabex.arsdk.state.ExperienceMode;

public final class SwitchMaps {
    public static final int[] $SwitchMap$com$ryot$arsdk$state$ExperienceMode = new int[ExperienceMode.values().length];
    public static final int[] $SwitchMap$com$ryot$arsdk$core$ArExperienceMode;
    public static final int[] $SwitchMap$com$ryot$arsdk$state$ExperienceMode$;
    public static final int[] $SwitchMap$com$ryot$arsdk$core$SupportLevel;

    static {
        // FRONT_FACE, BACK_FACE and BACK_PLACE map to 1, 2 and 3. The second ExperienceMode table
        // below repeats the same mapping.
        $SwitchMap$com$ryot$arsdk$state$ExperienceMode[ExperienceMode.FRONT_FACE.ordinal()] = 1;
        $SwitchMap$com$ryot$arsdk$state$ExperienceMode[ExperienceMode.BACK_FACE.ordinal()] = 2;
        $SwitchMap$com$ryot$arsdk$state$ExperienceMode[ExperienceMode.BACK_PLACE.ordinal()] = 3;
        $SwitchMap$com$ryot$arsdk$core$ArExperienceMode = new int[SupportedMode.values().length];
        $SwitchMap$com$ryot$arsdk$core$ArExperienceMode[SupportedMode.FRONT_FACE.ordinal()] = 1;
        $SwitchMap$com$ryot$arsdk$core$ArExperienceMode[SupportedMode.BACK_FACE.ordinal()] = 2;
        $SwitchMap$com$ryot$arsdk$core$ArExperienceMode[SupportedMode.BACK_PLACE.ordinal()] = 3;
        $SwitchMap$com$ryot$arsdk$state$ExperienceMode$ = new int[ExperienceMode.values().length];
        $SwitchMap$com$ryot$arsdk$state$ExperienceMode$[ExperienceMode.FRONT_FACE.ordinal()] = 1;
        $SwitchMap$com$ryot$arsdk$state$ExperienceMode$[ExperienceMode.BACK_FACE.ordinal()] = 2;
        $SwitchMap$com$ryot$arsdk$state$ExperienceMode$[ExperienceMode.BACK_PLACE.ordinal()] = 3;
        // Only ONLY_3D_SUPPORTED (1) and SUPPORTED (2) get indexes. UNSUPPORTED and CHECK_AGAIN
        // read 0.
        $SwitchMap$com$ryot$arsdk$core$SupportLevel = new int[SupportLevel.values().length];
        $SwitchMap$com$ryot$arsdk$core$SupportLevel[SupportLevel.ONLY_3D_SUPPORTED.ordinal()] = 1;
        $SwitchMap$com$ryot$arsdk$core$SupportLevel[SupportLevel.SUPPORTED.ordinal()] = 2;
    }
}
