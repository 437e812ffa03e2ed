/*
 * Builds a player view from a layout resource and trims its controls. build() inflates the layout
 * without a parent and applies the layout params given to the constructor. When control options
 * are present, it hides each control the options turn off and sets whether the seek bar can seek.
 * Without options, every control keeps the visibility the layout gives it. Each call makes a new
 * view.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * Makes the player view of a presentation's VDMS sink: surface, poster, loading indicator and the
 * controls the control options show (all of them without options), in the given layout.
 */
public class FujiPlayerViewBuilder {

    private final YVideoPlayerControlOptions options;
    private final Context context;
    private final VideoPresentation presentation;
    private final FrameLayout.LayoutParams layoutParams;

    public FujiPlayerViewBuilder(YVideoPlayerControlOptions options, Context context,
                                 VideoPresentation presentation, FrameLayout.LayoutParams layoutParams) {
        this.options = options;
        this.context = context;
        this.presentation = presentation;
        this.layoutParams = layoutParams;
    }

    public PlayerView build() {
        // With a null root, the root's own layout attributes get no parent params, so the next
        // line sets the ones the caller chose.
        PlayerView playerView = (PlayerView) LayoutInflater.from(context)
                .inflate(R.layout.yahoo_videosdk_fuji_player_view, null, false);
        playerView.setLayoutParams(layoutParams);
        if (options != null) {
            show(playerView, R.id.yahoo_videosdk_chrome_play_pause, options.withPlayPauseButtonVisible());
            show(playerView, R.id.yahoo_videosdk_chrome_mute_unmute, options.withMuteIconVisible());
            show(playerView, R.id.yahoo_videosdk_chrome_toggle_full_screen, options.withFullScreenToggleVisible());
            show(playerView, R.id.yahoo_videosdk_chrome_seekbar, options.withSeekBarVisible());
            // Visibility and seeking are set separately, so a shown seek bar can still refuse
            // dragging.
            View seekBar = playerView.findViewById(R.id.yahoo_videosdk_chrome_seekbar);
            if (seekBar != null) {
                seekBar.setEnabled(options.withSeekingEnabled());
            }
        }
        return playerView;
    }

    private static void show(PlayerView playerView, int id, boolean visible) {
        // An id missing from the layout is skipped, so layouts without some control still build.
        View view = playerView.findViewById(id);
        if (view != null) {
            // GONE rather than INVISIBLE, so hidden controls take no room in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
