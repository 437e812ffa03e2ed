package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.graphics.Rect;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;

/**
 * The player chrome of a sink: which controls show, in which window state, and where they may be
 * drawn.
 */
public interface SinkControls {
    void setPlayerControlOptions(YVideoPlayerControlOptions playerControlOptions);

    YVideoPlayerControlOptions getPlayerControlOptions(YVideoPlayer.WindowState windowState);

    void setControlsEnabled(boolean enabled);

    void showChrome();

    void hideChrome();

    void setWindowState(YVideoPlayer.WindowState windowState);

    /**
     * Insets that the chrome should avoid overlapping with.
     */
    void setChromeInsets(Rect chromeInsets);

    void setChromeToggleOnTouch(boolean shouldToggleChromeOnTouch);

    void show();

    void hide();
}
