/*
 * Drives a YVideoView from player events. It sets default control options, installs seek bar and
 * play/pause listeners, and pushes play time, play state and mute state into the view together
 * with accessibility descriptions. A flag set while the user drags the seek bar blocks
 * player-driven progress, time and button updates, while the drag itself updates the
 * remaining-time text. Ad breaks arrive through an ad event listener and reach the view on the
 * main thread.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.SeekBar;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.callback.YAdEventListener;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtil;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtilImpl;
import com.yahoo.mobile.client.android.yvideosdk.util.YTimeTextFormatter;
import com.yahoo.mobile.client.share.concurrent.MainThreadUtil;

public class YVideoViewController extends YPlaybackViewController<YVideoView> {

	/**
	 * The same instance is returned by every getAdEventListener call.
	 */
	private final YAdEventListener mAdEventListener = new AdEventListener();

	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch.
	 */
	private boolean mIsSeekBarBeingTouched;

	class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		private SeekBarChangeListener() {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Gated on the touch flag rather than fromUser, so only changes during a drag refresh
			// the time text.
			if (mIsSeekBarBeingTouched) {
				invalidateTimeRemaining(progress, YVideoViewController.this.getMaxPlayTime());
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mIsSeekBarBeingTouched = true;
			if (getTransportController() != null) {
				// Progress is in milliseconds, because notifyPlayTimeChanged sets it from
				// currentTimeMs.
				getTransportController().onScrubStart(seekBar.getProgress());
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mIsSeekBarBeingTouched = false;
			if (getTransportController() != null) {
				getTransportController().onScrubEnd(seekBar.getProgress());
			}
		}

    }

	class AdEventListener implements YAdEventListener {

		private AdEventListener() {
		}

		@Override
		public void onAdBreaksAvailable(final YAdBreaksManager adBreaksManager) {
			// The callback's thread isn't fixed, so the view is updated on the main thread.
			MainThreadUtil.post(new Runnable() {
				@Override
				public void run() {
					getVideoView().setSeekBarAdBreaksManager(adBreaksManager);
				}
			});
		}
	}

	YVideoViewController(YVideoView videoView, YAccessibilityUtil accessibilityUtil) {
		super(videoView, accessibilityUtil);
		// Gives the view non-null default options for both window states.
		videoView.setPlayerControlOptions(YVideoPlayerControlOptions.builder().build());
		videoView.setFullScreenPlayerControlOptions(YVideoPlayerControlOptions.builder().build());

		videoView.setOnSeekBarChangeListener(new SeekBarChangeListener());
		videoView.setPlayPauseButtonClickListener(new PlayPauseButtonClickListener());

		// State 1 is non-zero, so the button gets the play content description.
		invalidateControlViews(1);
	}

	public YVideoViewController(YVideoView videoView) {
		this(videoView, new YAccessibilityUtilImpl());
	}

	public YAdEventListener getAdEventListener() {
		return mAdEventListener;
	}

    public boolean isSeekBarBeingTouched() {
        return mIsSeekBarBeingTouched;
    }

    @Override
	public void setPlayerControlOptions(YVideoPlayerControlOptions playerControlOptions) {
		getVideoView().setPlayerControlOptions(playerControlOptions);
    }

	@Override
	public void setFullScreenPlayerControlOptions(YVideoPlayerControlOptions playerControlOptions) {
		getVideoView().setFullScreenPlayerControlOptions(playerControlOptions);
    }

    public void resetView() {
		invalidateControlViews(1);
	}

	public void notifyLoadStarted() {
		getVideoView().setLoading(true);
	}

	public void notifyLoadSucceeded()
	{
	    // A successful load resets progress to 0 against getMaxSeekTime.
	    notifyPlayTimeChanged(0, getMaxSeekTime());
	}

	@Override
	public void notifyPlayTimeChanged(long currentTimeMs, long maxTimeMs) {
		// The maximum always updates, even mid-drag; progress and time wait until the drag ends.
		getVideoView().setProgressMax((int) maxTimeMs);
		if (!mIsSeekBarBeingTouched) {
			getVideoView().setProgress((int) currentTimeMs);
			invalidateTimeRemaining(currentTimeMs, maxTimeMs);
		}
	}

	@Override
	void invalidateTimeRemaining(long currentTime /*ms*/, long totalTime /*ms*/) {
		super.invalidateTimeRemaining(currentTime, totalTime);
		// Milliseconds to whole seconds, for example 65400 gives 65.
		int currentTimeSec = (int) currentTime / 1000;
		boolean isAccessibilityTouchExplorationEnabled;
		View seekBarView = getVideoView().getSeekBar();
		if (seekBarView != null) {
			Context seekBarViewContext = seekBarView.getContext();
			String zero = seekBarViewContext.getString(R.string.yahoo_videosdk_acc_string_zero);
			AccessibilityManager accessibilityManager = (AccessibilityManager) (seekBarViewContext
					.getSystemService(Context.ACCESSIBILITY_SERVICE));
			isAccessibilityTouchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled();
			long tenSeconds = 10 * 1000;
			// announce the progress roughly every ten seconds
			if ((currentTime >= 1000) && ((currentTime % tenSeconds) <= (1 * 1000))) {
				// Missing leading parts are filled with the zero string: hours alone, or hours and
				// minutes together.
				if (YTimeTextFormatter.getTimeWatchedForAccessibilityHours(currentTimeSec) != null) {
					getAccessibilityUtil().setContentDescriptionVideoProgress(
							seekBarView,
							YTimeTextFormatter.getTimeWatchedForAccessibilityHours(currentTimeSec),
							YTimeTextFormatter.getTimeWatchedForAccessibilityMinutes(currentTimeSec),
							YTimeTextFormatter.getTimeWatchedForAccessibilitySeconds(currentTimeSec)
					);
				} else if ((YTimeTextFormatter.getTimeWatchedForAccessibilityHours(currentTimeSec) == null) &&
						(YTimeTextFormatter.getTimeWatchedForAccessibilityMinutes(currentTimeSec) != null)) {
					getAccessibilityUtil().setContentDescriptionVideoProgress(
							seekBarView,
							zero,
							YTimeTextFormatter.getTimeWatchedForAccessibilityMinutes(currentTimeSec),
							YTimeTextFormatter.getTimeWatchedForAccessibilitySeconds(currentTimeSec)
					);
				} else if ((YTimeTextFormatter.getTimeWatchedForAccessibilityHours(currentTimeSec) == null) &&
						YTimeTextFormatter.getTimeWatchedForAccessibilityMinutes(currentTimeSec) == null) {
					getAccessibilityUtil().setContentDescriptionVideoProgress(
							seekBarView,
							zero,
							zero,
							YTimeTextFormatter.getTimeWatchedForAccessibilitySeconds(currentTimeSec)
					);
				}
				if (isAccessibilityTouchExplorationEnabled) {
					// The focus event makes TalkBack read the new description.
					seekBarView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
				}
			} else if (!mIsSeekBarBeingTouched) {
				// Clear accessibility text.
				seekBarView.setContentDescription(null);
				if (isAccessibilityTouchExplorationEnabled) {
					seekBarView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
				}
			}
		}
	}

	@Override
	void invalidateControlViews(int playState) {
		super.invalidateControlViews(playState);
		if (!mIsSeekBarBeingTouched) {
			// Not applied during a drag.
			getVideoView().setPlayPauseButtonState(playState);

			View playPauseButtonView = getVideoView().getPlayPauseButton();

            // 0 gets the pause description; any other state gets the play description.
            if (playState == 0) {
                getAccessibilityUtil().setContentDescriptionPause(playPauseButtonView);
            } else {
                getAccessibilityUtil().setContentDescriptionPlay(playPauseButtonView);
            }
        }
    }

	@Override
	public void invalidateMuteControlViews(int muteState) {
        super.invalidateMuteControlViews(muteState);
        if (!mIsSeekBarBeingTouched) {
            View muteUnmuteView = getVideoView().getMuteUnmuteButton();
            // 0 gets the mute-disabled description; any other state gets mute-enabled.
            if (muteState == 0) {
                getAccessibilityUtil().setContentDescriptionMuteDisabled(muteUnmuteView);
            } else {
                getAccessibilityUtil().setContentDescriptionMuteEnabled(muteUnmuteView);
            }
        }
    }

}
