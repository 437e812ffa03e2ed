/*
 * Two lookup tables, each indexed by ScreenName ordinal and filled once when the class loads. In
 * both tables, COMMENTS maps to 1 and every other constant keeps Java's default of 0, so a switch
 * can single out the comments screen.
 */
package com.yahoo.canvass.stream.ui.view.holders;

import com.yahoo.canvass.stream.ui.view.enums.ScreenName;

// Maps ScreenName ordinals to switch case indexes.
public final class ScreenNameSwitchMap {
    public static final int[] $SwitchMap$com$yahoo$canvass$stream$ui$view$enums$ScreenName = new int[ScreenName.values().length];
    /**
     * Not assigned at its declaration; it is created and filled in the static block.
     */
    public static final int[] $SwitchMap$com$yahoo$canvass$stream$ui$view$enums$ScreenName$;

    static {
        $SwitchMap$com$yahoo$canvass$stream$ui$view$enums$ScreenName[ScreenName.COMMENTS.ordinal()] = 1;
        $SwitchMap$com$yahoo$canvass$stream$ui$view$enums$ScreenName$ = new int[ScreenName.values().length];
        $SwitchMap$com$yahoo$canvass$stream$ui$view$enums$ScreenName$[ScreenName.COMMENTS.ordinal()] = 1;
    }
}
