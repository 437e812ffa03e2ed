/*
 * Hosts a video presentation in its own full-window activity. onCreate claims the presentation
 * pushed under the intent's player ID or, if none is waiting, rebuilds one from a saved
 * YVideoState; with no state at all it finishes. It then sets up a black container that re-shows
 * controls on touch and hides the system bars 3000 ms later. Orientation sensor callbacks drive
 * the content refresh, the requested orientation and the control options. onPause and onResume
 * snapshot and restore player state and switch the sensor listener off and on.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;

public class FullscreenVideoActivity extends FragmentActivity {

    public static final String EXTRA_VIDEO_PLAYER_ID = "yahoo.video_player_id";
    public static final String EXTRA_VIDEO_PLAYER_EXPN = "yahoo.video_player_expn";
    public static final String EXTRA_SYSTEM_UI_VISIBLE = "yahoo.system_ui_visible";
    public static final String EXTRA_VIDEO_STATE = "yahoo.video_player_state";
    public static final String EXTRA_LANDSCAPE_ONLY = "yahoo.fs.landscape_only";
    public static final String EXTRA_POP_ON_PORTRAIT = "yahoo.fs.pop_on_portrait";
    public static final String EXTRA_NO_ZOOM_IN_LANDSCAPE = "yahoo.fs.no_zoom_on_portrait";
    /**
     * Width passed to captureVideoState for both the surface-loss and the pause snapshot.
     */
    public static final int BITMAP_WIDTH = 360;
    /**
     * Match-parent window layout params that carry layoutFlags, reused by every refreshContentView
     * call.
     */
    WindowManager.LayoutParams lp;
    OrientationEventListener getOrientationListener() {
        return mOrientationListener;
    }
    private static final String TAG = FullscreenVideoActivity.class.getSimpleName();

    private FullscreenPresentation mPresentation;
    private FrameLayout mContainer;
    private OrientationEventListener mOrientationListener;
    private boolean mRotationEnabled = false;
    private boolean mStartPlaying = true;
    private boolean mFinishTransitionOnFocus = false;
    /**
     * Snapshot from surface loss or pause; onResume applies and then clears it, and
     * onSaveInstanceState writes it out when present.
     */
    private YVideoState mStateAtOnPause = null;
    /**
     * Seeded from the presentation's starting orientation in setupOrientation, then updated only
     * by sensed orientations that trigger a content refresh.
     */
    private int currActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Runs once at the end of onCreate and again 3000 ms after each touch or reappearance of the
     * system bars; it does nothing once the activity is finishing.
     */
    private Runnable mHideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && mPresentation != null) {
                hideSystemUI();
            }
        }
    };
    /**
     * Stash the player state if you lose the video surface.
     */
    private VideoSink.Listener mSurfaceLossListener = new VideoSink.Listener.Base() {
        @Override
        public void onWillLoseSurface(VideoSink sink, PlaybackSurface oldSurface) {
            // Captured only while presenting; onPause captures only when no snapshot exists, so an
            // earlier surface-loss capture is the one kept.
            if (mPresentation.isPresenting()) {
                mStateAtOnPause = mPresentation.getPlayer().captureVideoState(BITMAP_WIDTH);
            }
        }
    };

    boolean shouldHideSystemUI() {
        Bundle extras = getIntent().getExtras();
        // System UI is hidden unless the launching intent set EXTRA_SYSTEM_UI_VISIBLE, which
        // performTransition fills from shouldShowSystemUI.
        return !extras.getBoolean(EXTRA_SYSTEM_UI_VISIBLE, false);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YVideoSdk.getInstance().getPopOutManager().pop();
        YVideoSdk.getInstance().getCastPopoutManager().popAfterStopCasting();

        getWindow().addFlags(layoutFlags());

        Bundle extras = getIntent().getExtras();
        long uid = extras.getLong(EXTRA_VIDEO_PLAYER_ID, -1);
        String expn = extras.getString(EXTRA_VIDEO_PLAYER_EXPN);

        // A missing ID reads as -1; with no presentation registered under the ID the result is
        // null and the fresh-load path follows.
        mPresentation = FullscreenPresentation.receiveAfterPush(uid);

        // Instance state from a recreation takes precedence over a state bundle passed in the
        // intent.
        YVideoState savedState = YVideoState.fromBundle(savedInstanceState);
        if (savedState == null) {
            savedState = YVideoState.fromBundle(getIntent().getBundleExtra(EXTRA_VIDEO_STATE));
        }

        boolean freshLoad = mPresentation == null;

        if (freshLoad) {
            // Use the saved state
            if (savedState != null) {
                // Without instance state, the intent extras become the source of the three
                // orientation flags that onSaveInstanceState would otherwise supply.
                if (savedInstanceState == null) {
                    savedInstanceState = getIntent().getExtras();
                }
                mStartPlaying = savedState.getIsContentPlaying();

                // Built with autoplay on, but mStartPlaying above follows whether content was
                // playing when the state was saved.
                mPresentation = new FullscreenPresentation(this, expn);

                // Read as nullable Boolean so an absent key keeps the presentation default instead
                // of forcing false.
                Boolean landscapeOnly = (Boolean) savedInstanceState.get(EXTRA_LANDSCAPE_ONLY);
                Boolean popOnPortrait = (Boolean) savedInstanceState.get(EXTRA_POP_ON_PORTRAIT);
                Boolean disableZoomInLandscape = (Boolean) savedInstanceState.get(EXTRA_NO_ZOOM_IN_LANDSCAPE);

                if (landscapeOnly != null) {
                    mPresentation.setLandscapeOnly(landscapeOnly);
                }

                if (popOnPortrait != null) {
                    mPresentation.setPopOnPortrait(popOnPortrait);
                }
                if (disableZoomInLandscape != null) {
                    mPresentation.setNoZoomOutOnLandscape(disableZoomInLandscape);
                }

                // The fresh toolbox gets the saved state before it is presented; the pushed path
                // instead applies state to the existing player after continueTransitionIn.
                YVideoToolbox toolbox = YVideoToolbox.newInstance(getApplicationContext());
                toolbox.initialize();
                toolbox.applySavedState(savedState, false, true);
                mPresentation.present(toolbox);
            } else {
                // Nothing to restore from
                finish();
                return;
            }
        } else {
            mStartPlaying = mPresentation.shouldAutoPlay();
        }

        setupOrientation();

        // Each touch routed through the container re-shows controls and restarts the 3000 ms
        // countdown to hiding the system bars, then dispatches normally.
        mContainer = new FrameLayout(this) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                View decor = FullscreenVideoActivity.this.getWindow().getDecorView();
                Log.d("RESET", "RESETTING CHROME TOUCH");
                mPresentation.updateControls();
                decor.removeCallbacks(mHideControlsRunnable);
                decor.postDelayed(mHideControlsRunnable, 3000);
                return super.dispatchTouchEvent(ev);
            }

            @Override
            protected boolean fitSystemWindows(Rect insets) {
                mPresentation.setControlInsets(insets);
                return true;
            }
        };
        mContainer.setBackgroundColor(Color.BLACK);

        lp = new WindowManager.LayoutParams(-1, -1);
        lp.flags |= layoutFlags();

        getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // A cleared fullscreen flag means the bars are showing, so controls
                        // reappear and the hide countdown restarts; a set flag hides controls
                        // along with the bars.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            mPresentation.updateControls();
                            View decor = FullscreenVideoActivity.this.getWindow().getDecorView();
                            decor.removeCallbacks(mHideControlsRunnable);
                            decor.postDelayed(mHideControlsRunnable, 3000);
                        } else {
                            mPresentation.hideControls();
                        }
                    }
                });

        // On the pushed path a transition controller is pending, so continueTransitionIn attaches
        // sinks to the container; on a fresh load it only applies the ad seeking restriction.
        mPresentation.setIsActive(true);
        mPresentation.continueTransitionIn(this, mContainer);

        if(!freshLoad && savedState != null){
            mPresentation.getPlayer().applySavedState(savedState, true, true);
        }

        if (mStartPlaying) {
            mPresentation.getPlayer().play();
        }

        // The first content view is set here; getContentView receives the starting orientation.
        refreshContentView(currActivityOrientation);
        mHideControlsRunnable.run();
        // The transition completes only when the window first gains focus, in
        // onWindowFocusChanged, and only once.
        mFinishTransitionOnFocus = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (mFinishTransitionOnFocus) {
                if (mPresentation != null) {
                    mPresentation.finishTransitionIn();
                }
                mFinishTransitionOnFocus = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        // A down press re-hides system UI and returns false, leaving the event unconsumed.
        if (action == MotionEvent.ACTION_DOWN) {
            hideSystemUI();
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved unless presenting; the flags are written as booleans so the nullable
        // reads in onCreate find them.
        if (mPresentation.isPresenting()) {
            if (mStateAtOnPause != null) {
                mStateAtOnPause.toBundle(outState, false);
            }
            outState.putBoolean(EXTRA_LANDSCAPE_ONLY, mPresentation.getLandscapeOnly());
            outState.putBoolean(EXTRA_POP_ON_PORTRAIT, mPresentation.getPopOnPortrait());
            outState.putBoolean(EXTRA_NO_ZOOM_IN_LANDSCAPE, mPresentation.getNoZoomOutOnLandscape());
        }
    }

    private void hideSystemUI() {
        if (shouldHideSystemUI()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public void setupOrientation() {
        int initOrientation = mPresentation.getStartingOrientation();
        currActivityOrientation = initOrientation;
        // Landscape-only with no starting orientation requests user landscape, which still allows
        // either landscape side.
        if (mPresentation.getLandscapeOnly() && (initOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)) {
            initOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        }

        try {
            setRequestedOrientation(initOrientation);
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage(), e);
            // If activity in odd state, ignore
        }
        // Created here but enabled only in onResume and disabled in onPause.
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                FullscreenVideoActivity.this.onOrientationChanged(orientation);
            }
        };
    }

    public void onOrientationChanged(int orientation) {
        // The auto-rotate setting is re-read on every callback, so a change to it applies without
        // restarting the activity.
        mRotationEnabled = FullscreenPresentation.isRotationEnabled(this);

        if(!isFinishing()) {
            // orientation is the device's rotation angle in degrees
            final int activityOrientation = ActivityUtil.angleToOrientation(orientation);
            // Angles that map to no orientation are dropped before any other handling.
            if (activityOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                return;
            }

            // Pop-on-portrait closes the activity as soon as upright portrait is sensed, whatever
            // the auto-rotate setting.
            if (mPresentation.getPopOnPortrait() && activityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                finish();
                return;
            }

            // The content view is rebuilt only on a real change with auto-rotate on, and
            // currActivityOrientation tracks only those changes.
            if (currActivityOrientation != activityOrientation && mRotationEnabled) {
                refreshContentView(activityOrientation);
                currActivityOrientation = activityOrientation;
            }


            // Reported even with rotation off, so control options follow the physical orientation.
            mPresentation.onSensedOrientation(activityOrientation);


            if (mRotationEnabled) {
                // Landscape-only keeps portrait and reverse portrait from being requested, though
                // the sensed value has already been passed on above.
                if (mPresentation.getLandscapeOnly() && (activityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        || activityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)) {
                    return;
                }

                try {
                    setRequestedOrientation(activityOrientation);
                } catch (IllegalStateException e) {
                    Log.e(TAG, e.getMessage(), e);
                    // If activity in odd state, ignore
                }
            }
        }
    }

    void refreshContentView(int activityOrientation){
        // A null view from the presentation means the shared container is used.
        View content = mPresentation.getContentView(mContainer, activityOrientation);
        if (content != null) {
            setContentView(content, lp);
        } else {
            setContentView(mContainer, lp);
        }
    }

    @Override
    public void onPause() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }

        if (mPresentation != null) {
            mPresentation.getMainContentSink()
                    .unregisterListener(mSurfaceLossListener);

            // A finishing activity pops the presentation; otherwise state is snapshotted unless
            // surface loss already did so, and the presentation goes inactive.
            if (isFinishing()) {
                mPresentation.pop();
            } else {
                if (mPresentation.isPresenting() && mStateAtOnPause == null) {
                    mStateAtOnPause = mPresentation.getPlayer().captureVideoState(BITMAP_WIDTH);
                }
                mPresentation.setIsActive(false);
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPresentation != null) {
            mPresentation.setIsActive(true);
            // The pause snapshot is reapplied to the player and cleared at the end, so the next
            // pause captures fresh state.
            if (mPresentation.isPresenting() && mStateAtOnPause != null) {
                mPresentation.getPlayer().applySavedState(mStateAtOnPause, true, true);
            }
            mPresentation.getMainContentSink()
                    .registerListener(mSurfaceLossListener);
        }

        if (mOrientationListener != null) {
            mOrientationListener.enable();
        }
        mStateAtOnPause = null;
    }

    @Override
    public void onBackPressed() {
        if (mPresentation != null) {
            // Set before super.onBackPressed finishes the activity, so the flag is already in
            // place when onPause pops the presentation.
            mPresentation.setPoppingByBackButton(true);
        }
        super.onBackPressed();
    }

    private int layoutFlags() {
        // Used for both the window in onCreate and lp, so views set by refreshContentView get the
        // same layout-in-screen and translucent bar behaviour.
        return WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
    }
}
