/*
 * Puts a FlurryVideoView into a RelativeLayout with one overlay (a MediaController subclass) and
 * sits between them and an outside IFlurryVideoControllerEvents listener. It receives the player's
 * events and the overlay's button clicks, forwards most of them to the listener set by
 * setListener, and redraws the overlay's buttons itself. Overlay updates that come from progress,
 * size changes and view params are posted to the main handler through FlurryAdModule, while
 * listener calls run on the calling thread. Most getters and commands return 0, false or do
 * nothing while mVideoView is null, which happens when a constructor gets a null context and after
 * cleanupView.
 */
package com.flurry.android.impl.ads.video.player;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAdModule;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.SafeRunnable;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.video.ads.NativeVideoAd;

import java.util.List;

public class FlurryVideoController implements
    FlurryVideoOverlay.IFlurryVideoOverlayControllerEvents,
    FlurryVideoOverlay.IFlurryVideoOverlayEvents,
    FlurryVideoView.IFlurryVideoPlayerEvents {

  private static final String kLogTag = FlurryVideoController.class.getSimpleName();
  private RelativeLayout mVideoLayout;
  private FlurryVideoView mVideoView;
  private FlurryVideoOverlay mVideoControllerOverlay;
  private IFlurryVideoControllerEvents fControllerListener;
  /**
   * Last visibility passed to setWindowVisibility; -1 means nothing is saved, and
   * resetLastSavedWindowVisibility sets it back to -1.
   */
  private int windowOnScreen = -1;
  private boolean showControllerOnPlay = false;
  private boolean shouldAutoLoop = false;

  /**
   * The mask constants are distinct bits, so they can be combined with OR: close button plus timer
   * is 1 | 2 = 3.
   */
  public static final int sMaskCloseButton = 1;
  public static final int sMaskTimer = 2;
  public static final int sMaskMoreInfoButton = 4;
  public static final int sMaskPlayButton = 8;

  /** Receives the video controller events.
   */
  public interface IFlurryVideoControllerEvents {
    public void onVideoPrepared(String videoUrl);

    public void onVideoProgress(String videoUrl, float durationInMillis,
        float currentTimeInMillis);

    public void onVideoCompleted(String videoUrl);

    public void onVideoMute();

    public void onVideoUnmute();

    public void onVideoError(String videoUrl, int category, int id, int details);

    public void onSaveCurrentVideoState(int currentVideoPosition);

    public void onResumeVideoWithState();

    public void viewDetached(int visibility);

    public void onMoreInfoButtonClickedEvent();

    public void onCloseButtonClickedEvent();

    public void onPlayButtonClicked();

    public void onReplayButtonClicked();
  }

  public static final int OFFSET_START_TIME = 3;
  public static final int PLAY_EVENT_MILLS = 200;
  
  /**
   * Builds the player with a FlurryFullScreenVideoOverlay.
   */
  public FlurryVideoController(Context context) {
    initPlayer(context);
  }
  
  /**
   * Chooses the overlay from videoMode. A null context or null mode leaves every view field null.
   */
  public FlurryVideoController(final Context context,
      final NativeVideoAd.NativeVideoMode videoMode,
      final List<NativeAsset> nativeAssets, final int placeHolder,
      final boolean showMoreInfoButton) {
    initPlayer(context, videoMode, nativeAssets, placeHolder, showMoreInfoButton);
  }

  public void setListener(IFlurryVideoControllerEvents video) {
    fControllerListener = video;
  }

  public void setAutoLoop(boolean shouldAutoLoop) {
    this.shouldAutoLoop = shouldAutoLoop;
  }

  /**
   * A null uri is ignored silently, as is a call made before the view exists.
   */
  public void setVideoURI(Uri uri, int currentVideoPosition) {
    if (null != uri && null != mVideoView) {
      mVideoView.setVideoURI(uri, currentVideoPosition);
    }
  }
  
  public void setVideoURI(String videoURI, int currentVideoPosition) {
    if (null != videoURI && null != mVideoView) {
      mVideoView.setVideoURI(videoURI, currentVideoPosition);
    }
  }

  public boolean canPlayVideo() {
    if (null != mVideoView) {
      return mVideoView.canPlayVideo();
    }

    return false;
  }

  public void resumeVideo(int currentVideoPosition) {
    if (null != mVideoView) {
      mVideoView.playVideo(currentVideoPosition);
    }
  }

  public void replayVideo() {
    if (null != mVideoView) {
      mVideoView.replayVideo(shouldAutoLoop);
    }
  }

  public void closeVideo() {
    if (null != mVideoView) {
      mVideoView.closeVideo();
    }
  }

  public int getVideoLength() {
    if (null != mVideoView) {
      return mVideoView.getVideoLength();
    }

    return 0;
  }

  public RelativeLayout getVideoViewLayout() {
    return mVideoLayout;
  }
  
  public FlurryVideoOverlay getMediaController() {
    return mVideoControllerOverlay;
  }

  /**
   * The overlay is a view, so the update is posted to the main handler. The null check runs when
   * the task runs, so a cleanupView called in between turns the task into a no-op.
   */
  public void updateViewParams(final int viewParams) {
    FlurryAdModule.getInstance().postOnMainHandler(new SafeRunnable() {
      @Override
      public void safeRun() {
        if (null != mVideoControllerOverlay) {
          mVideoControllerOverlay.updateVideoView(viewParams);
        }
      }
    });
  }

  public int getHeight() {
    if (null != mVideoView)
      return mVideoView.getHeight();

    return 0;
  }

  public int getWidth() {
    if (null != mVideoView)
      return mVideoView.getWidth();

    return 0;
  }

  /**
   * The overlay is reset first. The video is stopped only if it is playing, so a paused or idle
   * view is left alone.
   */
  public void suspendVideo() {
    if (null != mVideoControllerOverlay) {
      mVideoControllerOverlay.resetView();
    }

    // stop the video if it is playing
    if (null != mVideoView && mVideoView.isPlaying()) {
      mVideoView.stopVideo();
    }
  }

  public void shouldMutePlayer(boolean shouldMutePlayer) {
    if (null != mVideoView) {
      mVideoView.shouldMutePlayer(shouldMutePlayer);
    }
  }

  public boolean isVideoMuted() {
    if (null != mVideoView) {
      return mVideoView.isPlayerMuted();
    }
    return false;
  }
  
  public int getVolume() {
    if (null != mVideoView) {
      return mVideoView.getVolume();
    }
    return 0;
  }

  /**
   * finalize is declared to throw Throwable, so the catch covers it. Any failure in reset or
   * finalize is logged and never rethrown.
   */
  public void resetVideoView() {
    if (null != mVideoView) {
      try {
        mVideoView.resetView();
        mVideoView.finalize();
      } catch (Throwable e) {
        Flog.e(kLogTag, "Error during videoview reset" + e.getMessage());
      }
    }
  }

  public void shouldShowControllerOnPlay(boolean showOnPlay) {
    showControllerOnPlay = showOnPlay;
  }

  /**
   * Returns the wrapping layout, the same object as getVideoViewLayout; use getFlurryVideoView for
   * the player itself.
   */
  public View getVideoView() {
    return mVideoLayout;
  }
  
  public FlurryVideoView getFlurryVideoView() {
    return mVideoView;
  }

  /**
   * The video view fills its parent and is centred in it. The overlay is anchored to the video
   * view before it is registered as the view's media controller.
   */
  private void initPlayer(Context context) {
    if (null == context)
      return;

    mVideoLayout = new RelativeLayout(context);
    mVideoView = new FlurryVideoView(context, this);
    mVideoControllerOverlay = new FlurryFullScreenVideoOverlay(context, this);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    mVideoLayout.addView(mVideoView, params);
    mVideoControllerOverlay.setAnchorView(mVideoView);
    mVideoView.setMediaController(mVideoControllerOverlay);
  }

  /**
   * Unlike the context-only path, no overlay is anchored here. Only the FULLSCREEN overlay is
   * registered as the view's media controller. INSTREAM builds the overlay without attaching it,
   * and any other mode leaves mVideoControllerOverlay null.
   */
  private void initPlayer(final Context context, final NativeVideoAd.NativeVideoMode videoMode, final List<NativeAsset> nativeAssets, final int placeHolder, final boolean showMoreInfoButton) {
    if (null == context)
      return;

    if (null == videoMode)
      return;

    mVideoLayout = new RelativeLayout(context);
    mVideoView = new FlurryVideoView(context, this);

    if (null != videoMode) {
      if (videoMode.equals(NativeVideoAd.NativeVideoMode.INSTREAM)) {
        mVideoControllerOverlay = new FlurryNativeInStreamVideoOverlay(context, this,
            nativeAssets, placeHolder);
      } else if (videoMode.equals(NativeVideoAd.NativeVideoMode.FULLSCREEN)) {
        mVideoControllerOverlay = new FlurryNativeFullScreenVideoOverlay(context, this,
            nativeAssets, placeHolder, showMoreInfoButton);
        mVideoView.setMediaController(mVideoControllerOverlay);
      }
    }
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    mVideoLayout.addView(mVideoView, params);
  }

  public int getOffsetStartTime() {
    if (null != mVideoView) {
      return mVideoView.getOffsetStartTime();
    }

    return 0;
  }

  public boolean isVideoPaused() {
    if (null != mVideoView) {
      return mVideoView.isVideoPaused();
    }
    return false;
  }

  /**
   * Returns -1 until setWindowVisibility has been called, and again after
   * resetLastSavedWindowVisibility.
   */
  public int getLastSavedWindowVisibility() {
    return windowOnScreen;
  }
  
  public void resetLastSavedWindowVisibility() {
    windowOnScreen = -1;
  }

  /**
   * The overlay is shown or hidden per showControllerOnPlay before the listener hears of the
   * prepared video. It is bound to the player only after that.
   */
  @Override
  public void onVideoPrepared(String videoUrl) {
    if (null != mVideoControllerOverlay) {
      if (showControllerOnPlay) {
        mVideoControllerOverlay.show();
      } else {
        mVideoControllerOverlay.hide();
      }
    }

    if (null != fControllerListener) {
      fControllerListener.onVideoPrepared(videoUrl);
    }

    if (null != mVideoControllerOverlay && null != mVideoView) {
      mVideoControllerOverlay.setMediaPlayer(mVideoView);
    }

    // A FlurryFullScreenVideoOverlay is shown here even when showControllerOnPlay has just hidden
    // it.
    if (null != mVideoControllerOverlay 
        && mVideoControllerOverlay instanceof FlurryFullScreenVideoOverlay) {
      mVideoControllerOverlay.show();
    }
  }

  /**
   * The listener is called on the player's thread. The overlay timer is updated later on the main
   * handler with the same two values.
   */
  @Override
  public void onVideoProgress(String videoUrl, final float durationInMillis,
      final float currentTimeInMillis) {
    if (null != fControllerListener) {
      fControllerListener.onVideoProgress(videoUrl, durationInMillis,
          currentTimeInMillis);
    }

    FlurryAdModule.getInstance().postOnMainHandler(new SafeRunnable() {

      @Override
      public void safeRun() {
        if (null != mVideoControllerOverlay) {
          mVideoControllerOverlay.updateTimer(durationInMillis,
              currentTimeInMillis);
        }
      }

    });
  }

  /**
   * Order: the listener hears of completion first. With auto loop on, the saved position is set to
   * 0 and the video is replayed, and the overlay is reset last in either case.
   */
  @Override
  public void onVideoCompleted(String videoUrl) {
    if (null != fControllerListener) {
      fControllerListener.onVideoCompleted(videoUrl);
    }

    if (shouldAutoLoop) {
      if (null != fControllerListener) {
        fControllerListener.onSaveCurrentVideoState(0);
      }
      replayVideo();
    }

    if (null != mVideoControllerOverlay) {
      mVideoControllerOverlay.resetView();
    }
  }

  @Override
  public void onVideoError(String videoUrl, int category, int id, int details) {
    if (null != fControllerListener) {
      fControllerListener.onVideoError(videoUrl, category, id, details);
    }
  }

  /**
   * The new size reaches the overlay on the main handler.
   */
  @Override
  public void onDisplaySizeChanged(final int width, final int height) {
    FlurryAdModule.getInstance().postOnMainHandler(new SafeRunnable() {

      @Override
      public void safeRun() {
        if (null != mVideoControllerOverlay) {
          mVideoControllerOverlay.screenSizeChanged(width, height);
        }
      }

    });
  }

  public void pauseVideo() {
    if (null != mVideoView) {
      mVideoView.pause();
    }
  }

  /**
   * Both the pause and the save happen only when a listener is set; with no listener the video
   * keeps playing.
   */
  @Override
  public void saveVideoStateAndPause(int currentVideoPosition) {
    if (null != fControllerListener) {
      pauseVideo();
      fControllerListener.onSaveCurrentVideoState(currentVideoPosition);
    }
  }

  /**
   * Resuming is left to the listener, which is expected to restore the state saved earlier.
   */
  @Override
  public void playVideoWhenViewOnScreen() {
    if (null != fControllerListener) {
      fControllerListener.onResumeVideoWithState();
    }
  }

  /**
   * Stores the value as given; getLastSavedWindowVisibility returns it.
   */
  @Override
  public void setWindowVisibility(int visibility) {
    windowOnScreen = visibility;
  }

  /**
   * Forwards the position without pausing, unlike saveVideoStateAndPause.
   */
  @Override
  public void saveCurrentVideoPosition(int currentVideoPosition) {
    if (null != fControllerListener) {
      fControllerListener.onSaveCurrentVideoState(currentVideoPosition);
    }
  }

  @Override
  public void viewDetached(int currentVideoPosition) {
    if (null != fControllerListener) {
      fControllerListener.viewDetached(currentVideoPosition);
    }
  }

  @Override
  public void onCloseButtonClickedEvent() {
    if (null != fControllerListener) {
      fControllerListener.onCloseButtonClickedEvent();
    }
  }

  @Override
  public void onMoreInfoButtonClickedEvent() {
    if (null != fControllerListener) {
      fControllerListener.onMoreInfoButtonClickedEvent();
    }
  }

  @Override
  public void onPlayButtonClicked() {
    if (null != fControllerListener) {
      fControllerListener.onPlayButtonClicked();
    }
  }

  /**
   * The overlay is hidden, has its buttons swapped and its layout requested, and is then shown
   * again so the new buttons are drawn. Playback restarts at the current position only if the
   * video is not already playing. This handler assumes both the overlay and the view exist.
   */
  @Override
  public void onControllerPlayButtonClicked() {
    mVideoControllerOverlay.hide();
    mVideoControllerOverlay.showPauseButton();
    mVideoControllerOverlay.hidePlayButton();
    mVideoControllerOverlay.requestLayout();
    mVideoControllerOverlay.show();
    if (!mVideoView.isPlaying()) {
      playVideo(getCurrentPosition());
    }
  }

  /**
   * Seeks before start so playback begins at the given position, e.g. 5000 resumes five seconds
   * in. Only a FlurryFullScreenVideoOverlay is shown here; other overlays keep their visibility.
   */
  public void playVideo(int currentVideoPosition) {
    if (null != mVideoView) {
      mVideoView.seekTo(currentVideoPosition);
      mVideoView.start();
    }

    if (null != mVideoControllerOverlay) {
      if (mVideoControllerOverlay instanceof FlurryFullScreenVideoOverlay) {
        mVideoControllerOverlay.show();
      }
    }
  }

  public int getCurrentPosition() {
    if (null != mVideoView) {
      return mVideoView.getCurrentPosition();
    }

    return 0;
  }

  /**
   * The video is paused only if it is playing, but the buttons are swapped in every case.
   */
  @Override
  public void onControllerPauseButtonClicked() {
    if (mVideoView.isPlaying()) {
      pauseVideo();
    }

    mVideoControllerOverlay.hide();
    mVideoControllerOverlay.hidePauseButton();
    mVideoControllerOverlay.showPlayButton();
    mVideoControllerOverlay.requestLayout();
    mVideoControllerOverlay.show();
  }

  /**
   * The video is muted and the overlay updated before the listener is told.
   */
  @Override
  public void onControllerMuteButtonClicked() {
    muteVideoAndUpdateOverlayControls();
    if (null != fControllerListener) {
      fControllerListener.onVideoMute();
    }
  }

  /**
   * Uses the same hide, swap, requestLayout, show sequence as the play and pause handlers. It is
   * public so callers can mute without firing onVideoMute.
   */
  public void muteVideoAndUpdateOverlayControls() {
    muteVideo();
    mVideoControllerOverlay.hide();
    mVideoControllerOverlay.showMuteButton();
    mVideoControllerOverlay.hideUnmuteButton();
    mVideoControllerOverlay.requestLayout();
    mVideoControllerOverlay.show();
  }

  public void muteVideo() {
    if (null != mVideoView) {
      mVideoView.mutePlayer();
    }
  }

  /**
   * The mirror of the mute handler: unmute and update the overlay first, then notify the listener.
   */
  @Override
  public void onControllerUnmuteButtonClicked() {
    unmuteVideoAndUpdateOverlayControls();
    if (null != fControllerListener) {
      fControllerListener.onVideoUnmute();
    }
  }

  public void unmuteVideoAndUpdateOverlayControls() {
    unmuteVideo();
    mVideoControllerOverlay.hide();
    mVideoControllerOverlay.showUnmuteButton();
    mVideoControllerOverlay.hideMuteButton();
    mVideoControllerOverlay.requestLayout();
    mVideoControllerOverlay.show();
  }

  public void unmuteVideo() {
    if (null != mVideoView) {
      mVideoView.unmutePlayer();
    }
  }
  
  /**
   * The overlay is reset before its reference is dropped. mVideoLayout is kept, so getVideoView
   * still returns the layout after this.
   */
  public void cleanupView() {
    if (null != mVideoControllerOverlay) {
      mVideoControllerOverlay.resetView();
      mVideoControllerOverlay = null;
    }
    if (null != mVideoView) {
      mVideoView = null;
    }
  }
}
