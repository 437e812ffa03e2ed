/*
 * Builds the controls of a full-screen video ad in one RelativeLayout, each 40dp square. A
 * countdown timer sits at the top left, a close button at the top right, a more-info button at the
 * bottom right and a play button in the centre. The layout joins the overlay only when
 * setAnchorView is called. updateVideoView then shows or hides each control by bits of the view
 * params, while showPlayButton and hidePlayButton change the play button alone. Clicks go straight
 * to the listener.
 */
package com.flurry.android.impl.ads.video.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.flurry.android.impl.ads.core.util.DeviceScreenUtil;
import com.flurry.android.impl.ads.views.TimerView;

/**
 * The overlay of a full-screen video ad: a countdown of the seconds left, a close button, a more-info
 * button and a play button, each shown as the view params' masks ask (FlurryVideoController.sMask*).
 * Their clicks go to the controller.
 */
public class FlurryFullScreenVideoOverlay extends FlurryVideoOverlay {
  /**
   * dpToPx runs once, when the class loads, so the size does not follow later density changes.
   */
  private static final int BUTTON_SIZE = DeviceScreenUtil.dpToPx(40);

  private final IFlurryVideoOverlayEvents fListener;
  private final RelativeLayout mControllerLayout;
  private final TimerView mTimerView;
  private final ImageButton mCloseButton;
  private final ImageButton mMoreInfoButton;
  private final ImageButton mPlayButton;
  /**
   * The last duration given to the timer; -1 means none has been set yet.
   */
  private int mDurationInMillis = -1;

  public FlurryFullScreenVideoOverlay(Context context, IFlurryVideoOverlayEvents listener) {
    super(context);
    fListener = listener;
    mControllerLayout = new RelativeLayout(context);
    mTimerView = new TimerView(context, BUTTON_SIZE, BUTTON_SIZE);
    // button() adds each button to the controller layout as it is made, so the layout is complete
    // once the constructor ends.
    mCloseButton = button(context, android.R.drawable.ic_menu_close_clear_cancel, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP);
    mMoreInfoButton = button(context, android.R.drawable.ic_menu_info_details, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM);
    mPlayButton = button(context, android.R.drawable.ic_media_play, RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_IN_PARENT);
    mCloseButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        fListener.onCloseButtonClickedEvent();
      }
    });
    mMoreInfoButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        fListener.onMoreInfoButtonClickedEvent();
      }
    });
    mPlayButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        fListener.onPlayButtonClicked();
      }
    });
    RelativeLayout.LayoutParams timerParams = new RelativeLayout.LayoutParams(BUTTON_SIZE, BUTTON_SIZE);
    timerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    timerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    // Added after the buttons, the timer is drawn above them wherever they overlap.
    mControllerLayout.addView(mTimerView.getView(), timerParams);
  }

  private ImageButton button(Context context, int image, int horizontalRule, int verticalRule) {
    ImageButton button = new ImageButton(context);
    button.setImageResource(image);
    // Color 0 is fully transparent, so only the icon shows.
    button.setBackgroundColor(0);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BUTTON_SIZE, BUTTON_SIZE);
    params.addRule(horizontalRule);
    params.addRule(verticalRule);
    mControllerLayout.addView(button, params);
    return button;
  }

  @Override
  public void setAnchorView(View view) {
    super.setAnchorView(view);
    // removeAllViews clears whatever the overlay held, and the controller layout is then added
    // back at full size. The parent check stops addView from throwing when the layout still
    // belongs to another parent.
    removeAllViews();
    if (mControllerLayout.getParent() == null) {
      addView(mControllerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
  }

  @Override
  public void show() {
    // Kept shown until hide(); skipped until the overlay has a window
    if (getWindowToken() != null) {
      // The timeout passed to show is 0.
      super.show(0);
    }
  }

  /** Counts down the whole seconds left. */
  @Override
  public void updateTimer(float durationInMillis, float currentTimeInMillis) {
    // The timer's duration is reset only when the whole-millisecond duration changes, not on every
    // tick.
    if ((int) durationInMillis != mDurationInMillis) {
      mDurationInMillis = (int) durationInMillis;
      mTimerView.setTimerDurationInMillis(mDurationInMillis);
    }
    // Seconds left round up: a duration of 30000 at 28500 ms gives ceil(1.5) = 2.
    mTimerView.refreshTimerView((int) Math.ceil((durationInMillis - currentTimeInMillis) / 1000));
  }

  @Override
  public void screenSizeChanged(int newWidth, int newHeight) {
    // Only requests a new layout; the controls keep their fixed sizes.
    requestLayout();
  }

  @Override
  public void updateVideoView(int viewParams) {
    mCloseButton.setVisibility(visibility(viewParams, FlurryVideoController.sMaskCloseButton));
    mTimerView.getView().setVisibility(visibility(viewParams, FlurryVideoController.sMaskTimer));
    mMoreInfoButton.setVisibility(visibility(viewParams, FlurryVideoController.sMaskMoreInfoButton));
    mPlayButton.setVisibility(visibility(viewParams, FlurryVideoController.sMaskPlayButton));
  }

  private static int visibility(int viewParams, int mask) {
    // Any set bit of the mask shows the control; otherwise it is GONE and takes no space.
    return (viewParams & mask) != 0 ? View.VISIBLE : View.GONE;
  }

  @Override
  public void resetView() {
    // Resetting only hides the overlay; each control keeps the visibility it had.
    hide();
  }

  @Override
  public void showPlayButton() {
    mPlayButton.setVisibility(View.VISIBLE);
  }

  @Override
  public void hidePlayButton() {
    mPlayButton.setVisibility(View.GONE);
  }

  /** The full-screen ad has no pause or mute buttons. */
  @Override
  public void showPauseButton() {
  }

  @Override
  public void hidePauseButton() {
  }

  @Override
  public void showMuteButton() {
  }

  @Override
  public void hideMuteButton() {
  }

  @Override
  public void showUnmuteButton() {
  }

  @Override
  public void hideUnmuteButton() {
  }

  @Override
  public void setControllerDimensions(int width, int height) {
    // Replaces the match-parent params the layout was added with by a fixed width and height.
    mControllerLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
  }
}
