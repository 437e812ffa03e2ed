package com.dratemex.mobile.client.android.player.ui;

import android.graphics.Bitmap;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Base class for surfaces that video is rendered onto. It keeps the current surfaces and
 * notifies registered listeners about surface lifecycle and validity changes.
 */
public abstract class PlaybackSurface {
    /**
     * Copy-on-write lets listeners add or remove themselves during dispatch without errors. Each
     * loop sees a snapshot, and adding the same listener twice has no effect.
     */
    private CopyOnWriteArraySet<Listener> mListeners = new CopyOnWriteArraySet<>();
    private boolean mIsValid = false;
    protected Surface[] mSurfaces;
    protected int mContentWidth;
    protected int mContentHeight;

    /**
     * Listener interface for surface state changes
     */
    public interface Listener {
        /**
         * Callback for when the subclass surface is created
         * @param surfaces The newly created surface(s)
         */
        void onSurfacesCreated(Surface[] surfaces);

        /**
         * Callback for when the subclass surface is updated
         * @param surfaces The updated surface(s)
         */
        void onSurfacesUpdated(Surface[] surfaces);

        /**
         * Callback for when the subclass surface will be destroyed
         * @param surfaces The surfaces that will be destroyed
         */
        void onSurfacesWillBeDestroyed(Surface[] surfaces);

        /**
         * Callback for when the subclass surface is destroyed
         * @param surfaces The surfaced that were destroyed
         */
        void onSurfacesDestroyed(Surface[] surfaces);

        /**
         * Callback for when the subclass surface validity changed
         * @param isValid The subclass surface is in a valid state or not
         */
        void onValidityChanged(boolean isValid);
    }

    /**
     * No-op implementation of {@link Listener}
     */
    public static class Base implements Listener {
        @Override
        public void onSurfacesCreated(Surface[] surfaces) {}

        @Override
        public void onSurfacesUpdated(Surface[] surfaces) {}

        @Override
        public void onSurfacesWillBeDestroyed(Surface[] surfaces) {}

        @Override
        public void onSurfacesDestroyed(Surface[] surfaces) {}

        @Override
        public void onValidityChanged(boolean isValid) {}
    }

    public abstract void addToFrame(FrameLayout frame);

    public abstract int getSurfaceWidth();

    public abstract int getSurfaceHeight();

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public boolean isValid() { return mIsValid; }

    public void setIsValid(boolean isValid) {
        // Listeners are notified only on a real change; setting the same value again sends
        // nothing.
        if (mIsValid != isValid) {
            mIsValid = isValid;
            onValidityChanged(mIsValid);
        }
    }

    public void onValidityChanged(boolean isValid) {
        for (Listener listener : mListeners) {
            listener.onValidityChanged(isValid);
        }
    }

    public void onSurfacesCreated(Surface[] surfaces) {
        // Stored before notifying so listeners calling getSurfaces see the new array.
        mSurfaces = surfaces;
        for (Listener listener : mListeners) {
            listener.onSurfacesCreated(surfaces);
        }
    }

    public void onSurfacesUpdated() {
        // No surfaces means there is nothing to report, so no callback is sent.
        if (mSurfaces != null) {
            for (Listener listener : mListeners) {
                listener.onSurfacesUpdated(mSurfaces);
            }
        }
    }

    public void onSurfacesWillBeDestroyed() {
        if (mSurfaces != null) {
            for (Listener listener : mListeners) {
                listener.onSurfacesWillBeDestroyed(mSurfaces);
            }
        }
    }

    /**
     * Listeners receive the surfaces before the reference is cleared. Afterwards onSurfacesUpdated
     * and onSurfacesWillBeDestroyed become no-ops.
     */
    public void onSurfacesDestroyed(Surface[] surfaces) {
        for (Listener listener : mListeners) {
            listener.onSurfacesDestroyed(surfaces);
        }
        mSurfaces = null;
    }

    public Surface[] getSurfaces() {
        return mSurfaces;
    }

    /**
     * Only width and height are kept here; bufferFormat and pixelAspectRatio are ignored by this
     * base version.
     */
    public void setContentFormat(int width, int height, int bufferFormat, float pixelAspectRatio) {
        mContentWidth = width;
        mContentHeight = height;
    }

    /**
     * Retrieves a {@link Bitmap} of the current {@link PlaybackSurface}.  If the {@link PlaybackSurface} does not implement
     * this method, the bitmap will always be null and the operation will immediately return. It is up to the
     * caller to dispose of the bitmap once done with it
     *
     * @param bitmapCapture     The object that will be given the playback surface bitmap
     */
    public void captureCurrentBitmap(BitmapCapture bitmapCapture, int surfaceWidth, boolean filter) {
        // The default always delivers null, synchronously on the calling thread.
        bitmapCapture.onBitmapCaptured(null);
    }

    public void detach() {

    }

    public void release() {
        // Assigned directly rather than through setIsValid, so listeners get no validity callback
        // before being cleared.
        mIsValid = false;
        mListeners.clear();
    }

    public void setVideoScaleType(int viewScaleType) {
        // empty
    }

    public void setVideoScaleType(ImageView.ScaleType videoScaleType) {
        // Converts to the int form so subclasses only need to override the int overload.
        setVideoScaleType(ScalableViewUtils.convertImageScaleType(videoScaleType));
    }

    public void setImageScaleType(int imageScaleType) {
        // empty
    }

    public void setImageScaleType(ImageView.ScaleType imageScaleType) {
        // Same conversion as for video scale type, routed to the int overload.
        setImageScaleType(ScalableViewUtils.convertImageScaleType(imageScaleType));
    }

    public void reuseOnDetach() {

    }

    public interface BitmapCapture {
        void onBitmapCaptured(Bitmap bitmap);
    }
}
