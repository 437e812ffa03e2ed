/*
 * Runs inline autoplay video for the deal-of-the-day card. createPresentation builds each
 * AutoPlayVideoPresentation, sends its taps to analytics and a full-screen activity, and installs
 * overlays whose play button first pauses this manager's other presenting videos through
 * pauseOtherPresentations. onResume reloads the saved autoplay network preference before the base
 * resume runs. logEvent and pauseOtherPresentations are static helpers that the listeners and
 * overlays call back into.
 */
package com.yahoo.apps.yahooapp.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.model.local.view.DealItem;
import com.yahoo.apps.yahooapp.view.news.base.NewsCardViewHolder;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultCompletedVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultErrorVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultPreVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationTransitionListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.util.WeakCopyOnWriteList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DealOfTheDayAutoPlayManager
  extends MuteAllAutoPlayManager
{
  /**
   * Taken from the app component once at construction and read again on every onResume.
   */
  private final SharedPreferences preferences;
  
  public DealOfTheDayAutoPlayManager(Context context)
  {
    super(context);
    preferences = ComponentHolder.Companion.getComponent().getSharedPreferences();
    // Autoplay is switched on for every instance; the network preference is applied separately in
    // onResume.
    setAutoplayEnabled(true);
  }
  
  @Override
  public final InlineVideoPresentation createPresentation(FrameLayout container, String experienceName)
  {
    // The last argument is null here, while the home manager passes its fragment in the same
    // position.
    final AutoPlayVideoPresentation presentation = new AutoPlayVideoPresentation(getContext(), container, experienceName, this, null);
    presentation.setPresentationControlListener(new PresentationTransitionListener(getContext(), presentation)
    {
      @Override
      public final void onZoomInRequested()
      {
        // A zoom request is handled like a click by the override below.
        onClick();
      }
      
      @Override
      public final void onClick()
      {
        // extra holds whatever the card bound to this presentation. A DealItem opens full screen,
        // a NewsCardViewHolder gets the tap forwarded to its item view, and any other value, null
        // included, makes the tap do nothing.
        Object boundItem = presentation.extra;
        if (boundItem instanceof DealItem)
        {
          DealItem item = (DealItem) boundItem;
          // Link text is the provider and title joined by one space, as the deal card sends it.
          logEvent("stream_slot_click", AnalyticsTypes.EventTrigger.TAP, presentation.lastPlayState, item.provider + " " + item.title, "video");
          Context activityContext = getContext();
          // The activity is started from the manager's context with an intent built from the deal
          // and this same presentation.
          activityContext.startActivity(DotdVideoFullScreenActivity.Companion.createIntent(getContext(), item, presentation));
          return;
        }
        if (boundItem instanceof NewsCardViewHolder) {
          ((NewsCardViewHolder) boundItem).itemView.callOnClick();
        }
      }
    });
    presentation.provideExtendedOverlays(new YOverlayProvider()
    {
      // One instance serves both the pre-play and the paused state, so the wrapped play button
      // acts the same before the first play and after a pause.
      private final DefaultPreVideoOverlay preVideoOverlay = new DefaultPreVideoOverlay(presentation.getOverlayPlaybackInterface())
      {
        @Override
        public final View.OnClickListener getPlayButtonClickListener()
        {
          // The default listener is captured once and called only after the other videos are
          // paused, so the order is: pause others, then start this one.
          final View.OnClickListener playButtonClickListener = super.getPlayButtonClickListener();
          return new View.OnClickListener()
          {
            @Override
            public final void onClick(View view)
            {
              // Only one inline video plays at a time
              pauseOtherPresentations(DealOfTheDayAutoPlayManager.this, presentation);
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
        // Completed and error overlays are built anew on each call, unlike the shared pre-play
        // overlay.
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
    // A missing key yields 1.
    autoplayPreference = sharedPreferences.getInt("yapp_video_autoplay", autoplayPreference);
    // The preference is set first and the base resume runs after it.
    setAutoplayNetworkPreference(autoplayPreference);
    super.onResume();
  }
  
  /**
   * Sends one analytics event tagged with the home page and the dealoftheday sections. position
   * fills both mpos and pos, linkText goes to slk and element to elm. For example, position 2 with
   * link text "Shop Lamp" sends mpos=2, pos=2 and slk="Shop Lamp".
   */
  public static final void logEvent(String eventName, AnalyticsTypes.EventTrigger trigger, int position, String linkText, String element)
  {
    Analytics.event(eventName, trigger).param("pt", "home").param("mpos", Integer.valueOf(position)).param("p_sec", "dealoftheday")
      .param("sec", "dealoftheday-card").param("pos", Integer.valueOf(position)).param("slk", linkText).param("elm", element).send();
  }
  
  /**
   * Pauses each presentation of the manager, other than the given one, that is still reachable and
   * presenting. The first loop only collects matches and the second pauses them, so no player is
   * paused while the list is being walked. A presentation that is not presenting is left alone.
   */
  public static final void pauseOtherPresentations(DealOfTheDayAutoPlayManager manager, VideoPresentation presentation)
  {
    WeakCopyOnWriteList<InlineVideoPresentation> presentations = manager.getPresentations();
    Iterable<WeakReference<InlineVideoPresentation>> references = (Iterable) presentations;
    List<WeakReference<InlineVideoPresentation>> otherPresenting = new ArrayList<>();
    for (WeakReference<InlineVideoPresentation> reference : references)
    {
      InlineVideoPresentation other;
      // get() is called again after the equality check; a reference cleared by the garbage
      // collector yields null and is dropped by the null test.
      if (!Objects.equals(reference.get(), presentation) && (other = reference.get()) != null && other.isPresenting())
      {
        otherPresenting.add(reference);
      }
    }
    for (WeakReference<InlineVideoPresentation> reference : otherPresenting)
    {
      InlineVideoPresentation other = reference.get();
      YVideoToolbox player;
      // A presentation with no player yet has nothing to pause.
      if (other != null && (player = other.getPlayer()) != null)
      {
        player.pause();
      }
    }
  }
}
