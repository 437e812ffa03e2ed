/*
 * A floating pop-out player container. It starts with captions muted and autoplay taken from
 * fromVideoWall. A tap hands the current player to a new lightbox list presentation. A swipe, or
 * reaching post-play, slides the container off screen while fading it out, then pauses the player
 * and pops the presentation. The Callback is told just before pop and after onPopped.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.PopOutTouchListener;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;

public class PopOutVideoPresentation extends BasePopoutPresentation {
    public interface Callback {
        void beforePop(VideoPresentation presentation);
        void afterPop(VideoPresentation presentation);
        void onStartCast();
        void onStopCast();
        void afterCast();
    }

    /**
     * Set by setFinishedAnimating; nothing in this class clears it.
     */
    protected boolean finishedAnimating;
    /**
     * Called without a null check in pop and onPopped, so it must be non-null.
     */
    protected final Callback callback;

    public PopOutVideoPresentation(Context context, String id, boolean fromVideoWall,
                                   FrameLayout prevContainer, Callback callback) {
        super(context, prevContainer, id);
        this.callback = callback;
        setExperienceMode("popout");
        // Captions are turned off and then muted before the listeners are wired.
        getMainContentSink().internalSetCaptionsEnabled(false);
        getMainContentSink().setCaptioningMode(VideoSink.CAPTIONS_MUTED);
        setWillAutoplay(fromVideoWall);
        initListeners(context);
    }

    protected void initListeners(final Context context) {
        addPresentationListener(new PresentationListener.ActivityBase(getContext()));

        setPresentationControlListener(new PresentationControlListener.ContextBase(context) {
            @Override
            public void onClick() {
                // Does nothing until a player exists; the lightbox gets this presentation's
                // autoplay, experience name and videos mode.
                if (PopOutVideoPresentation.this.getPlayer() != null) {
                    LightboxListPresentation light = new LightboxListPresentation(ActivityUtil.scanForActivity(getContext()),
                            PopOutVideoPresentation.this.isAutoPlay(), PopOutVideoPresentation.this.getExperienceName());
                    light.setLightboxVideosMode(PopOutVideoPresentation.this.getLightboxVideosMode());
                    light.push(PopOutVideoPresentation.this.getPlayer());
                }
            }
        });

        // Swipes on the container dismiss it in the direction the touch listener reports.
        getContainer().setOnTouchListener(new PopOutTouchListener(getContainer(), getPresentationControlListener(), new PopOutTouchListener.Callback() {
            @Override
            public void onDismissed(boolean negativeDirection) {
                dismiss(negativeDirection);
            }
        }));

        getMainContentSink().registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onPlayStateChanged(VideoSink sink, int playState, int previousPlayState) {
                // Entering play state 5 (post play) dismisses the pop-out.
                if (playState == VideoSink.PLAY_STATE_POST_PLAY) {
                    onPostPlay(playState);
                }
            }
        });
    }

    protected void onPostPlay(int endState) {
        // Default post-play exit slides out in the positive direction.
        dismiss(true);
    }

    public void dismiss(boolean negativeDirection) {
        // With no container, nothing animates and pop never runs.
        if (getContainer() != null) {
            // Negative goes to minus the container's width, just past the left edge; positive goes
            // to twice the parent's width. Example: 300 px wide in a 1080 px parent gives -300 or
            // 2160.
            getContainer().animate()
                    .x(negativeDirection ? -getContainer().getWidth() : ((View)getContainer().getParent()).getWidth() << 1)
                    .alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Pauses after the slide ends and before popping; a missing player is skipped.
                    YVideoToolbox player = getPlayer();
                    if (player != null) {
                        player.pause();
                    }
                    pop();
                }
            });
        }

    }

    @Override
    public VideoPresentation pop() {
        // beforePop runs before the presentation is popped; afterPop follows later from onPopped.
        callback.beforePop(this);
        return super.pop();
    }

    @Override
    protected void onPopped() {
        super.onPopped();
        callback.afterPop(this);
    }

    public boolean hasAnimated() {
        return finishedAnimating;
    }

    public void setFinishedAnimating() {
        this.finishedAnimating = true;
    }

    public void removeOverlay() {
    }

    public void showOverlay() {
    }

    public void setTitle(String title) {
    }
}
