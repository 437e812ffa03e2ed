/*
 * Wraps the inline video presentation in a lightbox layout with a video count label and turns
 * touches on the video area into navigation and control toggles. Every touch goes to a
 * GestureDetector driven by the inner gesture handler. Taps near the right or left edge and long
 * enough horizontal flings are passed to the optional LightboxCallbacks listener. Long presses and
 * taps in the middle flip controlsVisible, which shows the controls and hides the count label, or
 * the reverse. The handler measures videoContainer, which only createSinkContainer sets, and does
 * nothing until it exists.
 */
package com.yahoo.apps.yahooapp.view.video.lightbox;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;

public final class LightboxPresentation extends InlineVideoPresentation {
    /**
     * Assigned only in createSinkContainer, so setVideoCountVisible must not run before that.
     */
    @NonNull AppCompatTextView videoCountTextView;
    @Nullable LightboxCallbacks listener;
    private FrameLayout videoContainer;
    /**
     * Starts false, so the first toggle shows the controls and hides the count label.
     */
    boolean controlsVisible;
    private LightboxGestureHandler gestureHandler;

    public LightboxPresentation(@NonNull Context context, @NonNull FrameLayout videoLayout, String dialogTag) {
        super(context, videoLayout, dialogTag);
        gestureHandler = new LightboxGestureHandler(context);
        GestureDetector detector = new GestureDetector(context, gestureHandler);
        // The touch listener goes on the lightbox container when videoLayout already holds one,
        // and on videoLayout itself otherwise.
        FrameLayout lightboxContainer = videoLayout.findViewById(R.id.fl_video_container_lightbox);
        (lightboxContainer == null ? videoLayout : lightboxContainer).setOnTouchListener((view, motionEvent) -> {
            detector.onTouchEvent(motionEvent);
            // Consuming every event, including the down event, keeps the whole gesture coming to
            // this view, which the detector needs to recognise flings and long presses.
            return true;
        });
    }

    @Override
    public FrameLayout createSinkContainer(@Nullable FrameLayout viewGroup) {
        // With attachToRoot true and a non-null root, inflate returns viewGroup itself, so the
        // lookups below search the group that now holds the new children.
        View layout = LayoutInflater.from(viewGroup != null ? viewGroup.getContext() : null)
                .inflate(R.layout.video_lightbox_presentation_layout, viewGroup, true);
        FrameLayout container = layout.findViewById(R.id.fl_video_container_lightbox);
        // Kept so the gesture handler can scale its tap zones and fling cutoff to this container's
        // size.
        videoContainer = container;
        videoCountTextView = layout.findViewById(R.id.tv_video_count);
        return container;
    }

    /*
    * Show or hide controls
    */
    public void toggleControls() {
        // The count label is visible exactly when the controls are hidden: from false,
        // controlsVisible becomes true, the label is hidden and showControls runs.
        controlsVisible = !controlsVisible;
        setVideoCountVisible(!controlsVisible);
        if (controlsVisible) {
            showControls();
        } else {
            hideControls();
        }
    }

    void setVideoCountVisible(boolean visible) {
        videoCountTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Distances are MotionEvent pixels, velocity is in pixels per second, and the fractions are
     * shares of the container's width or height.
     */
    public final class LightboxGestureHandler extends GestureDetector.SimpleOnGestureListener {
        private final int minVelocity;
        private final int minDistance;
        private final float topRegionFraction;
        private final float rightEdgeFraction;
        private final float leftEdgeFraction;

        public LightboxGestureHandler(@SuppressWarnings("UnusedParameters") @NonNull Context context) {
            minVelocity = 100;
            minDistance = 50;
            topRegionFraction = 0.25f;
            rightEdgeFraction = 0.75f;
            leftEdgeFraction = 0.15f;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (videoContainer == null) {
                return false;
            }
            // Ignore flings that start in the top part of the video container.
            if (e1.getY() < videoContainer.getHeight() * topRegionFraction) return false;
            // A leftward move (dx < 0) reports onSwipe(false) and a rightward one reports
            // onSwipe(true). Both need |dx| > 50 and |velocityX| > 100, so dx = -120 with
            // velocityX = -900 swipes, while dx = 50 does not. A matching fling is consumed even
            // when no listener is set.
            float dx = e2.getX() - e1.getX();
            if (dx < 0f && Math.abs(dx) > minDistance && Math.abs(velocityX) > minVelocity) {
                if (LightboxPresentation.this.listener != null) {
                    LightboxPresentation.this.listener.onSwipe(false);
                }
                return true;
            } else if (dx > 0f && Math.abs(dx) > minDistance && Math.abs(velocityX) > minVelocity) {
                if (LightboxPresentation.this.listener != null) {
                    LightboxPresentation.this.listener.onSwipe(true);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press toggles the controls just as a tap in the middle zone does.
            LightboxPresentation.this.toggleControls();
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {
            // Every branch returns true, so each tap is consumed. With width 1000, x > 750 means
            // next, x < 150 means previous, and x from 150 to 750 inclusive toggles the controls.
            if (videoContainer == null) {
                return true;
            } else if (e.getX() > videoContainer.getWidth() * rightEdgeFraction) {
                if (LightboxPresentation.this.listener != null) {
                    LightboxPresentation.this.listener.onNextTapped();
                }
                return true;
            } else if (e.getX() < videoContainer.getWidth() * leftEdgeFraction) {
                if (LightboxPresentation.this.listener != null) {
                    LightboxPresentation.this.listener.onPreviousTapped();
                }
                return true;
            } else {
                LightboxPresentation.this.toggleControls();
                return true;
            }
        }
    }

    public interface LightboxCallbacks {
        /**
         * swipeRight is true for a left-to-right fling.
         */
        void onSwipe(boolean swipeRight);
        void onNextTapped();
        void onPreviousTapped();
    }
}
