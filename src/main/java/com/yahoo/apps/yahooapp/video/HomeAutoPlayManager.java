/*
 * Runs inline autoplay video on the home video tab, tied to a VideoTabFragment. The constructor
 * enables autoplay and observes the fragment's empty-state LiveData, so each change resets the
 * mute state of all presentations. createPresentation passes the fragment into every
 * AutoPlayVideoPresentation and installs overlays whose play button first pauses this manager's
 * other presenting videos. shouldPresentationPlay adds a veto while another AutoPlayManager is
 * playing, and onResume reloads the saved autoplay network preference before the base resume.
 */
package com.yahoo.apps.yahooapp.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.view.home.adapter.VideoTabFragment;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.VSDKUtils;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultCompletedVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultErrorVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultPreVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.util.WeakCopyOnWriteList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class HomeAutoPlayManager
  extends MuteAllAutoPlayManager
{
  /**
   * Serves both as lifecycle owner for the LiveData observer and as the last argument of every
   * presentation this manager creates.
   */
  private final VideoTabFragment fragment;
  private final SharedPreferences preferences;
  
  public HomeAutoPlayManager(Context context, VideoTabFragment fragment)
  {
    super(context);
    this.fragment = fragment;
    preferences = ComponentHolder.Companion.getComponent().getSharedPreferences();
    // Autoplay is forced on here; network limits are applied in onResume.
    setAutoplayEnabled(true);
    // The fragment is the lifecycle owner, so updates stop with its lifecycle. Each Boolean is
    // unboxed and passed to setAllMuted().
    this.fragment.getEmptyStateLiveData().observe((LifecycleOwner) this.fragment, (Observer) new Observer()
    {
      @Override
      public final void onChanged(Object value)
      {
        Boolean state = (Boolean) value;
        HomeAutoPlayManager.this.setAllMuted(state.booleanValue());
      }
    });
  }
  
  @Override
  public final InlineVideoPresentation createPresentation(FrameLayout container, String experienceName)
  {
    VideoTabFragment videoTabFragment = fragment;
    // No click listener is installed here, unlike in the deal manager; taps are left to the
    // presentation's defaults.
    final AutoPlayVideoPresentation presentation = new AutoPlayVideoPresentation(getContext(), container, experienceName, this, videoTabFragment);
    presentation.provideExtendedOverlays(new YOverlayProvider()
    {
      // Shared by the pre-play and paused states, so the play button pauses other videos both
      // before the first play and after a pause.
      private final DefaultPreVideoOverlay preVideoOverlay = new DefaultPreVideoOverlay(presentation.getOverlayPlaybackInterface())
      {
        @Override
        public final View.OnClickListener getPlayButtonClickListener()
        {
          // The default listener runs only after the other presentations are paused.
          final View.OnClickListener playButtonClickListener = super.getPlayButtonClickListener();
          return new View.OnClickListener()
          {
            @Override
            public final void onClick(View view)
            {
              // Only one inline video plays at a time
              pauseOtherPresentations(HomeAutoPlayManager.this, presentation);
              playButtonClickListener.onClick(view);
            }
          };
        }
      };
      
      @Override
      public final YCustomOverlay getCustomPreVideoOverlay()
      {
        return (YCustomOverlay) preVideoOverlay;
      }
      
      @Override
      public final YCustomOverlay getCustomPausedVideoOverlay()
      {
        return (YCustomOverlay) preVideoOverlay;
      }
      
      @Override
      public final YCustomOverlay getCustomCompletedVideoOverlay()
      {
        // Built anew on every call, unlike the shared pre-play overlay.
        return (YCustomOverlay) new DefaultCompletedVideoOverlay(presentation.getOverlayPlaybackInterface());
      }
      
      @Override
      public final YCustomOverlay getCustomErrorVideoOverlay()
      {
        return (YCustomOverlay) new DefaultErrorVideoOverlay(presentation.getOverlayPlaybackInterface());
      }
    });
    return presentation;
  }
  
  @Override
  public final void onResume()
  {
    SharedPreferences sharedPreferences = preferences;
    int autoplayPreference = 1;
    // Falls back to 1 when the key has never been written.
    autoplayPreference = sharedPreferences.getInt("yapp_video_autoplay", autoplayPreference);
    // Applied before super.onResume() runs.
    setAutoplayNetworkPreference(autoplayPreference);
    super.onResume();
  }
  
  /**
   * Returns true only when VSDKUtils reports no other manager playing and the base check also
   * allows it; when another manager is playing, the base check is not called at all.
   */
  @Override
  public final boolean shouldPresentationPlay(InlineVideoPresentation presentation)
  {
    VSDKUtils vsdkUtils = VSDKUtils.INSTANCE;
    AutoPlayManager manager = (AutoPlayManager)this;
    boolean otherPlaying = vsdkUtils.isOtherAutoPlayManagerPlaying(manager);
    if (!otherPlaying)
    {
      boolean shouldPlay = super.shouldPresentationPlay(presentation);
      if (shouldPlay) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Pauses each reachable, presenting presentation of the manager except the given one. Matches
   * are collected in a first pass and paused in a second, so no pausing happens during the walk
   * over the weak list.
   */
  public static final void pauseOtherPresentations(HomeAutoPlayManager manager, VideoPresentation presentation)
  {
    WeakCopyOnWriteList<InlineVideoPresentation> presentations = manager.getPresentations();
    Iterable<WeakReference<InlineVideoPresentation>> references = (Iterable) presentations;
    List<WeakReference<InlineVideoPresentation>> otherPresenting = new ArrayList<>();
    for (WeakReference<InlineVideoPresentation> reference : references)
    {
      InlineVideoPresentation other;
      // A reference cleared between the two get() calls yields null and is skipped.
      if (!Objects.equals(reference.get(), presentation) && (other = reference.get()) != null && other.isPresenting())
      {
        otherPresenting.add(reference);
      }
    }
    for (WeakReference<InlineVideoPresentation> reference : otherPresenting)
    {
      InlineVideoPresentation other = reference.get();
      YVideoToolbox player;
      // Presentations that have no player yet are skipped.
      if (other != null && (player = other.getPlayer()) != null)
      {
        player.pause();
      }
    }
  }
}
