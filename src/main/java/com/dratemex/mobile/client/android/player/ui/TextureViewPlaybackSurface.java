package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A {@link PlaybackSurface} on a {@link ScalableTextureView}. Its texture can outlive the view's
 * window: after {@link #reuseOnDetach()} the texture is kept when the view is detached and put back
 * when it is shown again, so playback goes on without a new surface. It can hand out the current
 * frame as a bitmap.
 */
public class TextureViewPlaybackSurface extends ViewPlaybackSurface implements TextureView.SurfaceTextureListener {

    private SurfaceTexture mSurfaceTexture;
    private boolean mReuseOnDetach;

    public TextureViewPlaybackSurface(Context ctx) {
        super(ctx);
        getTextureView().setSurfaceTextureListener(this);
    }

    @Override
    protected View createVideoView(Context ctx) {
        ScalableTextureView view = new ScalableTextureView(ctx);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return view;
    }

    private ScalableTextureView getTextureView() {
        return (ScalableTextureView) getView();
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
        getTextureView().setContentDimensions((int) (width * pixelAspectRatio), height);
    }

    @Override
    public void setVideoScaleType(int viewScaleType) {
        getTextureView().setScaleType(viewScaleType);
    }

    @Override
    public void reuseOnDetach() {
        mReuseOnDetach = true;
    }

    @Override
    public void addToFrame(FrameLayout frame) {
        super.addToFrame(frame);
        // A texture kept from the last window goes back on the view before it is drawn again.
        if (mSurfaceTexture != null && getTextureView().getSurfaceTexture() != mSurfaceTexture) {
            getTextureView().setSurfaceTexture(mSurfaceTexture);
            setIsValid(true);
        }
    }

    @Override
    public void captureCurrentBitmap(BitmapCapture bitmapCapture, int surfaceWidth, boolean filter) {
        Bitmap bitmap = null;
        if (isValid() && getTextureView().isAvailable()) {
            bitmap = getTextureView().getBitmap();
        }
        bitmapCapture.onBitmapCaptured(bitmap);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurfaceTexture = surfaceTexture;
        onSurfacesCreated(new Surface[]{new Surface(surfaceTexture)});
        setIsValid(true);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        onSurfacesUpdated();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        setIsValid(false);
        if (mReuseOnDetach && !isAttachedActivityFinishing()) {
            // The texture stays ours; the view must not release it.
            return false;
        }
        onSurfacesWillBeDestroyed();
        Surface[] surfaces = getSurfaces();
        onSurfacesDestroyed(surfaces);
        if (surfaces != null) {
            for (Surface surface : surfaces) {
                surface.release();
            }
        }
        mSurfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void release() {
        getTextureView().setSurfaceTextureListener(null);
        super.release();
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }
}
