package com.flurry.android.impl.ads.video.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.flurry.android.impl.ads.protocol.v14.NativeAsset;

import java.util.List;

/**
 * Transparent touch layer for in-stream video. It draws no buttons or timer, so those callbacks do
 * nothing. Touches only show or hide the overlay.
 */
public class FlurryNativeInStreamVideoOverlay extends FlurryVideoOverlay {
  private static final String kLogTag =
    FlurryNativeInStreamVideoOverlay.class.getSimpleName();

  private RelativeLayout mControllerLayout;

  private List<NativeAsset> mNativeAssetList;

  private Context mContext;

  /**
   * Stays 0 by 0 until setControllerDimensions runs. Both the frame params and the controller
   * layout read these values.
   */
  private int playerWidth = 0;
  private int playerHeight = 0;

  private IFlurryVideoOverlayEvents fListener;
  
  public FlurryNativeInStreamVideoOverlay(Context context, AttributeSet attrs,
      IFlurryVideoOverlayEvents listener, List<NativeAsset> nativeAssetList,
      int placeHolder) {
    super(context, attrs);

    mContext = context;
    fListener = listener;
    mNativeAssetList = nativeAssetList;
  }

  public FlurryNativeInStreamVideoOverlay(Context context,
      IFlurryVideoOverlayEvents listener, List<NativeAsset> nativeAssetList,
      int placeHolder) {
    super(context);

    mContext = context;
    fListener = listener;
    mNativeAssetList = nativeAssetList;

  }

  @Override
  public void setControllerDimensions(int width, int height) {
    playerWidth = width;
    playerHeight = height;

  }

  /**
   * Call setControllerDimensions first, or the controller view is laid out at 0 by 0.
   * removeAllViews keeps repeated anchoring to a single child.
   */
  @Override
  public final void setAnchorView(View anchorVw) {
    super.setAnchorView(anchorVw);
    FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
      playerWidth,
      playerHeight);
    removeAllViews();
    // With a null mContext no new layout is built, so this returns the one from an earlier call,
    // or null.
    View controllerView = makeControllerView_2();
    addView(controllerView, frameParams);
  }

  @Override
  public void show() {
    // Skipped until the overlay is attached to a window. A timeout of 0 keeps it shown until
    // hide() is called.
    if (getWindowToken() != null) {
      // show a controller
      super.show(0);
    }
  }

  @Override
  public void show(int timeout) {
    if (getWindowToken() != null) {
      // show a controller
      super.show(timeout);
    }
  }

  @Override
  public void updateTimer(final float durationInMillis,
      final float currentTimeInMillis) {
    // noOp for now
  }

  @Override
  public void screenSizeChanged(int width, int height) {
    // do nothing, as this is the touch overlay
  }

  @Override
  public void updateVideoView(int viewParams) {
    // do nothing, as this is the touch overlay
  }

  @Override
  public void resetView() {
    // do nothing, as this is the touch overlay
  }

  @Override
  public void showPlayButton() {
    // do nothing, as this is the touch overlay
  }

  @Override
  public void hidePlayButton() {
    // do nothing, as this is the touch overlay
  }

  @Override
  public void showPauseButton() {
    // do nothing, as this is the touch overlay
  }

  @Override
  public void hidePauseButton() {
    // do nothing, as this is the touch overlay
  }

  @Override
  public void showMuteButton() {
    // do nothing, as this is the touch overlay
  }

  @Override
  public void hideMuteButton() {
    // do nothing, as this is the touch overlay
  }

  @Override
  public void showUnmuteButton() {
    // do nothing, as this is the touch overlay
  }

  @Override
  public void hideUnmuteButton() {
    // do nothing, as this is the touch overlay
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Secondary-pointer events carry index bits, so they never match these cases and fall to
    // default.
    final int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        show(0);
        break;
      case MotionEvent.ACTION_UP:
        // After release the overlay hides itself once 50000 ms (50 s) pass.
        show(50000);
        break;
      case MotionEvent.ACTION_CANCEL:
        hide();
        break;
      default:
        break;
    }
    // Every action is consumed, including unhandled ones, so touches never reach views underneath.
    return true;
  }

  private View makeControllerView_2() {
    initControllerView(mContext, fListener);
    return mControllerLayout;
  }

  private void initControllerView(Context context,
      IFlurryVideoOverlayEvents listener) {
    if (null == context)
      return;

    fListener = listener;

    mControllerLayout = new RelativeLayout(context);
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(playerWidth, playerHeight);
    // Transparent so the video stays visible beneath the touch area.
    mControllerLayout.setBackgroundColor(Color.TRANSPARENT);
    mControllerLayout.setLayoutParams(layoutParams);
  }
}
