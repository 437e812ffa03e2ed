/*
 * Adapts an AutoPlayVideoPresentation to the SDK PlaybackInterface by forwarding each of its five
 * calls, with results unchanged, to the presentation's overlay playback interface.
 */
package com.yahoo.apps.yahooapp.video;

import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;

public final class PresentationPlaybackInterface
  implements PlaybackInterface
{
  /**
   * The overlay interface is fetched again on every call instead of being stored, so each call
   * uses whatever the presentation returns at that moment.
   */
  private final AutoPlayVideoPresentation presentation;
  
  public PresentationPlaybackInterface(AutoPlayVideoPresentation presentation)
  {
    this.presentation = presentation;
  }
  
  @Override
  public final String getFatalErrorStatusCode()
  {
    PlaybackInterface overlayPlaybackInterface = presentation.getOverlayPlaybackInterface();
    return overlayPlaybackInterface.getFatalErrorStatusCode();
  }
  
  @Override
  public final boolean hasLocation()
  {
    PlaybackInterface overlayPlaybackInterface = presentation.getOverlayPlaybackInterface();
    boolean result = overlayPlaybackInterface.hasLocation();
    return result;
  }
  
  @Override
  public final boolean pause()
  {
    PlaybackInterface overlayPlaybackInterface = presentation.getOverlayPlaybackInterface();
    boolean result = overlayPlaybackInterface.pause();
    return result;
  }
  
  @Override
  public final boolean play()
  {
    PlaybackInterface overlayPlaybackInterface = presentation.getOverlayPlaybackInterface();
    boolean result = overlayPlaybackInterface.play();
    return result;
  }
  
  @Override
  public final void retry()
  {
    PlaybackInterface overlayPlaybackInterface = presentation.getOverlayPlaybackInterface();
    overlayPlaybackInterface.retry();
  }
}
