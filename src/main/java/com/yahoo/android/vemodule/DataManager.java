package com.yahoo.android.vemodule;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.yahoo.android.vemodule.di.VEModuleHolder;
import com.yahoo.android.vemodule.models.VEAlert;
import com.yahoo.android.vemodule.models.VEEntity;
import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.android.vemodule.models.VEYahooResponse;
import com.yahoo.android.vemodule.networking.VEError;
import com.yahoo.android.vemodule.networking.VENetworkingManager;
import com.yahoo.android.vemodule.networking.VEResponseCallback;
import com.yahoo.android.vemodule.remoteconfig.RemoteConfigFetcher;
import com.yahoo.mobile.client.share.concurrent.StringUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last response in memory plus a uuid index of its videos; while nothing is loaded,
 * getters return null or empty and trigger a refetch.
 */
public final class DataManager extends ListenerRegistry<DataListener> implements LocationObserver, VEResponseCallback, NetworkListener {

  /** memory cache */
  VEYahooResponse response;
  /**
   * Rebuilt on each successful response from the playlist, the scheduled videos and the currently
   * playing video.
   */
  final Map<String, VEVideoMetadata> videoCache = new HashMap<>();

  final VENetworkingManager networking;
  private final RemoteConfigFetcher config;
  private final LocationTracker locationTracker;

  private VEPlaybackManager playerState;

  /**
   * A cleared location from the tracker singleton triggers a refetch.
   */
  public DataManager(Context context, String streamId) {
    this.networking = new VENetworkingManager(context, streamId);
    this.networking.addListener(this);
    this.config = VEModuleHolder.getComponent().remoteConfigFetcher();
    this.config.addListener(this);
    this.locationTracker = LocationTracker.getInstance();
    this.locationTracker.addListener(this);
  }

  /**
   * Must be set before the first successful response, because onResponse reads it without a null
   * check.
   */
  public void setPlayerState(VEPlaybackManager playerState) {
    this.playerState = playerState;
  }

  public ArrayList<VEPlaylistSection> getPlaylistSections() {
    return buildPlaylistSections();
  }

  public void requestPlaylist(String gameId) {
    networking.fetchForGame(gameId);
  }

  /**
   * Returns an array of prefetched alerts, or null
   * if no alerts is available.
   */
  public ArrayList<VEAlert> getAlerts() {
    if (response == null) {
      //trigger a load, but return null
      //so that receivers can appropriately clear their state
      networking.refetch();
      return null;
    }
    return response.getAlerts();
  }

  /**
   * Returns an array of prefetched scheduled videos, or null
   * if no scheduled videos is available.
   */
  public ArrayList<VEScheduledVideo> getScheduledVideos(boolean refresh) {
    // Passing true always refetches and returns null, even when a response is cached.
    if (!refresh && response != null) {
      return response.getScheduledVideos();
    }
    //trigger a load, but return null
    //so that receivers can appropriately clear their state
    networking.refetch();
    return null;
  }

  public ArrayList<VEVideoMetadata> getVideoMetadataList() {
    if (response == null) {
      //trigger a load, but return null
      //so that receivers can appropriately clear their state
      networking.refetch();
      return null;
    }
    return response.getPlaylist();
  }

  /**
   * Sections follow playlist order. A new section starts at each first-seen label, and a video
   * with an already seen label joins the latest section. For labels A, B, A this gives A=[1] and
   * B=[2,3].
   */
  public ArrayList<VEPlaylistSection> buildPlaylistSections() {
    if (response == null) {
      networking.refetch();
      //prevent scary nullpointers by returning an empty set
      return new ArrayList<>();
    }

    ArrayList<VEVideoMetadata> videoMetadataList = response.getPlaylist();
    if (videoMetadataList == null) {
      return new ArrayList<>();
    }

    ArrayList<VEPlaylistSection> sections = new ArrayList<>();
    // Labels of the sections created so far, so no label gets a second section.
    ArrayList<String> sectionNames = new ArrayList<>();  // For quick look up later
    VEVideoMetadata autoplayVideoMetadata = null;
    VEPlaylistSection currentSection = null;

    for (VEVideoMetadata videoMetadata : videoMetadataList) {
      // A playlist-enabled video is held back and placed first in the next new section. If no new
      // section follows, it is dropped. Only the last such video before a new section is kept.
      if (videoMetadata.isPlaylistEnabled()) {
        // held back and added to the next new section
        autoplayVideoMetadata = videoMetadata;
        continue;
      }

      if (videoMetadata.getPlaylistSection() != null
          && videoMetadata.getPlaylistSection().label != null
          && sectionNames.contains(videoMetadata.getPlaylistSection().label) == false) {
        VEPlaylistSection newSection = new VEPlaylistSection();
        newSection.label = videoMetadata.getPlaylistSection().label;
        newSection.type = videoMetadata.getPlaylistSection().type;
        newSection.entity = videoMetadata.getPlaylistSection().entity;
        newSection.images = videoMetadata.getPlaylistImages();

        sections.add(newSection);
        currentSection = newSection;
        sectionNames.add(currentSection.label);

        if (autoplayVideoMetadata != null) {
          currentSection.addVideo(autoplayVideoMetadata);
          // Reset it to null again because we don't want to add it to any more sections
          autoplayVideoMetadata = null;
        }
      }

      // Videos before the first labelled video belong to no section and are left out.
      if (currentSection != null) {
        currentSection.addVideo(videoMetadata);
      }
    }

    return sections;
  }

  /**
   * Returns the VideoMetadata given the remote UUID provided
   *
   * @param uuid of video to locate
   */
  public VEVideoMetadata getVideoMetadata(String uuid) {
    return this.videoCache.get(uuid);
  }

  /**
   * The sections are rebuilt on each call and matched using the video list's contains.
   */
  public VEPlaylistSection getSectionFor(VEVideoMetadata video) {
    ArrayList<VEPlaylistSection> sections = buildPlaylistSections();
    for (VEPlaylistSection section : sections) {
      if (section.videos != null) {
        if (section.videos.contains(video)) {
          return section;
        }
      }
    }
    return null;
  }

  /** VEResponseCallback methods */

  @Override
  public void onResponse(VEYahooResponse response) {
    if (Log.logLevel <= 3) {
      Log.debug("VEDataManager", "onResponse");
    }
    ResponseHolder ref = new ResponseHolder();
    ref.response = response;
    // Autoplay stays paused through the whole swap and resumes only after listeners are told.
    VEPlaybackManager.pausePlaylistAutoplay();
    // Playback state is captured before the response is replaced, since the section lookup below
    // reads the old response.
    String currentlyPlayingVideoId = this.playerState.getCurrentVideoId();
    VEVideoMetadata currentlyPlayingVideo = this.playerState.getCurrentMetadata();
    VEPlaylistSection currentlyPlayingSection = this.playerState.getCurrentSection();
    String currentSectionName = currentlyPlayingSection != null ? currentlyPlayingSection.label : null;
    String nextSectionName = null;

    // The next section comes from the old playlist and wraps around: with sections A, B, C,
    // playing C gives A.
    if (currentSectionName != null) {
      ArrayList<VEPlaylistSection> playlistSections = buildPlaylistSections();
      for (int i = 0; i < playlistSections.size(); i++) {
        VEPlaylistSection section = playlistSections.get(i);
        if (section.label.equals(currentSectionName)) {
          // If section is the last one in the playlist, then the next section is the first one
          if (i == playlistSections.size() - 1) {
            nextSectionName = playlistSections.get(0).label;
          } else {
            nextSectionName = playlistSections.get(i + 1).label;
          }
          break;
        }
      }
    }

    // Scheduled videos are added after the playlist, so they win when a uuid appears in both.
    videoCache.clear();
    this.response = response;

    if (!StringUtils.isEmpty(response.getPlaylist())) {
      for (VEVideoMetadata video : response.getPlaylist()) {
        videoCache.put(video.uuid, video);
      }
    }
    if (!StringUtils.isEmpty(response.getScheduledVideos())) {
      for (VEVideoMetadata video : response.getScheduledVideos()) {
        videoCache.put(video.uuid, video);
      }
    }

    // The playing video is kept even when the new response drops it, so lookups by its id still
    // succeed.
    if (currentlyPlayingVideo != null && !TextUtils.isEmpty(currentlyPlayingVideoId) && !videoCache.containsKey(currentlyPlayingVideoId)) {
      if (Log.logLevel <= 3) {
        Log.debug("VEDataManager", "onResponse inserting currently playing video " + currentlyPlayingVideoId);
      }
      videoCache.put(currentlyPlayingVideoId, currentlyPlayingVideo);

      //fill in defaults for playlist section if not found
      if (currentlyPlayingVideo.getPlaylistSection() != null
          && TextUtils.isEmpty(currentlyPlayingVideo.getPlaylistSection().label)) {
        VEEntity entity = currentlyPlayingVideo.getPlaylistSection().entity;
        String label = "unknown";
        if (currentlyPlayingSection != null) {
          label = currentlyPlayingSection.label;
          entity = currentlyPlayingSection.entity;
        }
        currentlyPlayingVideo.getPlaylistSection().label = label;
        currentlyPlayingVideo.getPlaylistSection().entity = entity;
      }
      // Defaults to the front of the playlist when there is no next section or none of its videos
      // is found.
      int nextSectionIndex = 0;

      //find the index of the next section in the new playlist to insert the currently playing video
      if (nextSectionName != null && this.response.getPlaylist() != null) {
        ArrayList<VEVideoMetadata> newPlaylist = this.response.getPlaylist();
        for (int i = 0; i < newPlaylist.size(); i++) {
          VEVideoMetadata video = newPlaylist.get(i);
          VEPlaylistSection playlistSectionTest = video.getPlaylistSection();
          if (playlistSectionTest != null && playlistSectionTest.label != null && playlistSectionTest.label.equals(nextSectionName)) {
            nextSectionIndex = i;
            break;
          }
        }
      }

      // Inserts the video just before the first video labelled with the next section, changing the
      // response's playlist in place.
      if (this.response.getPlaylist() != null) {
        this.response.getPlaylist().add(nextSectionIndex, currentlyPlayingVideo);
      }
    }

    // Listeners are told only after the cache and playlist are complete.
    for (DataListener listener : listeners) {
      listener.onAlertsChanged();
    }
    VEPlaybackManager.resumePlaylistAutoplay();
  }

  @Override
  public void onError(VEError error) {
    for (DataListener listener : listeners) {
      listener.onNetworkError(error);
    }
  }

  /**
   * Triggers a refetch.
   */
  @Override
  public void refresh() {
    this.networking.refetch();
  }

  @Override
  public void onNetworkWarning(VEError error) {
    // Warnings reach listeners through the same error callback as errors.
    for (DataListener listener : listeners) {
      listener.onNetworkError(error);
    }
  }

  /** from LocationObserver */

  @Override
  public void onLocationChanged(Location location) {

  }

  @Override
  public void onLocationCleared(Location location) {
    // This event is fired from the LocationTracker singleton.
    this.networking.refetch();
  }
}
