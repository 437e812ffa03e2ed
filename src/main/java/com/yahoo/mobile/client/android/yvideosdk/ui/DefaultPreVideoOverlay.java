/*
 * Overlay shown before playback starts, with a play button and a loading spinner. updateUi maps
 * the base load state to the views. States 3 and 4 show the play button, state 2 shows the
 * spinner, and 0 and 1 leave them as laid out. A state change that comes before inflation sets a
 * flag that onViewInflated consumes once. A play tap goes through the listener from
 * getPlayButtonClickListener, which by default calls startPlayback and moves to state 2.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.share.logging.Log;

public class DefaultPreVideoOverlay extends BaseDefaultVideoOverlay {

    private ImageView mPlayButton;
    private ProgressBar mLoadingIndicator;

    private boolean mUiNeedsUpdateOnInflate;

    public DefaultPreVideoOverlay(final PlaybackInterface playbackInterface) {
        super(playbackInterface);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_pre;
    }

    @Override
    public void onViewInflated(final View view) {
        mPlayButton = (ImageView) view.findViewById(R.id.yahoo_videosdk_overlay_button_play);
        mPlayButton.setOnClickListener(getPlayButtonClickListener());

        mLoadingIndicator = (ProgressBar) view.findViewById(R.id.yahoo_videosdk_chrome_progress);

        if (mUiNeedsUpdateOnInflate) {
            updateUi();

            // Cleared after use, so only the inflation that follows a pre-inflation state change
            // runs this update.
            mUiNeedsUpdateOnInflate = false;
        }
    }

    /**
     * Subclasses can return a different listener to change what the play button does.
     */
    protected View.OnClickListener getPlayButtonClickListener() {
        return new PlayButtonClickListener();
    }

    /**
     * Replaces the base hook without calling it, so no verbose log is written for this overlay.
     */
    @Override
    public void onLoadStateChanged(final int loadState) {
        // Check for View existence before attempting to update UI
        if (getView() == null) {
            /* onLoadStateChanged may be called prior to onViewInflated. If we get this call
             * prior to view inflation, make a note to update UI on View inflation that the
             * View is in a proper state to be updated. */
            mUiNeedsUpdateOnInflate = true;
        } else {
            updateUi();
        }
    }

    private void updateUi() {
        switch (getLoadState()) {
            // Example: after onReset the state is 4, so the spinner hides and the play button
            // shows again.
            case 3:
            case 4:

                if (null != mLoadingIndicator) {
                    mLoadingIndicator.setVisibility(View.GONE);
                }

                if (null != mPlayButton) {
                    mPlayButton.setVisibility(View.VISIBLE);
                }

                break;
            case 2:

                if (null != mLoadingIndicator) {
                    mLoadingIndicator.setVisibility(View.VISIBLE);
                }

                if (null != mPlayButton) {
                    mPlayButton.setVisibility(View.GONE);
                }
                break;
            case 1:
            case 0:
                // Do nothing;
                break;
            default:
                Log.debug(TAG, String.format("Unsupported loadState=%d in updateUi()",
                        getLoadState()));
        }
    }


    class PlayButtonClickListener implements View.OnClickListener {
        private PlayButtonClickListener() {}

        @Override
        public void onClick(View view) {
            // startPlayback moves to state 2 first, so the spinner replaces the play button before
            // play is invoked.
            startPlayback();
        }
    }
}
