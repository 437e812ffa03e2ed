/*
 * Contract for the player's accessibility text. Each set method labels one control view for a
 * given state, and the two notify methods announce switches between windowed and fullscreen modes.
 */
package com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility;

import android.view.View;

/**
 * Sets the spoken descriptions of the player's controls and announces window mode changes.
 */
public interface YAccessibilityUtil {

    void setContentDescriptionFullscreen(View iView);

    void setContentDescriptionWindowed(View iView);

    /**
     * Text parts are passed as varargs, the title then the time; the interface does not fix how
     * many are required.
     */
    void setContentDescriptionTimeRemaining(View iView, String... iTitleAndTime);

    void setContentDescriptionClosedCaptions(View iView, boolean iEnabled);

    /**
     * The title and the progress percentage come as separate strings.
     */
    void setContentDescriptionVideoProgress(View iView, String... iTitleAndPercentage);

    void setContentDescriptionPlay(View iView);

    void setContentDescriptionPause(View iView);

    void setContentDescriptionVideo(View iView);

    void setContentDescriptionMuteEnabled(View iView);

    void setContentDescriptionMuteDisabled(View iView);

    void notifyUserWindowed(View iView);

    void notifyUserFullscreen(View iView);
}
