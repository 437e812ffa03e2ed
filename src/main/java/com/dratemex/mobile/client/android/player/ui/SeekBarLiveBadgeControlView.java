/*
 * A live badge that jumps the player to the live edge when tapped, and tracks from scrub events
 * whether playback is at that edge. A tap seeks to the current wall-clock time, marks the view as
 * on the edge, and calls resetPlay through reflection on sibling views so a live seek bar re-bases
 * to the edge. The scrub listener clears the edge flag while a drag is in progress. On release, it
 * sets the flag again if the new position lies within four seconds of now.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SeekBarLiveBadgeControlView extends LiveBadgeControlView {

    private final ScrubEventListener scrubEventListener = new ScrubEventListener();
    private final PlayerScrubManager playerScrubManager = PlayerScrubManager.getInstance();
    /**
     * In seconds, because it is compared against a difference of wall-clock seconds.
     */
    private final long FOUR_SEC = 4;
    private boolean liveScrubbingAllowed = false;
    /**
     * Event start in seconds, set only for live content that allows scrubbing.
     */
    private long startTime;
    private static final String TAG = "SeekBarLiveBadge";

    public SeekBarLiveBadgeControlView(Context context) {
        this(context, null);
    }

    public SeekBarLiveBadgeControlView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SeekBarLiveBadgeControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (null == player) {
                    return;
                }
                // First, seek the player
                player.seek(getCurrentSystemTimeInSec()*1000);
                // The flag is set right after requesting the seek, without waiting for it to
                // complete.
                onLiveEdge = true;

                // Now, reset the play position of the sibling views
                ViewGroup parent = (ViewGroup) v.getParent();
                // Visits only direct siblings and one level inside any Toolbar; views lacking
                // resetPlay are skipped by resetPlayPosition.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if(child instanceof Toolbar) {
                        Toolbar toolbar = (Toolbar) child;
                        for (int j = 0; j < toolbar.getChildCount(); j++) {
                            View toolbarChild = toolbar.getChildAt(j);
                            resetPlayPosition(toolbarChild);
                        }
                    } else {
                        resetPlayPosition(child);
                    }
                }
            }
        });

    }

    /**
     * getDeclaredMethod finds only methods declared on the view's exact class, not inherited ones.
     * Every listed exception, including one thrown inside resetPlay, is logged and ignored.
     */
    private void resetPlayPosition(View view) {
        Class<?> aClass = view.getClass();
        try {
            Method resetPlay = aClass.getDeclaredMethod("resetPlay");
            resetPlay.invoke(view);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Log.d(TAG, "known exception... do nothing");
            // do nothing since calling resetPlay only for Seekbar
        }
    }

    @Override
    public void bind(VDMSPlayer player) {
        super.bind(player);
        if (null != player) {
            // Removal runs only for a non-null argument and uses this.player as left after
            // super.bind, just before re-adding, keeping one registration.
            playerScrubManager.removeListener(this.player, scrubEventListener);
        }
        // Recomputes startTime for the newly bound item before scrub events arrive.
        calculateIsLiveAndStartTime();
        playerScrubManager.addListener(this.player, scrubEventListener);
    }

    @Override
    protected boolean isLive(boolean nullOrNotLive) {
        return nullOrNotLive & isLive;
    }

    class ScrubEventListener implements PlayerScrubManager.PlayerScrubListener {
        private ScrubEventListener() {}

        @Override
        public void onScrubStart(long scrubFromTimeMs, long durationMs) {
            onLiveEdge = false;
        }

        @Override
        public void onScrubProgress(long newTimeMs, long durationMs) {
            // Just update the state, we don't take action yet since the player hasn't been moved yet.
            onLiveEdge = false;
        }

        /**
         * Scrub times are bar progress in live seconds despite their names. For example, startTime
         * 1000000, a release at 3598 and a current time of 1003600 differ by 2, which is under 4,
         * so the view counts as on the edge.
         */
        @Override
        public void onScrubEnd(long newTimeMs, long durationMs) {
            // If we are within 4 seconds of the right edge, just consider us live.
            onLiveEdge = Math.abs(getCurrentSystemTimeInSec() - (startTime + (newTimeMs))) < FOUR_SEC;
        }
    }

    /**
     * Without a player nothing changes; without a media item scrubbing counts as not allowed, and
     * startTime then keeps its old value.
     */
    private void calculateIsLiveAndStartTime() {
        if (player != null) {
            MediaItem currentMediaItem = player.getCurrentMediaItem();
            liveScrubbingAllowed = currentMediaItem != null ? currentMediaItem.isLiveScrubbingAllowed() : false ;
            boolean liveScrubbing = (player.isLive() && liveScrubbingAllowed);
            if(liveScrubbing){
                startTime = currentMediaItem.getEventStart();
            }
        }
    }

    private long getCurrentSystemTimeInSec() {
        return System.currentTimeMillis()/1000;
    }
}
