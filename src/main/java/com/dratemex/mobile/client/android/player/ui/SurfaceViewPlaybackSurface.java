/*
 * Shows player video on a ScalableSurfaceView and forwards the view's SurfaceHolder lifecycle to
 * the ViewPlaybackSurface base: surface created, changed and destroyed become onSurfacesCreated,
 * onSurfacesUpdated and onSurfacesWillBeDestroyed then onSurfacesDestroyed. The valid flag tracks
 * whether the holder's surface exists. The content size and scale type go to the view, which does
 * its own scaling.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A {@link PlaybackSurface} on a {@link ScalableSurfaceView}. Protected content needs it, since a
 * secure decoder can only draw on a SurfaceView. Its surface lives as long as the view is shown.
 */
public class SurfaceViewPlaybackSurface extends ViewPlaybackSurface implements SurfaceHolder.Callback {

    /**
     * The super constructor builds the view through createVideoView, so the holder exists by the
     * time this callback is added.
     */
    public SurfaceViewPlaybackSurface(Context ctx) {
        super(ctx);
        getSurfaceView().getHolder().addCallback(this);
    }

    @Override
    protected View createVideoView(Context ctx) {
        ScalableSurfaceView view = new ScalableSurfaceView(ctx);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        return view;
    }

    private ScalableSurfaceView getSurfaceView() {
        return (ScalableSurfaceView) getView();
    }

    @Override
    public int getSurfaceWidth() {
        return getView().getWidth();
    }

    @Override
    public int getSurfaceHeight() {
        return getView().getHeight();
    }

    @Override
    public void setContentFormat(int width, int height, int bufferFormat, float pixelAspectRatio) {
        super.setContentFormat(width, height, bufferFormat, pixelAspectRatio);
        // The width is corrected by the pixel aspect ratio and truncated, not rounded: 1440 wide
        // with ratio 0.75 gives 1080.
        getSurfaceView().setContentDimensions((int) (width * pixelAspectRatio), height);
    }

    @Override
    public void setVideoScaleType(int viewScaleType) {
        getSurfaceView().setScaleType(viewScaleType);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface is reported before it is marked valid, so listeners are attached before
        // anything checks validity.
        onSurfacesCreated(new Surface[]{holder.getSurface()});
        setIsValid(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        onSurfacesUpdated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Marked invalid first, so nothing uses the surface while listeners detach from it.
        setIsValid(false);
        onSurfacesWillBeDestroyed();
        onSurfacesDestroyed(new Surface[]{holder.getSurface()});
    }

    @Override
    public void release() {
        // The callback comes off before the base release, so no late holder event reaches a
        // released surface.
        getSurfaceView().getHolder().removeCallback(this);
        super.release();
    }
}
