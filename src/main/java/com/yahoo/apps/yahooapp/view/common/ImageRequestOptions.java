/*
 * Starts an autoplay video inside a frame, chosen by UUID or by URL, and falls back to loading a
 * poster image when that fails. playVideoWithDefaults fills in masked arguments and calls
 * playVideo, which builds the input options and hands the frame to the AutoPlayManager. For an
 * AutoPlayVideoPresentation, playVideo also attaches the extra value, the last play state and an
 * error overlay. On any exception, playVideo calls showFallbackImage, which loads the poster with
 * the placeholder options built once at class load, and then logs the exception.
 */
package com.yahoo.apps.yahooapp.view.common;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.video.AutoPlayVideoPresentation;
import com.yahoo.apps.yahooapp.video.PresentationPlaybackInterface;
import com.yahoo.apps.yahooapp.video.RegionErrorOverlay;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayType;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 *  Keeps the common Glide request options for placeholder images, with helpers
 *  to start an autoplay video or fall back to its poster image.
 */
public final class ImageRequestOptions {

  /**
   * Built once in the static block from the rectangle placeholder drawable, center-cropped.
   */
  private static final RequestOptions placeholderOptions;
  public static final VideoPlayerHelper Companion = new VideoPlayerHelper((byte)0);

  public static final RequestOptions getPlaceholderOptions() {
    return placeholderOptions;
  }

  public static final class VideoPlayerHelper
  {
    private VideoPlayerHelper() {
    }

    public VideoPlayerHelper(byte paramByte) {
      this();
    }

    // Replaces the experience name, aspect ratio and play state by their defaults where the mask flags them.
    public static void playVideoWithDefaults(String videoUuid, String videoUrl, FrameLayout paramFrameLayout, ImageView paramImageView, AutoPlayManager paramAutoPlayManager, String posterUrl, String experienceName, float aspectRatio, int playState, int paramMask) {
      // Example: mask 0xC0 gives experience name "feed-content" and aspect ratio 1.7777778 (16:9)
      // while keeping playState. Adding 0x100 also sets playState to -1. The extra value is always
      // null.
      playVideo(videoUuid, videoUrl, paramFrameLayout, paramImageView, paramAutoPlayManager, posterUrl, (paramMask & 0x40) != 0 ? "feed-content" : experienceName, (paramMask & 0x80) != 0 ? 1.7777778F : aspectRatio, (paramMask & 0x100) != 0 ? -1 : playState, null);
    }

    public static void playVideo(String videoUuid, String videoUrl, FrameLayout paramFrameLayout, ImageView paramImageView, AutoPlayManager<?> paramAutoPlayManager, String posterUrl, String experienceName, float aspectRatio, int playState, Object extra) {
      // With neither a UUID nor a URL there is nothing to play, so the frame and image are left
      // untouched.
      if (videoUuid == null && videoUrl == null) {
        return;
      }
      try {
        // Only for network preference 1 or 2 is the poster hidden and the frame shown up front;
        // for other values, visibility stays as the caller set it.
        if ((paramAutoPlayManager.getAutoplayNetworkPreference() == 1) || (paramAutoPlayManager.getAutoplayNetworkPreference() == 2)) {
          if (paramImageView != null)
            paramImageView.setVisibility(View.GONE);
          paramFrameLayout.setVisibility(View.VISIBLE);
        }
        InputOptions.Builder localObject;
        // A UUID wins when both are given; the URL is used only when there is no UUID.
        if (videoUuid != null) {
          localObject = InputOptions.builder().videoUUid(videoUuid);
        }
        else {
          localObject = InputOptions.builder().videoUrl(videoUrl);
        }
        localObject.lightboxVideosMode("client-provided");
        // The experience name sent to the manager here is always "feed-content", whatever
        // experienceName holds.
        VideoPresentation presentation = paramAutoPlayManager.startManagingPresentation(paramFrameLayout, localObject.aspectRatio(aspectRatio).posterUrl(posterUrl).isVertical(false).mimeType(0).rawImageScaleType(6).rawVideoScaleType(4).experienceName("feed-content").build());
        // Other presentation types get no extra value, play state or error overlay.
        if ((presentation instanceof AutoPlayVideoPresentation)) {
          ((AutoPlayVideoPresentation)presentation).extra = extra;
          ((AutoPlayVideoPresentation)presentation).lastPlayState = playState;
          PlaybackInterface playbackInterface = (PlaybackInterface)new PresentationPlaybackInterface((AutoPlayVideoPresentation)presentation);
          ((AutoPlayVideoPresentation)presentation).getOverlayManager().setCustomOverlay((YCustomOverlay)new RegionErrorOverlay(playbackInterface, posterUrl), YCustomOverlayType.ERROR);
        }
        presentation.getMainContentSink().setFallbackPlaceholderImage(null, true);
      }
      catch (Exception localException) {
        // Any failure while building or starting the video, including a null manager, swaps back
        // to the poster image.
        showFallbackImage(paramFrameLayout, paramImageView, posterUrl);
        YCrashManager.logHandledException((Throwable)localException);
      }
    }

    public static void showFallbackImage(FrameLayout paramFrameLayout, ImageView paramImageView, String paramString) {
      // Does nothing unless both an image view and a URL are given; the frame may be null, in
      // which case it is not hidden.
      if ((paramImageView != null) && (paramString != null)) {
        if (paramFrameLayout != null)
          paramFrameLayout.setVisibility(View.GONE);
        paramImageView.setVisibility(View.VISIBLE);
        RequestManager localRequests = Glide.with((View)paramImageView);
        // The URL goes through ensureHttps before Glide loads it into the image view with the
        // shared placeholder options.
        localRequests.load(AppUtils.Helpers.ensureHttps(paramString)).apply((BaseRequestOptions<?>)ImageRequestOptions.getPlaceholderOptions()).into(paramImageView);
      }
    }
  }

  static
  {
    Object localObject = new RequestOptions().placeholder(R.drawable.image_placeholder_rectangle).centerCrop();
    placeholderOptions = (RequestOptions)localObject;
  }
}
