/*
 * Abstract MediaController base for the ad video overlays. Subclasses supply the timer,
 * screen-size, view-param and reset hooks, plus show and hide for play, pause, mute and unmute
 * buttons. createControllerLayoutForOrientation defaults to doing nothing. Two nested interfaces
 * carry events out: one for the controller's play, pause, mute and unmute buttons, and one for
 * play, close and more-info clicks; FlurryVideoController implements both.
 */
package com.flurry.android.impl.ads.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public abstract class FlurryVideoOverlay extends MediaController {

  public FlurryVideoOverlay(Context context) {
    super(context);
  }

  public FlurryVideoOverlay(Context context, boolean useFastForward) {
    super(context, useFastForward);
  }

  public FlurryVideoOverlay(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public abstract void updateTimer(float durationInMillis, float currentTimeInMillis);

  public abstract void screenSizeChanged(int newWidth, int newHeight);

  public abstract void updateVideoView(int viewParams);

  public void createControllerLayoutForOrientation(int newOrientation) {
    // no-op by default
  }

  public abstract void resetView();

  public abstract void showPlayButton();

  public abstract void hidePlayButton();

  public abstract void showPauseButton();

  public abstract void hidePauseButton();

  public abstract void showMuteButton();

  public abstract void hideMuteButton();

  public abstract void showUnmuteButton();

  public abstract void hideUnmuteButton();

  /**
   * The in-stream overlay stores this size and uses it for its layout params the next time
   * setAnchorView builds its view.
   */
  public abstract void setControllerDimensions(int width, int height);

  public interface IFlurryVideoOverlayControllerEvents {
    void onControllerMuteButtonClicked();

    void onControllerUnmuteButtonClicked();

    void onControllerPlayButtonClicked();

    void onControllerPauseButtonClicked();
  }

  public interface IFlurryVideoOverlayEvents {
    void onPlayButtonClicked();

    void onCloseButtonClickedEvent();

    void onMoreInfoButtonClickedEvent();
  }
}
