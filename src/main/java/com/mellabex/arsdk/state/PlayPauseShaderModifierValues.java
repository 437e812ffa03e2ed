/*
 * Immutable holder of three colour ints with value equality: two instances with the same three
 * colours are equal and hash alike, whatever their identity.
 */
package com.mellabex.arsdk.state;

/**
 * Target colours of a play/pause shader tween: background, progress bar and icon, as ARGB ints.
 */
public final class PlayPauseShaderModifierValues {
    public final int backgroundColor;
    public final int progressBarColor;
    public final int iconColor;

    public PlayPauseShaderModifierValues(int backgroundColor, int progressBarColor, int iconColor) {
        this.backgroundColor = backgroundColor;
        this.progressBarColor = progressBarColor;
        this.iconColor = iconColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlayPauseShaderModifierValues)) {
            return false;
        }
        PlayPauseShaderModifierValues other = (PlayPauseShaderModifierValues) o;
        return backgroundColor == other.backgroundColor && progressBarColor == other.progressBarColor
                && iconColor == other.iconColor;
    }

    @Override
    public int hashCode() {
        // Order matters: colours (1, 2, 3) give (1*31+2)*31+3 = 1026, while (3, 2, 1) give 2946.
        // Int overflow simply wraps.
        return (backgroundColor * 31 + progressBarColor) * 31 + iconColor;
    }
}
