/*
 * Full-screen player screen that receives a player ID through its intent, registers its PlayerView
 * with PlayerRepository under that ID, and runs immersive mode. In landscape, system bars and the
 * ControlsLayout hide together on a shared 3 s timer that every touch or bar reappearance
 * restarts. In portrait, the timer is cancelled and the bars stay shown.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

/**
 * A simple full-screen player using {@link PlayerView}.
 *
 */
public class FullscreenVideoActivity extends Activity {
    /**
     * Milliseconds; used both for the activity's timer and as the ControlsLayout hideDelay.
     */
    private static final int HIDE_DELAY = 3000;
    private PlayerView playerView;

    private Runnable mHideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped while finishing so no UI work runs on a closing window.
            if (!isFinishing()) {
                hideSystemUi();
                updateControls(false);
            }
        }
    };

    public static Intent create(Context context, VDMSPlayer player) {
        final Intent intent = new Intent(context, FullscreenVideoActivity.class);
        // Only the player ID travels in the intent; onCreate looks the player up through
        // PlayerRepository.
        intent.putExtra("PLAYER_ID", player.getPlayerId());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_player_layout);
        playerView = (PlayerView) findViewById(R.id.simple_arrowplayer_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        );
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Bars became visible in landscape, for example after a swipe, so controls are
                // shown and the 3 s timer restarts to hide both again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && isLandscapeOrientation()) {
                    updateControls(true);
                    View v = getWindow().getDecorView();
                    v.removeCallbacks(mHideControlsRunnable);
                    v.postDelayed(mHideControlsRunnable, HIDE_DELAY);
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        String playerId = getIntent().getStringExtra("PLAYER_ID");
        PlayerRepository.INSTANCE.register(playerView, playerId, null);
        hideSystemUi();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape goes immersive immediately; portrait shows the bars and cancels the timer so
        // they stay.
        if (isLandscapeOrientation()) {
            hideSystemUi();
            updateControls(false);
        } else {
            View v = getWindow().getDecorView();
            v.removeCallbacks(mHideControlsRunnable);
            showSystemUi();
        }
    }

    private void updateControls(boolean show) {
        ControlsLayout cl = playerView.findViewById(R.id.vdms_player_controls);
        if (cl == null) {
            return;
        }
        if (show) {
            cl.showControls(false);
        } else {
            cl.hideControls(false);
        }
        // Set after the show call; the animated show reports its end 300 ms later, so its
        // auto-hide uses 3000.
        cl.setHideDelay(HIDE_DELAY);
    }

    private boolean isLandscapeOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch in landscape pushes the hide back another 3 s.
        if (isLandscapeOrientation()) {
            View v = getWindow().getDecorView();
            v.removeCallbacks(mHideControlsRunnable);
            v.postDelayed(mHideControlsRunnable, HIDE_DELAY);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showSystemUi() {
        // Keeps the layout flags from hideSystemUi so content does not shift when the bars appear.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
