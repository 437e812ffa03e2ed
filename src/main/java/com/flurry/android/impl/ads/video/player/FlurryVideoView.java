/*
 * Wraps Android's VideoView so the ad's video controller hears about playback through
 * IFlurryVideoPlayerEvents. A video is set with setVideoURI and a start position. onPrepared then
 * stores the MediaPlayer, applies the mute flag, seeks to that position and reports. While the
 * video plays, a main-thread task saves the position and reports progress every PLAY_EVENT_MILLS,
 * until pause, completion, error, close or reset removes it. Window visibility changes and
 * detaching report the current position to the controller.
 */
package com.flurry.android.impl.ads.video.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

/**
 * The ad's video player: a VideoView that tells its controller when the video is prepared, how far
 * it has played (every PLAY_EVENT_MILLS while playing), when it completes or fails, and when its
 * window hides or shows it, and that mutes by setting the player's volume.
 */
public class FlurryVideoView extends VideoView implements MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

  /** Receives the player's events. */
  public interface IFlurryVideoPlayerEvents {
    void onVideoPrepared(String videoUrl);

    void onVideoProgress(String videoUrl, float durationInMillis, float currentTimeInMillis);

    void onVideoCompleted(String videoUrl);

    void onVideoError(String videoUrl, int category, int id, int details);

    void onDisplaySizeChanged(int width, int height);

    void saveVideoStateAndPause(int currentVideoPosition);

    void playVideoWhenViewOnScreen();

    void setWindowVisibility(int visibility);

    void saveCurrentVideoPosition(int currentVideoPosition);

    void viewDetached(int currentVideoPosition);
  }

  private final IFlurryVideoPlayerEvents fListener;
  /**
   * Bound to the main looper, so progress callbacks run on the UI thread whichever thread starts
   * playback.
   */
  private final Handler progressHandler = new Handler(Looper.getMainLooper());
  private final Runnable progressTask = new Runnable() {
    @Override
    public void run() {
      // The task reschedules itself only while playing, so it ends on its own once playback halts.
      if (isPlaying()) {
        fListener.saveCurrentVideoPosition(getCurrentPosition());
        fListener.onVideoProgress(videoUrl(), getDuration(), getCurrentPosition());
        progressHandler.postDelayed(this, FlurryVideoController.PLAY_EVENT_MILLS);
      }
    }
  };
  private Uri videoUri;
  /**
   * The prepared player. It is null until onPrepared, and again after a new URI, close or reset; a
   * volume change made then only sets the flag.
   */
  private MediaPlayer mediaPlayer;
  /** The position playback was asked to start from, in milliseconds. */
  private int startPosition;
  private boolean muted;
  private boolean paused;

  public FlurryVideoView(Context context, IFlurryVideoPlayerEvents listener) {
    super(context);
    fListener = listener;
    setOnPreparedListener(this);
    setOnCompletionListener(this);
    setOnErrorListener(this);
  }

  private String videoUrl() {
    return videoUri != null ? videoUri.toString() : null;
  }

  /**
   * Clearing mediaPlayer makes canPlayVideo false until the new video is prepared.
   */
  public void setVideoURI(Uri uri, int currentVideoPosition) {
    videoUri = uri;
    startPosition = currentVideoPosition;
    mediaPlayer = null;
    setVideoURI(uri);
  }

  public void setVideoURI(String videoURI, int currentVideoPosition) {
    setVideoURI(Uri.parse(videoURI), currentVideoPosition);
  }

  /** Whether a video is set and prepared. */
  public boolean canPlayVideo() {
    return videoUri != null && mediaPlayer != null;
  }

  public void playVideo(int currentVideoPosition) {
    // Seeks before starting, so playback begins at the given position.
    seekTo(currentVideoPosition);
    start();
  }

  /** Plays again from the start; a looping video restarts at once, another waits for play. */
  public void replayVideo(boolean autoLoop) {
    seekTo(0);
    if (autoLoop) {
      // Without autoLoop the video waits at position 0 until start is called.
      start();
    }
  }

  @Override
  public void start() {
    super.start();
    paused = false;
    // Removing before posting keeps a single progress task scheduled when start is called twice.
    progressHandler.removeCallbacks(progressTask);
    progressHandler.post(progressTask);
  }

  @Override
  public void pause() {
    super.pause();
    paused = true;
    progressHandler.removeCallbacks(progressTask);
  }

  public void stopVideo() {
    pause();
    // The position is read after pausing, so the saved value is where playback stopped.
    fListener.saveCurrentVideoPosition(getCurrentPosition());
  }

  public void closeVideo() {
    progressHandler.removeCallbacks(progressTask);
    stopPlayback();
    mediaPlayer = null;
  }

  public int getVideoLength() {
    return getDuration();
  }

  public int getOffsetStartTime() {
    return startPosition;
  }

  public boolean isVideoPaused() {
    return paused;
  }

  public void shouldMutePlayer(boolean shouldMutePlayer) {
    if (shouldMutePlayer) {
      mutePlayer();
    } else {
      unmutePlayer();
    }
  }

  public void mutePlayer() {
    muted = true;
    if (mediaPlayer != null) {
      mediaPlayer.setVolume(0f, 0f);
    }
  }

  public void unmutePlayer() {
    muted = false;
    if (mediaPlayer != null) {
      mediaPlayer.setVolume(1f, 1f);
    }
  }

  public boolean isPlayerMuted() {
    return muted;
  }

  /** The device's media volume; 0 while muted. */
  public int getVolume() {
    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    // A null AudioManager also gives 0.
    return muted || audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
  }

  public void resetView() {
    progressHandler.removeCallbacks(progressTask);
    stopPlayback();
    mediaPlayer = null;
    // Unlike closeVideo, this also forgets the URI, so canPlayVideo stays false until a new video
    // is set.
    videoUri = null;
  }

  @Override
  public void finalize() throws Throwable {
    progressHandler.removeCallbacks(progressTask);
    super.finalize();
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    mediaPlayer = mp;
    // Re-applies the stored mute flag to the new player, so a mute set before preparing takes
    // effect here.
    shouldMutePlayer(muted);
    // A start position of 0 needs no seek.
    if (startPosition > 0) {
      seekTo(startPosition);
    }
    fListener.onVideoPrepared(videoUrl());
    // Reports the video's own pixel size, which can differ from the view's size.
    fListener.onDisplaySizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    progressHandler.removeCallbacks(progressTask);
    fListener.onVideoCompleted(videoUrl());
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    progressHandler.removeCallbacks(progressTask);
    // what is passed as the category and extra as the id, with details 0. Returning true marks the
    // error as handled, so the completion listener is not called for it.
    fListener.onVideoError(videoUrl(), what, extra, 0);
    return true;
  }

  /** A hidden window pauses the video and keeps its position; shown again, the controller may resume it. */
  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    fListener.setWindowVisibility(visibility);
    // On showing again, a resume is asked for only while the paused flag is set, that is after
    // pause() with no later start().
    if (visibility != View.VISIBLE && isPlaying()) {
      fListener.saveVideoStateAndPause(getCurrentPosition());
    } else if (visibility == View.VISIBLE && paused) {
      fListener.playVideoWhenViewOnScreen();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Reported before super detaches the view, while the player can still give a position.
    fListener.viewDetached(getCurrentPosition());
    super.onDetachedFromWindow();
  }
}
