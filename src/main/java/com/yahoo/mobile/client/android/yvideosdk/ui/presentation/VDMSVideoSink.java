package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.ControlsLayout;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PosterControlView;
import com.dratemex.mobile.client.android.player.ui.VideoSurfaceLayout;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.FullscreenToggleControlView;
import com.yahoo.mobile.client.android.yvideosdk.util.FujiPlayerViewBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * VDMSVideoSink is the Fuji/VDMS version of a {@link VideoSink}.
 */
public class VDMSVideoSink extends VideoSink implements SinkControls {
  private VideoSink adSink = null;
  private FrameLayout container;
  private WeakReference<VDMSPlayer> playerRef = new WeakReference<>(null);
  private PlayerView playerView;
  private Bitmap fallbackImage;
  private Bitmap placeholderImage;
  private YVideoPlayerControlOptions playerOptions;

  private PlaybackEventListener.Base playbackEventListener = new PlaybackEventListener.Base() {
    @Override
    public void onAudioChanged(long movieTimeMs, float leftVolume, float rightVolume) {
      super.onAudioChanged(movieTimeMs, leftVolume, rightVolume);
      // Only the right channel decides mute. A volume under 0.001 counts as silent, so 0.0005
      // mutes and 0.5 does not. The left volume is ignored.
      isMuted = rightVolume < 0.001;
    }
  };

  /**
   * Create a new sink.
   *
   * @param type          the type of sink.
   * @param presentation  the bound {@link VideoPresentation}.
   */
  public VDMSVideoSink(int type, VideoPresentation presentation) {
    super(type, presentation);
  }

  /**
   * Set the layout container that hosts the player view.
   * @param container   the layout container to use.
   */
  public void setContainer(FrameLayout container) {
    this.container = container;
    // The view is built only once both a container and options exist, so either setter may be
    // called first. Setting a container always rebuilds, even if it is the same container.
    if (playerOptions != null) {
      initPlayerView();
    }
  }

  /**
   * Initializes controls on the sink.
   *
   * @param options the {@link YVideoPlayerControlOptions} to apply.
   */
  @Override
  public void setPlayerControlOptions(YVideoPlayerControlOptions options) {
    // options must not be null. The first call always counts as a change, because playerOptions
    // starts as null. An equal options object skips the costly rebuild.
    boolean isChanged = !options.equals(playerOptions);
    playerOptions = options;
    if (container != null && isChanged) {
      initPlayerView();
    }
  }

  /**
   * Toggle display mode.
   *
   * @param enabled true if chrome should display.
   */
  @Override
  public void setControlsEnabled(boolean enabled) {
    if (playerView == null) {
      return;
    }
    // The controls may be absent from the built view; every chrome method then does nothing.
    ControlsLayout controlsLayout = playerView.findViewById(R.id.vdms_player_controls);
    if (controlsLayout != null) {
      if (enabled) {
        controlsLayout.setVisibility(View.VISIBLE);
      } else {
        controlsLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Display chrome onscreen.
   */
  @Override
  public void showChrome() {
    if (playerView == null) {
      return;
    }
    ControlsLayout controlsLayout = playerView.findViewById(R.id.vdms_player_controls);
    if (controlsLayout != null) {
      controlsLayout.showControls(false);
    }
  }

  /**
   * Hide the chrome.
   */
  @Override
  public void hideChrome() {
    if (playerView == null) {
      return;
    }
    ControlsLayout controlsLayout = playerView.findViewById(R.id.vdms_player_controls);
    if (controlsLayout != null) {
      controlsLayout.hideControls(false);
    }
  }

  /**
   * Update display state.
   *
   * @param state the new window state of the player.
   */
  @Override
  public void setWindowState(YVideoPlayer.WindowState state) {
    if (playerView == null) {
      return;
    }
    FullscreenToggleControlView toggle = playerView.findViewById(
        R.id.yahoo_videosdk_chrome_toggle_full_screen);
    if (toggle != null) {
      toggle.setState(state);
    }
  }

  /**
   * Hide chrome.
   */
  @Override
  public void hide() {
    if (playerView == null) {
      return;
    }
    ControlsLayout controlsLayout = playerView.findViewById(R.id.vdms_player_controls);
    if (controlsLayout != null) {
      controlsLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Show chrome.
   */
  @Override
  public void show() {
    if (playerView == null) {
      return;
    }
    ControlsLayout controlsLayout = playerView.findViewById(R.id.vdms_player_controls);
    if (controlsLayout != null) {
      controlsLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Toggle control app state.
   *
   * @param toggleOnTouch whether or not the controls should be toggleable or indefinite.
   */
  @Override
  public void setChromeToggleOnTouch(boolean toggleOnTouch) {
    if (playerView == null) {
      return;
    }
    ControlsLayout controlsLayout = playerView.findViewById(R.id.vdms_player_controls);
    if (controlsLayout != null) {
      // Controls stay shown indefinitely exactly when touch toggling is off.
      controlsLayout.setIndefinite(!toggleOnTouch);
    }
  }

  @Override
  public YVideoPlayerControlOptions getPlayerControlOptions(YVideoPlayer.WindowState state) {
    // The same options are returned for every window state.
    return playerOptions;
  }

  /**
   * Initialize the Fuji player view.
   */
  private void initPlayerView() {
    // Unbind the old view before detaching it, so it no longer renders the player. The cast relies
    // on the old view still having the parent it was given at the end of the previous build.
    if (playerView != null) {
      playerView.bind(null);
      ((ViewGroup) playerView.getParent()).removeView(playerView);
    }
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    playerView = new FujiPlayerViewBuilder(playerOptions,
        container.getContext(),
        mPresentation,
        params).build();
    PosterControlView poster = playerView.findViewById(R.id.vdms_player_poster);
    if (poster != null) {
      poster.setImageLoader(null);
    }
    // A rebuilt view is rebound to whatever player the sink already holds. bind() also removes and
    // re-adds the listener, so it is never registered twice.
    VDMSPlayer listener = playerRef.get();
    if (listener != null) {
      bind(listener);
    }
    // The poster is filled before the view is attached. Index 0 places the player view beneath any
    // other children of the container.
    updatePlaceholdImage(false);
    container.addView(playerView, 0);
  }

  @Override
  public Bitmap getPlaceholderImage() {
    return placeholderImage;
  }

  /**
   * Set the placeholder image for the poster controller.
   *
   * @param bitmap  the bitmap to display.
   */
  @Override
  public void setPlaceholderImage(Bitmap bitmap) {
    placeholderImage = bitmap;
    updatePlaceholdImage(false);
  }

  @Override
  public void setFallbackPlaceholderImage(Bitmap bitmap, boolean requestFresh) {
    fallbackImage = bitmap;
    updatePlaceholdImage(requestFresh);
  }

  @Override
  public Bitmap getFallbackPlaceholderImage() {
    return fallbackImage;
  }

  /**
   * @return the container view.
   */
  @Override
  public View getContainer() {
    return container;
  }

  /**
   * Update the underlying playerview with the current placeholder image, or request a
   * fallback image if none is available.
   *
   * @param asFallback    currently unused.
   */
  private void updatePlaceholdImage(boolean asFallback) {
    if (playerView != null) {
      ImageView poster = playerView.findViewById(R.id.vdms_player_poster);
      if (poster != null) {
        // A placeholder wins over the fallback. If neither exists and a listener is set, a
        // fallback is requested and the poster is left unchanged. If neither exists and no
        // listener is set, the poster is cleared.
        Bitmap image = placeholderImage != null ? placeholderImage : fallbackImage;
        if (image == null && fallbackImageRequestListener != null) {
          fallbackImageRequestListener.onFallbackImageRequested();
        } else {
          poster.setImageBitmap(image);
        }
      }
    }
  }

  @Override
  public void setPlaybackSurface(PlaybackSurface playbackSurface) {
    super.setPlaybackSurface(playbackSurface);
    // Having a surface decides binding: with one, bind the presentation's media player, and
    // without one, unbind completely.
    if (playbackSurface != null) {
      bind(mPresentation.getPlayer().getMediaPlayer());
    } else {
      bind(null);
    }
  }

  private void bind(VDMSPlayer mediaPlayer) {
    // Detach from the previous player before attaching to the new one, so the listener is
    // registered on at most one player. The weak reference means the sink never keeps a player
    // alive on its own.
    if (playerRef != null) {
      VDMSPlayer player = playerRef.get();
      if (player != null) {
        player.removePlaybackEventListener(playbackEventListener);
      }
    }
    if (mediaPlayer != null) {
      mediaPlayer.addPlaybackEventListener(playbackEventListener);
    }
    playerRef = new WeakReference<>(mediaPlayer);
    if (playerView != null) {
      playerView.bind(mediaPlayer);
      VideoSurfaceLayout layout = playerView.findViewById(R.id.vdms_player_video_surface);
      if (layout != null) {
        // Reapply the scale type, since a freshly bound view may not carry the current setting.
        layout.setScaleType(getMeasuredVideoScaleType());
      }
    }

  }

  /**
   * Set the video scale type bound to the view.
   *
   * @param videoScaleType the desired video scale type.
   */
  @Override
  public void setVideoScaleType(int videoScaleType) {
    super.setVideoScaleType(videoScaleType);
    if (playerView != null) {
      VideoSurfaceLayout layout = playerView.findViewById(R.id.vdms_player_video_surface);
      if (layout != null) {
        layout.setScaleType(getMeasuredVideoScaleType());
      }
    }
  }

  @Override
  public void applySavedState(YVideoState oldState) {
  }

  @Override
  protected void applyMultiAudioTracks(List<MediaTrack> tracks) {
    // currently not supported.
  }

  @Override
  public void setChromeInsets(Rect insets) {
    // do nothing.
  }

  /**
   * Bind a corresponding ad {@link VideoSink}, returned by {@link #getAttachedSink(int)}.
   *
   * @param adSink the ad sink to attach.
   */
  @Override
  public void setAdSink(VideoSink adSink) {
    this.adSink = adSink;
  }

  @Override
  public VideoSink getAttachedSink(int sinkType) {
    // 2 is the ad sink type
    if (sinkType == 2) {
      return adSink;
    }
    return null;
  }

  @Override
  protected void onFrame() {
    super.onFrame();
    // Push the mute state derived from audio events to the content controller on every frame.
    getContentController().setMuted(isMuted);
  }
}
