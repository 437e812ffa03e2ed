/*
 * Holds one caption style as six immutable values and converts the system's
 * CaptioningManager.CaptionStyle into it. Because equals and hashCode cover all six fields, a
 * style read from the system settings can be looked up in PRESET_NAMES to see whether it matches
 * one of the built-in presets by value.
 */
package com.dratemex.mobile.client.android.player.ui.captions;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

import java.util.HashMap;
import java.util.Map;

/**
 * How captions look: text, background and window colors, the text edge and its color, and the
 * typeface. Two styles with the same values are equal, so the system's presets can be told apart
 * from a custom style (see {@link #PRESET_NAMES}).
 */
public final class CaptionStyleCompat {

    /**
     * createFromCaptionStyle copies the system's edge type as is, so these values are compared
     * directly with it.
     */
    public static final int EDGE_TYPE_NONE = 0;
    public static final int EDGE_TYPE_OUTLINE = 1;
    public static final int EDGE_TYPE_DROP_SHADOW = 2;
    public static final int EDGE_TYPE_RAISED = 3;
    public static final int EDGE_TYPE_DEPRESSED = 4;

    /** White text on black, the system default. */
    public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat(Color.WHITE, Color.BLACK,
            Color.TRANSPARENT, EDGE_TYPE_NONE, Color.BLACK, null);

    /** The system's caption presets by name. */
    public static final Map<CaptionStyleCompat, String> PRESET_NAMES = new HashMap<>();

    static {
        // All presets have a null typeface, so a style with any typeface set never matches one of
        // them.
        PRESET_NAMES.put(DEFAULT, "WHITE_ON_BLACK");
        PRESET_NAMES.put(new CaptionStyleCompat(Color.BLACK, Color.WHITE, Color.TRANSPARENT, EDGE_TYPE_NONE, Color.BLACK, null), "BLACK_ON_WHITE");
        PRESET_NAMES.put(new CaptionStyleCompat(Color.YELLOW, Color.BLACK, Color.TRANSPARENT, EDGE_TYPE_NONE, Color.BLACK, null), "YELLOW_ON_BLACK");
        PRESET_NAMES.put(new CaptionStyleCompat(Color.YELLOW, Color.BLUE, Color.TRANSPARENT, EDGE_TYPE_NONE, Color.BLACK, null), "YELLOW_ON_BLUE");
    }

    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    public final int edgeType;
    public final int edgeColor;
    public final Typeface typeface;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor, Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }

    /** The style the user chose in the system's caption settings; unset colors take the defaults. */
    public static CaptionStyleCompat createFromCaptionStyle(CaptioningManager.CaptionStyle style) {
        // Each value falls back on its own: a user who set only a yellow foreground gets yellow on
        // black, transparent window, no edge; with no typeface that equals the YELLOW_ON_BLACK
        // preset.
        return new CaptionStyleCompat(
                style.hasForegroundColor() ? style.foregroundColor : DEFAULT.foregroundColor,
                style.hasBackgroundColor() ? style.backgroundColor : DEFAULT.backgroundColor,
                style.hasWindowColor() ? style.windowColor : DEFAULT.windowColor,
                style.hasEdgeType() ? style.edgeType : DEFAULT.edgeType,
                style.hasEdgeColor() ? style.edgeColor : DEFAULT.edgeColor,
                style.getTypeface());
    }

    /**
     * All six fields must match; the typeface is compared so that two nulls are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CaptionStyleCompat)) {
            return false;
        }
        CaptionStyleCompat that = (CaptionStyleCompat) o;
        return foregroundColor == that.foregroundColor && backgroundColor == that.backgroundColor
                && windowColor == that.windowColor && edgeType == that.edgeType && edgeColor == that.edgeColor
                && (typeface == null ? that.typeface == null : typeface.equals(that.typeface));
    }

    /**
     * Uses the same fields as equals, so equal styles hash alike, which the PRESET_NAMES lookup
     * needs.
     */
    @Override
    public int hashCode() {
        int result = foregroundColor;
        result = 31 * result + backgroundColor;
        result = 31 * result + windowColor;
        result = 31 * result + edgeType;
        result = 31 * result + edgeColor;
        return 31 * result + (typeface == null ? 0 : typeface.hashCode());
    }
}
