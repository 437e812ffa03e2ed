/*
 * Pauses the bound player when the activity that hosts the player view leaves the foreground,
 * resumes it when that activity returns, and vetoes auto-play in between. A lifecycle callback is
 * registered on the Application when the view attaches and unregistered when it detaches, and bind
 * moves a playback listener from the old player to the new one. The callbacks and the listener
 * share two flags: shouldPlay, which videoCanPlay reports, and playingWhenPaused, which marks
 * playback this rule stopped and should restart.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

public class ActivityLifecycleRule implements AutoManagedPlayerViewBehavior.Rule {

    private final Application.ActivityLifecycleCallbacks callback;
    private VDMSPlayer player;
    private PlayerView playerView;

    private final com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base playbackEventListener = new PlaybackEventListener();
    /**
     * Starts true so auto-play is allowed before any lifecycle event has arrived.
     */
    private boolean shouldPlay = true;
    /**
     * Set only when this rule pauses playback, so the next start or resume restarts just what it
     * stopped.
     */
    private boolean playingWhenPaused = false;

    private final AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls;

    public ActivityLifecycleRule(AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls) {
        this.autoPlayControls = autoPlayControls;
        // On API 24 and above the rule reacts to start and stop, so an activity that is paused but
        // still started keeps playing; below that, pause and resume decide.
        callback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                new ActivityListenerPost24() :
                new ActivityListenerPre24();
    }

    @Override
    public boolean videoCanPlay() {
        return shouldPlay;
    }

    @Override
    public void onViewAttachedToWindow(PlayerView view) {
        // Must be set before registering, because each callback compares this view's context with
        // the activity.
        playerView = view;
        ((Application)playerView.getContext().getApplicationContext()).registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onViewDetachedFromWindow(PlayerView view) {
        // The field is cleared first, so unregistering goes through the passed view.
        playerView = null;
        ((Application)view.getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    public void bind(VDMSPlayer vdmsPlayer) {
        if (player != null) {
            // Detaches the listener from the previous player so it stops pausing a player this
            // rule no longer tracks.
            player.removePlaybackEventListener(playbackEventListener);
        }
        player = vdmsPlayer;
        if (player == null) {
            return;
        }
        player.addPlaybackEventListener(playbackEventListener);
    }

    class PlaybackEventListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {

        private PlaybackEventListener() {}

        @Override
        public void onPlaying() {
            super.onPlaying();
            // Playback that starts while the activity is away, for example from a direct play call
            // that skips AutoPlayControls, is paused again and flagged for resume.
            if (!shouldPlay) {
                playingWhenPaused = true;
                autoPlayControls.pause();
            }
        }
    }

    class ActivityListenerPost24 extends BaseActivityLifecycleCallbacks {

        private ActivityListenerPost24() {}

        @Override
        public void onActivityStarted(Activity activity) {
            // The callback covers every activity in the app, so only the activity that is the
            // view's own context counts.
            if (playerView.getContext() == activity) {
                shouldPlay = true;
                if (player != null && playingWhenPaused) {
                    playingWhenPaused = false;
                    // Calls the player directly, so the AutoPlayControls checks are not applied on
                    // resume.
                    player.play();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (playerView.getContext() == activity) {
                shouldPlay = false;
                // Flags for resume only if it was really playing and the activity is not
                // finishing, so a closing activity is not restarted.
                if (player != null && player.getEngineState().inPlayingState()
                        && !activity.isFinishing()) {
                    playingWhenPaused = true;
                    autoPlayControls.pause();
                }
            }
        }
    }

    class ActivityListenerPre24 extends BaseActivityLifecycleCallbacks {

        private ActivityListenerPre24() {}

        @Override
        public void onActivityResumed(Activity activity) {
            if (playerView.getContext() == activity) {
                shouldPlay = true;
                if (player != null && playingWhenPaused) {
                    playingWhenPaused = false;
                    player.play();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (playerView.getContext() == activity) {
                shouldPlay = false;
                if (player != null && player.getEngineState().inPlayingState()
                        && !activity.isFinishing()) {
                    playingWhenPaused = true;
                    autoPlayControls.pause();
                }
            }
        }
    }

}
