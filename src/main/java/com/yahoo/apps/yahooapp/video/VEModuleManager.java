/*
 * Connects the app to a VEModulePresenter playlist player built for the channel ID string
 * resource, with this object registered as its listener at construction. Cookie handling, player
 * attach, listener set-up and restart do nothing unless yahooAppConfig reports the channel feature
 * enabled, while section and video selection always reach the module. Module callbacks are logged
 * and forwarded to the optional videoListener and progressListener. accountManager and
 * yahooAppConfig are public fields filled after construction, as VEModuleManagerFactory does, and
 * must be set before any gated method is called or a cookie error arrives.
 */
package com.yahoo.apps.yahooapp.video;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.yahoo.android.vemodule.VEModulePresenter;
import com.yahoo.android.vemodule.VEModuleListener;
import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.android.vemodule.networking.VEError;
import com.yahoo.android.vemodule.networking.ErrorCode;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.account.AccountCookies;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.view.video.VideoPlaylistListener;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class VEModuleManager
  implements VEModuleListener
{
  public static final VEModuleManager.Companion Companion = new VEModuleManager.Companion((byte)0);
  /**
   * Used only by onError to refresh cookies.
   */
  public YahooAccountManager accountManager;
  private final Context context;
  /**
   * Receives every playback progress callback while non-null; release() clears it.
   */
  public ProgressListener progressListener;
  public AppConfig yahooAppConfig;
  /**
   * Set only through setVideoListener, so it stays null while the feature is disabled, and the
   * forwarding callbacks then do nothing.
   */
  private VideoPlaylistListener videoListener;
  public final VEModulePresenter veModule;
  
  public VEModuleManager(Context context)
  {
    this.context = context;
    Context moduleContext = this.context;
    // The channel ID comes from string resources, so every manager is bound to that one channel.
    veModule = new VEModulePresenter(moduleContext, moduleContext.getString(R.string.CHANNEL_ID));
    Log.d("VEModuleManager", "registerListener for vemodule");
    // Registered in the constructor, so callbacks can arrive as soon as the module emits them.
    veModule.addListener((VEModuleListener)this);
  }
  
  /**
   * Sends the list from buildCookies to the module when the feature is enabled; removeCookies
   * sends the same kind of list for removal.
   */
  public final void addCookies()
  {
    AppConfig appConfig = yahooAppConfig;
    boolean enabled = appConfig.isYourChannelEnabled();
    if (enabled)
    {
      List<HttpCookie> cookies = buildCookies();
      veModule.addCookies(cookies);
    }
  }
  
  public final void attachAutoPlayManager(AutoPlayManager<?> autoPlayManager, FrameLayout frameLayout, InputOptions.Builder input)
  {
    AppConfig appConfig = yahooAppConfig;
    boolean enabled = appConfig.isYourChannelEnabled();
    if (enabled)
    {
      // Hands the manager, container and input options to the module, which does the attaching.
      veModule.attachPlayer(autoPlayManager, frameLayout, input);
    }
  }
  
  public final void checkYahooAppConfig()
  {
    AppConfig appConfig = yahooAppConfig;
    appConfig.isYourChannelEnabled();
  }
  
  public final ArrayList<VEPlaylistSection> getPlaylistSections()
  {
    ArrayList<VEPlaylistSection> sections = veModule.getPlaylistSections();
    return sections;
  }
  
  @Override
  public final void onAlertEnd()
  {
    Log.d("VEModuleManager", "onAlertAction");
  }
  
  @Override
  public final void onAlertStart()
  {
    Log.d("VEModuleManager", "onAlertStart");
  }
  
  @Override
  public final void onPause()
  {
    Log.d("VEModuleManager", "onDataLoaded");
    // Forwards the module's current playlist sections to the listener; this is the same list that
    // selectSection checks for null.
    VideoPlaylistListener listener = videoListener;
    if (listener != null)
    {
      ArrayList<VEPlaylistSection> sections = veModule.getPlaylistSections();
      listener.onSectionsLoaded(sections);
    }
  }
  
  @Override
  public final void onReady()
  {
    Log.d("VEModuleManager", "onDataReady");
  }
  
  @Override
  public final void onFinish()
  {
    Log.d("VEModuleManager", "onPlaylistStart");
  }
  
  @Override
  public final void onError(VEError error)
  {
    // Only INVALID_COOKIE is handled: the account manager refreshes its cookies, then the list
    // built by buildCookies is removed from the module if the feature is enabled. All other errors
    // are ignored.
    if (error.errorCode == ErrorCode.INVALID_COOKIE)
    {
      YahooAccountManager yahooAccountManager = accountManager;
      yahooAccountManager.refreshCookies();
      removeCookies();
    }
  }
  
  @Override
  public final void onPlaybackProgress(long position, long duration, VEVideoMetadata video)
  {
    // Position, duration and video pass through unchanged.
    ProgressListener listener = progressListener;
    if (listener != null)
    {
      listener.onProgress(position, duration, video);
    }
  }
  
  @Override
  public final void onSectionComplete(VEPlaylistSection section)
  {
    Log.d("VEModuleManager", "onPlaylistSectionComplete");
  }
  
  @Override
  public final void onSectionChanged(VEPlaylistSection section, VEVideoMetadata video)
  {
    Log.d("VEModuleManager", "onPlaylistSectionStart");
    VideoPlaylistListener listener = videoListener;
    if (listener != null)
    {
      listener.onVideoSelected(section, video);
    }
  }
  
  @Override
  public final void onPlaylistStart()
  {
    Log.d("VEModuleManager", "onPlaylistComplete");
  }
  
  @Override
  public final void onResume()
  {
    Log.d("VEModuleManager", "onScheduledVideoStart");
  }
  
  @Override
  public final void onStart()
  {
    Log.d("VEModuleManager", "onScheduledVideoPlaybackStart");
  }
  
  @Override
  public final void onStop()
  {
    Log.d("VEModuleManager", "onScheduledVideoComplete");
  }
  
  @Override
  public final void onItemEnded(VEVideoMetadata video)
  {
    Log.d("VEModuleManager", "onVideoComplete");
    VideoPlaylistListener listener = videoListener;
    if (listener != null)
    {
      listener.onVideoCompleted(video);
    }
  }
  
  @Override
  public final void onItemStarted(VEVideoMetadata video)
  {
    Log.d("VEModuleManager", "onVideoStart " + video.uuid);
    VideoPlaylistListener listener = videoListener;
    if (listener != null)
    {
      listener.onVideoPlayed(video);
    }
  }
  
  public final void release()
  {
    // Both listeners are cleared before the module stops, so callbacks raised during stop() are
    // not forwarded.
    videoListener = null;
    progressListener = null;
    veModule.stop();
  }
  
  public final void removeCookies()
  {
    AppConfig appConfig = yahooAppConfig;
    boolean enabled = appConfig.isYourChannelEnabled();
    if (enabled)
    {
      List<HttpCookie> cookies = buildCookies();
      veModule.removeCookies(cookies);
    }
  }
  
  /**
   * A null section plays the first playlist section, if there is one. A non-null section is played
   * only when it does not equal the current section, so selecting the current one again does not
   * restart it.
   */
  public final void selectSection(VEPlaylistSection section)
  {
    if (section == null)
    {
      ArrayList<VEPlaylistSection> sections = veModule.getPlaylistSections();
      if (sections != null)
      {
        // getOrNull gives null for an empty list, so an empty playlist plays nothing.
        VEPlaylistSection firstSection = (VEPlaylistSection) CollectionsKt.getOrNull((List) sections, 0);
        if (firstSection != null)
        {
          veModule.playSection(firstSection);
        }
      }
      return;
    }
    if (!Objects.equals(veModule.getCurrentSection(), section))
    {
      veModule.playSection(section);
    }
  }
  
  public final void selectVideo(VEVideoMetadata metadata)
  {
    // Null metadata falls back to the first video of the looked-up section. Nothing happens when
    // sections, that section or its video list is null or empty.
    if (metadata == null)
    {
      ArrayList<VEPlaylistSection> sections = veModule.getPlaylistSections();
      if (sections != null)
      {
        VEPlaylistSection firstSection = (VEPlaylistSection) CollectionsKt.getOrNull((List) sections, 0);
        if (firstSection != null)
        {
          ArrayList<VEVideoMetadata> videos = firstSection.getVideos();
          if (videos != null)
          {
            VEVideoMetadata firstVideo = (VEVideoMetadata) CollectionsKt.getOrNull((List) videos, 0);
            if (firstVideo != null)
            {
              veModule.playVideo(firstVideo);
            }
          }
        }
      }
      return;
    }
    veModule.playVideo(metadata);
  }
  
  public final void setVideoListener(VideoPlaylistListener listener)
  {
    AppConfig appConfig = yahooAppConfig;
    boolean enabled = appConfig.isYourChannelEnabled();
    // When disabled, the call is ignored and any earlier listener stays in place.
    if (enabled) {
      videoListener = listener;
    }
  }
  
  public final void startModule()
  {
    AppConfig appConfig = yahooAppConfig;
    boolean enabled = appConfig.isYourChannelEnabled();
    if (enabled)
    {
      veModule.restartPlayback();
    }
  }
  
  // B cookie (empty when missing), account cookies, plus Y and T cookies when present
  private static List<HttpCookie> buildCookies()
  {
    String bCookie = AccountCookies.getBCookie();
    CharSequence bCookieText = (CharSequence) bCookie;
    // A null or whitespace-only B cookie becomes an empty value, so the list always starts with a
    // B entry.
    String bCookieValue = (bCookieText == null || StringsKt.isBlank(bCookieText)) ? "" : bCookie;
    HttpCookie cookie = new HttpCookie("B", bCookieValue);
    List<HttpCookie> accountCookies = AccountCookies.getCookieList();
    Iterable iterable = (Iterable) accountCookies;
    List cookies = CollectionsKt.mutableListOf(new HttpCookie[]{cookie});
    String yCookie = AccountCookies.getYCookie();
    if (yCookie != null)
    {
      cookies.add(new HttpCookie("Y", yCookie));
    }
    String tCookie = AccountCookies.getTCookie();
    if (tCookie != null)
    {
      cookies.add(new HttpCookie("T", tCookie));
    }
    // plus returns a new list in the order B, Y, T, then the account cookies. Example: a blank B
    // cookie, a Y value, no T value and two account cookies give [B="", Y, account1, account2].
    return CollectionsKt.plus((Collection) cookies, iterable);
  }
  
  /**
   * Callback for onPlaybackProgress; set it on the public progressListener field.
   */
  public static abstract interface ProgressListener
  {
    public abstract void onProgress(long position, long duration, VEVideoMetadata video);
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    public Companion(byte marker)
    {
      this();
    }
  }
}
