/*
 * Overlay shown when a video ends, with a replay button and a loading spinner. Load-state changes
 * from the base class drive updateUi. States 3 and 4 show the replay button, state 2 shows the
 * spinner, and 0 and 1 leave the views alone. A state change that arrives before inflation is
 * remembered and applied once the view exists. A replay tap calls startPlayback, which moves the
 * state to 2.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.share.logging.Log;

public class DefaultCompletedVideoOverlay extends BaseDefaultVideoOverlay {

    private Button mReplayButton;
    private ProgressBar mLoadingIndicator;

    /**
     * Set when a state change arrived before inflation; it is never cleared here, so every later
     * inflation also runs updateUi.
     */
    private boolean mUiNeedsUpdateOnInflate;

    public DefaultCompletedVideoOverlay(final PlaybackInterface playbackInterface) {
        super(playbackInterface);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_completed;
    }

    @Override
    public void onViewInflated(final View view) {
        mReplayButton = (Button) view.findViewById(R.id.yahoo_videosdk_overlay_button_play);
        mReplayButton.setOnClickListener(new ReplayButtonClickListener());

        mLoadingIndicator = (ProgressBar) view.findViewById(R.id.yahoo_videosdk_chrome_progress);

        if (mUiNeedsUpdateOnInflate) {
            updateUi();
        }
    }

    /**
     * Replaces the base hook without calling it, so the base verbose log is not written for this
     * overlay.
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
            // Example: onLoadComplete(false) sets state 3, so the spinner hides and replay shows
            // whatever the result.
            case 3:
            case 4:

                // The null checks cover an update that runs before onViewInflated has found the
                // views.
                if (null != mLoadingIndicator) {
                    mLoadingIndicator.setVisibility(View.GONE);
                }

                if (null != mReplayButton) {
                    mReplayButton.setVisibility(View.VISIBLE);
                }

                break;
            case 2:

                if (null != mLoadingIndicator) {
                    mLoadingIndicator.setVisibility(View.VISIBLE);
                }
                if (null != mReplayButton) {
                    mReplayButton.setVisibility(View.GONE);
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


    class ReplayButtonClickListener implements View.OnClickListener {
        private ReplayButtonClickListener() {}

        @Override
        public void onClick(View view) {
            // startPlayback sets state 2, and that change callback swaps the button for the
            // spinner before play is invoked.
            startPlayback();
        }
    }
}
