/*
 * Declares the callbacks that observers of a VideoPresentation receive for pushes, pops,
 * transitions and content state changes. Each callback gets the presentation concerned, and all
 * but onContentStateChanged also get the other presentation involved. Base does nothing for any
 * event, so a listener overrides only the events it needs. ActivityBase extends Base and finishes
 * the activity it was given once its presentation is popped.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Activity;
import android.content.Context;

/**
 * Told of a VideoPresentation's stack moves (push, pop), its transitions to and from another
 * presentation, and its content state changes.
 */
public interface PresentationListener {

    void onPushing(VideoPresentation presentation, VideoPresentation previous);

    void onPushed(VideoPresentation presentation, VideoPresentation previous);

    void onPushingFrom(VideoPresentation presentation, VideoPresentation next);

    void onPopping(VideoPresentation presentation, VideoPresentation previous);

    void onPopped(VideoPresentation presentation, VideoPresentation previous);

    void onPoppedTo(VideoPresentation presentation, VideoPresentation next);

    void onTransitioningTo(VideoPresentation presentation, VideoPresentation from);

    void onTransitionedTo(VideoPresentation presentation, VideoPresentation from);

    void onTransitioningFrom(VideoPresentation presentation, VideoPresentation to);

    void onTransitionedFrom(VideoPresentation presentation, VideoPresentation to);

    /**
     * States are plain ints. Both the new and the old value are given, so a listener can react to
     * a specific change without keeping its own copy of the state.
     */
    void onContentStateChanged(VideoPresentation presentation, int newState, int oldState);

    /** Ignores every event; listeners override what they need. */
    class Base implements PresentationListener {
        @Override
        public void onPushing(VideoPresentation presentation, VideoPresentation previous) {
        }

        @Override
        public void onPushed(VideoPresentation presentation, VideoPresentation previous) {
        }

        @Override
        public void onPushingFrom(VideoPresentation presentation, VideoPresentation next) {
        }

        @Override
        public void onPopping(VideoPresentation presentation, VideoPresentation previous) {
        }

        @Override
        public void onPopped(VideoPresentation presentation, VideoPresentation previous) {
        }

        @Override
        public void onPoppedTo(VideoPresentation presentation, VideoPresentation next) {
        }

        @Override
        public void onTransitioningTo(VideoPresentation presentation, VideoPresentation from) {
        }

        @Override
        public void onTransitionedTo(VideoPresentation presentation, VideoPresentation from) {
        }

        @Override
        public void onTransitioningFrom(VideoPresentation presentation, VideoPresentation to) {
        }

        @Override
        public void onTransitionedFrom(VideoPresentation presentation, VideoPresentation to) {
        }

        @Override
        public void onContentStateChanged(VideoPresentation presentation, int newState, int oldState) {
        }
    }

    /**
     * For a presentation that owns its activity (full screen, pop-out): once it is popped, the
     * activity it showed in is finished.
     */
    class ActivityBase extends Base {
        /**
         * This may be any Context, but onPopped acts only when it is an Activity.
         */
        private final Context context;

        public ActivityBase(Context context) {
            this.context = context;
        }

        @Override
        public void onPopped(VideoPresentation presentation, VideoPresentation previous) {
            // The isFinishing check skips a second finish call when the activity is already
            // finishing. A context that is not an Activity is ignored, so popping then leaves
            // everything open.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                ((Activity) context).finish();
            }
        }
    }
}
