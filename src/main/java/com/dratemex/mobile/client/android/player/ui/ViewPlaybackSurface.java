package com.dratemex.mobile.client.android.player.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Base class for a {@link PlaybackSurface} backed by a {@link View}.
 */

public abstract class ViewPlaybackSurface extends PlaybackSurface {

    private View mPlaybackView;

    /**
     * createVideoView runs from this constructor, before subclass field initializers, so
     * implementations must not rely on their own fields.
     */
    protected ViewPlaybackSurface(Context ctx) {
        mPlaybackView = createVideoView(ctx);
    }

    /**
     * Creates a new view to use as the playback view.
     *
     * @param ctx App context.
     * @return The new view. It should have its layout parameters set correctly.
     */
    protected abstract View createVideoView(Context ctx);

    /**
     * Alpha 0 hides the view while it keeps its place and size in the layout.
     */
    @Override
    public void setIsValid(boolean isValid) {
        super.setIsValid(isValid);
        // Hide the playback view while the surface is not valid.
        mPlaybackView.setAlpha(isValid ? 1f : 0f);
    }

    /**
     * False when the view has no View parent or the parent's context is not itself an Activity.
     */
    protected boolean isAttachedActivityFinishing() {
        if (mPlaybackView.getParent() instanceof View) {
            Context ctx = ((View) mPlaybackView.getParent()).getContext();
            if (ctx instanceof Activity) {
                Activity activity = (Activity) ctx;
                return activity.isFinishing();
            }
        }
        return false;
    }

    /**
     * Gets the {@link View} that was created in {@link #createVideoView(Context)}.
     *
     * @return The created view.
     */
    public View getView() {
        return mPlaybackView;
    }

    /**
     * Detach the video view from its parent
     */
    @Override
    public void detach() {
        ViewParent parent = mPlaybackView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mPlaybackView);
        }
    }

    /**
     * Add the video view to the frame layout and detach it from the current parent, if needed.
     */
    @Override
    public void addToFrame(FrameLayout frame) {
        // A view can have only one parent, so it is removed from any old one first. Index 0 puts
        // the video behind the frame's other children.
        detach();
        frame.addView(mPlaybackView, 0);
    }
}
