/*
 * Watches the lightbox RecyclerView so that autoplay keeps up with scrolling and so that a scroll
 * the user drives by touch is logged once. Every scroll step asks the AutoPlayManager to update
 * its presentations. onInterceptTouchEvent sets a user-scroll flag on any ACTION_MOVE without
 * claiming the gesture. onScrollStateChanged reads and clears that flag when the list reaches
 * SCROLL_STATE_IDLE, so a touch move must come before the idle state for a log to happen.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public class LightboxListeners extends RecyclerView.OnScrollListener implements RecyclerView.OnItemTouchListener {

    /**
     * Supplies the presentation whose player receives the scroll log; a null return means nothing
     * is logged.
     */
    public interface Callback {
        /**
         * current video presentation
         */
        VideoPresentation getCurrentVideoPresentation();
    }

    private final AutoPlayManager autoPlayManager;
    private final Callback callback;
    /**
     * Only a touch move sets this, so programmatic scrolls are never logged. It stays set when no
     * presentation or player is available, so the next idle state that has one logs it.
     */
    private boolean mUserScroll = false;

    public LightboxListeners(AutoPlayManager autoPlayManager, Callback callback) {
        this.autoPlayManager = autoPlayManager;
        this.callback = callback;
    }


    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Runs on every scroll delta, so the autoplay manager re-evaluates its presentations while
        // the list moves.
        autoPlayManager.updatePresentations();
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Do nothing.
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            mUserScroll = true;
        }
        // Returning false leaves the gesture with the RecyclerView, so scrolling itself is
        // unaffected.
        return false;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            VideoPresentation presentation = callback.getCurrentVideoPresentation();
            if (mUserScroll && presentation != null && presentation.getPlayer() != null) {
                presentation.getPlayer().getVideoInstrumentationManager().logPlaylistScroll();
                mUserScroll = false;
            }
        }
    }

}
