/*
 * Coordinates the video module by wiring a data manager, alert manager, scheduled-video manager,
 * playback manager, location tracker and remote-config fetcher together, registering itself as
 * listener on each, and relaying their events to registered VEModuleListener instances. start
 * checks the auth cookies, stores them, fetches the schedule and requests remote config. The first
 * onAlertsChanged marks the module ready and chooses what to play. onItemEnded picks the next
 * item, closes a finished scheduled video and loops the list back to the start. State shared
 * across these paths includes the playback manager's scheduledVideo, fallbackSection,
 * playedVideoIds and the started flag, and player-facing calls act only once attachPlayer has
 * given the playback manager a session.
 */
package com.yahoo.android.vemodule;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.widget.FrameLayout;

import com.yahoo.android.vemodule.di.VEModuleHolder;
import com.yahoo.android.vemodule.models.VEAlert;
import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.android.vemodule.networking.LogRequest;
import com.yahoo.android.vemodule.networking.VEError;
import com.yahoo.android.vemodule.player.AutoPlayHost;
import com.yahoo.android.vemodule.player.PlayerController;
import com.yahoo.android.vemodule.player.PlayerListener;
import com.yahoo.android.vemodule.player.PlayerState;
import com.yahoo.android.vemodule.remoteconfig.RemoteConfigFetcher;
import com.yahoo.android.vemodule.remoteconfig.RemoteConfigFetcher.ErrorHandler;
import com.yahoo.android.vemodule.remoteconfig.RemoteConfigFetcher.ResponseHandler;
import com.yahoo.android.vemodule.utils.CookieUtils;
import com.yahoo.android.vemodule.utils.DeviceUtils;
import com.yahoo.android.vemodule.utils.WatchHistoryTracker;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

/**
 * Every notify loop below walks the inherited listeners collection in registration order, so each
 * listener sees events in the same sequence.
 */
public final class VEModulePresenter extends ListenerRegistry<VEModuleListener> implements PlayerListener, AlertListener, DataListener, LocationObserver, NetworkListener, ScheduledVideoListener {
   /**
    * Created lazily by markPlayed and read only by onScheduledVideoDue, so the ScheduledVideoStart
    * event and the onResume post go out once per uuid, including for siblings that share a gameId.
    */
   private HashMap<String, Boolean> playedVideoIds;
   private Context context;
   private DataManager dataSource;
   private LocationTracker locationTracker;
   private AlertManager playlistController;
   private ScheduledVideoManager analyticsTracker;
   private VEPlaybackManager playerState;
   /**
    * Set on the first onAlertsChanged; after that, addListener sends onReady to newly added
    * listeners straight away instead of waiting for another alerts change.
    */
   private boolean started = false;
   /**
    * Gates the restart of the full video list in onItemEnded once a scheduled video ends with no
    * forced video to follow.
    */
   private boolean loopPlaylist = true;
   /**
    * handleAlert sends CHYRON alerts to the player session only while this is true; otherwise they
    * fall through to the trigger check.
    */
   private boolean chyronAllowed = false;
   private boolean suppressAlerts = false;
   private String clientId;
   /**
    * Holds the section last announced by onItemStarted. getCurrentSection returns it when the
    * playback manager has none, onPlaylistComplete reports it complete and resets it, and restart
    * clears it.
    */
   private VEPlaylistSection fallbackSection;
   /**
    * The remote-config fetcher; its scheduledVideosEnabled flag decides whether playNextScheduled
    * may start anything.
    */
   private RemoteConfigFetcher sdkManager;

   /**
    * Writes the id into the shared watch-history tracker that onAlertsChanged later queries with
    * isRecorded to skip fully watched sections.
    */
   private static void recordView(String videoId) {
      VEModuleHolder.getComponent().utils().recordWatch(videoId, 100);
   }

   /**
    * Returns a new list that is never null and is empty when there is no data source or schedule.
    * It keeps the data source's order and includes only videos that are not stored and whose date
    * is at or before now, e.g. with now at 10:05 a video dated 10:00 is kept and one dated 10:10
    * is not.
    */
   public final ArrayList<VEScheduledVideo> getDueVideos() {
      DataManager dataSource = this.dataSource;
      ArrayList<VEScheduledVideo> dueScheduledVideos;
      if(dataSource != null && dataSource.getScheduledVideos(false) != null) {
         dueScheduledVideos = this.dataSource.getScheduledVideos(false);
      } else {
         dueScheduledVideos = null;
      }

      ArrayList<VEScheduledVideo> dueVideos = new ArrayList<>();
      if(dueScheduledVideos != null) {
         long currentTime = (new Date()).getTime();
         for(VEScheduledVideo dueVideo : dueScheduledVideos) {
            if(!dueVideo.isStored() && dueVideo.getDate().getTime() <= currentTime) {
               dueVideos.add(dueVideo);
            }
         }
      }

      return dueVideos;
   }

   /**
    * Unlike getPlaylistSections, this returns null when there is no data source.
    */
   public final ArrayList<VEVideoMetadata> getVideos() {
      DataManager dataSource = this.dataSource;
      if(dataSource != null) {
         return dataSource.getVideoMetadataList();
      }

      return null;
   }

   public final ArrayList<VEPlaylistSection> getPlaylistSections() {
      DataManager dataSource = this.dataSource;
      if(dataSource != null) {
         return dataSource.buildPlaylistSections();
      }

      return new ArrayList<>();
   }

   /**
    * Only due videos can be matched, so a null id, a future id or a stored id does nothing. The
    * first match is passed to startPlayback, which may still refuse it.
    */
   public final void playVideoById(String videoId) {
      if(videoId == null) {
         return;
      }

      for(VEScheduledVideo video : this.getDueVideos()) {
         if(videoId.equals(video.uuid)) {
            this.startPlayback(video);
            break;
         }
      }
   }

   public final VEVideoMetadata getCurrentVideo() {
      return this.playerState.getCurrentMetadata();
   }

   /**
    * Falls back to the section last announced in onItemStarted when the playback manager reports
    * none.
    */
   public final VEPlaylistSection getCurrentSection() {
      VEPlaylistSection playerSection = this.playerState.getCurrentSection();
      return playerSection == null?this.fallbackSection:playerSection;
   }

   /**
    * Pauses before switching, the same order that playSection and onPlaylistComplete use.
    */
   public final void playVideo(VEVideoMetadata video) {
      this.playerState.pause();
      this.playerState.playVideo(video);
   }

   public final void playSection(VEPlaylistSection section) {
      this.playerState.pause();
      this.playerState.playSection(section);
   }

   /**
    * When the current video's last occurrence is the final playlist entry, the playlist is treated
    * as complete and loops to the first section; otherwise the session skips ahead. E.g. with [a,
    * b, a] and current a, the last a is at index 2, which equals lastIndex 2, so the playlist
    * completes; with current b, index 1 is not 2, so skipToNext runs. With no current video or no
    * sections, it goes straight to skipToNext.
    */
   public final void resumePlayback() {
      if(this.playerState.getCurrentMetadata() != null && !this.dataSource.buildPlaylistSections().isEmpty()) {
         VEPlaybackManager playbackManager = this.playerState;
         String videoId = playbackManager.getCurrentMetadata().uuid;
         // The playlist is finished when the last occurrence of the current video is the final item.
         boolean isLast = false;
         if(!playbackManager.currentPlaylist.isEmpty()) {
            int lastIndex = playbackManager.currentPlaylist.size() - 1;
            List<VEVideoMetadata> currentPlaylist = playbackManager.currentPlaylist;
            // Starts the iterator past the end and walks backwards. After previous(), nextIndex()
            // is the index of the element just returned. A video that is not in the list leaves
            // index at -1, which never equals a lastIndex of 0 or more.
            ListIterator<VEVideoMetadata> iterator = currentPlaylist.listIterator(currentPlaylist.size());
            int index = -1;
            while(iterator.hasPrevious()) {
               if(Objects.equals(iterator.previous().uuid, videoId)) {
                  index = iterator.nextIndex();
                  break;
               }
            }

            isLast = lastIndex == index;
         }

         if(isLast) {
            this.onPlaylistComplete(new ArrayList<>(this.playerState.getCurrentPlaylist()));
            return;
         }
      }

      // With no session attached, because attachPlayer has not run, nothing happens here.
      PlayerController session = this.playerState.session;
      if(session != null) {
         session.skipToNext();
      }
   }

   /**
    * Only a due video produces the end analytics, but any non-null id is still marked played with
    * its gameId siblings, and the scheduled video is cleared. A null scheduledVideo is what lets
    * onAlertsChanged and onScheduledVideoDue choose playback again.
    */
   public final void stopPlaybackById(String videoId) {
      if(videoId != null) {
         for(VEScheduledVideo video : this.getDueVideos()) {
            if(videoId.equals(video.uuid)) {
               VEAnalytics.getInstance().trackScheduledVideoEnd(this.clientId, video);
               break;
            }
         }

         this.markSectionPlayed(videoId);
         this.playerState.scheduledVideo = null;
      }
   }

   /**
    * Requests the playlist for the active scheduled video's gameId, or passes null when no
    * scheduled video is active.
    */
   public final void restartPlayback() {
      this.startSection(this.playerState.scheduledVideo != null?this.playerState.scheduledVideo.gameId:null);
   }

   @Override
   public final void addListener(VEModuleListener listener) {
      super.addListener(listener);
      if(this.started) {
         listener.onReady();
      }
   }

   /**
    * A cookie list without the required auth cookies is logged as a handled exception and then
    * thrown before anything else changes. The site check comes after the cookies are stored and
    * the schedule fetch is issued, so a missing site throws with those steps already done.
    */
   public final void start(List<HttpCookie> cookies) {
      if(!CookieUtils.hasAuthCookies(cookies)) {
         InvalidCookieException exception = new InvalidCookieException("VEModule.start: one or more of (A1, A3, B) cookie is missing in param.");
         YCrashManager.logHandledException(exception);
         throw exception;
      }

      DataManager dataSource = this.dataSource;
      dataSource.networking.setCookies(cookies);
      dataSource.getScheduledVideos(true);
      RemoteConfigFetcher fetcher = VEModuleHolder.getComponent().remoteConfigFetcher();
      String localSite = DeviceUtils.getSite();
      if(localSite == null) {
         throw new IllegalStateException("Video SDK must be initialized with 'site' param before VEModule.");
      }

      // The config call runs on the RxJava io scheduler, retries up to 2 more times on failure (3
      // attempts in all), and delivers its result on the Android main thread.
      io.reactivex.Single configRequest = fetcher.remoteConfigService.getVEModuleConfig(localSite, "android").subscribeOn(io.reactivex.schedulers.Schedulers.io()).retry(2L).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
      ResponseHandler responseHandler = new ResponseHandler(fetcher, localSite);
      // Failures go to ErrorHandler and successes to ResponseHandler, both bound to the fetcher;
      // the response handler also receives the site used in the request.
      io.reactivex.rxkotlin.SubscribersKt.subscribeBy(configRequest, new ErrorHandler(fetcher), responseHandler);
   }

   /**
    * The app hands over its current cookies: they start (or restart) the module's fetches as in
    * start.
    */
   public final void addCookies(List<HttpCookie> cookies) {
      // A list lacking the auth cookies throws exactly as in start, and each call repeats the
      // schedule fetch and the config request.
      this.start(cookies);
   }

   /**
    * The app takes its cookies back (sign-out, hidden tab): later schedule requests go without
    * them.
    */
   public final void removeCookies(List<HttpCookie> cookies) {
      // Copies the stored cookies, then removes each element that HttpCookie.equals matches;
      // cookies that were never stored are ignored. A null argument makes removeAll throw
      // NullPointerException.
      List<HttpCookie> kept = new ArrayList<>(this.dataSource.networking.getCookies());
      kept.removeAll(cookies);
      this.dataSource.networking.setCookies(kept);
   }

   private void startSection(String gameId) {
      this.dataSource.requestPlaylist(gameId);
   }

   /**
    * Playback begins only when the video differs from the active scheduled video and passes
    * canStartPlayback. The else branch runs both for a repeat of the active video and for an unmet
    * location condition. A non-null gameId requests that game's playlist whether or not playback
    * began.
    */
   private void startPlayback(VEScheduledVideo video) {
      if(this.playerState.scheduledVideo != video && canStartPlayback(video)) {
         VEPlaybackManager playbackManager = this.playerState;
         playbackManager.scheduledVideo = video;
         playbackManager.loadVideo(video.uuid, video.segmentTitles);
         for(VEModuleListener listener : this.listeners) {
            listener.onStart();
         }
      } else {
         Log.error("VEModule", "Tried to start playback without meeting Location condition: " + video.uuid);
      }

      if(video.gameId != null) {
         this.startSection(video.gameId);
      }
   }

   /**
    * Null gives false, a video without the REQUIRE_LAT_LON condition gives true, and one with it
    * gives true only while the location tracker reports a location.
    */
   private static boolean canStartPlayback(VEScheduledVideo video) {
      if(video != null) {
         return !video.hasCondition(VEScheduledVideo.Condition.REQUIRE_LAT_LON)
               || video.hasCondition(VEScheduledVideo.Condition.REQUIRE_LAT_LON) && LocationTracker.getInstance().isLocationAvailable();
      }

      return false;
   }

   /**
    * Sends onAlertEnd to each listener; handleAlert posts this for AUTO-trigger alerts.
    */
   private void notifyAlertAction(VEAlert alert) {
      for(VEModuleListener listener : this.listeners) {
         listener.onAlertEnd();
      }
   }

   /**
    * Returns null when remote config disables scheduled videos. Only the first due video is
    * checked, and only if it has forcePlay set, so a later forced video is not reached. It returns
    * that video even when startPlayback declines it.
    */
   private VEScheduledVideo playNextScheduled() {
      if(!this.sdkManager.scheduledVideosEnabled) {
         return null;
      }

      ArrayList<VEScheduledVideo> videos = this.getDueVideos();
      if(!videos.isEmpty()) {
         VEScheduledVideo video = videos.get(0);
         if(video != null && video.forcePlay) {
            this.startPlayback(video);
            return video;
         }
      }

      return null;
   }

   /**
    * Records the id itself, then every scheduled video that shares its gameId. E.g. with x and y
    * in game g and z in game h, marking x records x and y but not z. Siblings are found only when
    * the id belongs to a scheduled video.
    */
   private void markSectionPlayed(String videoId) {
      recordView(videoId);
      VEVideoMetadata video = this.findDueVideo(videoId);
      if(this.dataSource != null && video != null && video.gameId != null) {
         ArrayList<VEScheduledVideo> videos = this.dataSource.getScheduledVideos(false);
         if(videos != null) {
            for(VEScheduledVideo scheduledVideo : videos) {
               if(video.gameId.equals(scheduledVideo.gameId)) {
                  recordView(scheduledVideo.uuid);
               }
            }
         }
      }
   }

   /**
    * Applies the same gameId grouping as markSectionPlayed, but writes to playedVideoIds instead
    * of the watch history.
    */
   private void markPlayed(String videoId) {
      if(this.playedVideoIds == null) {
         this.playedVideoIds = new HashMap<>();
      }

      this.playedVideoIds.put(videoId, Boolean.TRUE);
      VEVideoMetadata video = this.findDueVideo(videoId);
      if(this.dataSource != null && video != null && video.gameId != null) {
         ArrayList<VEScheduledVideo> videos = this.dataSource.getScheduledVideos(false);
         if(videos != null) {
            for(VEScheduledVideo scheduledVideo : videos) {
               if(video.gameId.equals(scheduledVideo.gameId)) {
                  this.playedVideoIds.put(scheduledVideo.uuid, Boolean.TRUE);
               }
            }
         }
      }
   }

   /**
    * Searches every scheduled video by uuid, not only those that are due, despite the name. It
    * returns null for a null id, no data source, no schedule or no match.
    */
   private VEScheduledVideo findDueVideo(String videoId) {
      if(videoId != null) {
         DataManager dataSource = this.dataSource;
         if(dataSource != null) {
            ArrayList<VEScheduledVideo> videos = dataSource.getScheduledVideos(false);
            if(videos != null) {
               for(VEScheduledVideo video : videos) {
                  if(videoId.equals(video.uuid)) {
                     return video;
                  }
               }
            }
         }
      }

      return null;
   }

   /**
    * The first call marks the module started and sends onReady. Every call then sends onPause.
    * Only while no scheduled video is active does it pick something to play: the current video if
    * its metadata still exists, otherwise the first non-stored video of the first section that
    * still has an unwatched video, otherwise the first video of the first section. E.g. if S1 is
    * fully watched and S2 holds [v1 stored, v2 not stored], v2 plays.
    */
   @Override
   public final void onAlertsChanged() {
      if(!this.started) {
         this.started = true;
         for(VEModuleListener listener : this.listeners) {
            listener.onReady();
         }
      }

      for(VEModuleListener listener : this.listeners) {
         listener.onPause();
      }

      if(this.playerState.scheduledVideo == null) {
         String currentVideoId = this.playerState.getCurrentVideoId();
         VEVideoMetadata current;
         if(currentVideoId != null) {
            current = this.dataSource.getVideoMetadata(currentVideoId);
         } else {
            current = null;
         }

         if(current != null) {
            this.playerState.playVideo(current);
            return;
         }

         List<VEPlaylistSection> sections = this.dataSource.buildPlaylistSections();
         if(!sections.isEmpty()) {
            // Start with the first playable video of the first section that still has unwatched videos.
            for(VEPlaylistSection nextSection : sections) {
               WatchHistoryTracker watchHistory = VEModuleHolder.getComponent().utils();
               boolean allWatched = true;
               for(VEVideoMetadata video : nextSection.videos) {
                  if(!watchHistory.isRecorded(video.uuid)) {
                     allWatched = false;
                     break;
                  }
               }

               if(!allWatched) {
                  for(VEVideoMetadata video : nextSection.videos) {
                     if(!video.isStored()) {
                        this.playerState.playVideo(video);
                        return;
                     }
                  }
               }
            }

            this.playerState.playVideo(sections.get(0).videos.get(0));
         }
      }
   }

   /**
    * Warnings are dropped here; only onNetworkError reaches listeners.
    */
   @Override
   public final void onNetworkWarning(VEError error) {
   }

   @Override
   public final void onNetworkError(VEError error) {
      this.onError(error);
   }

   @Override
   public final void onError(VEError error) {
      for(VEModuleListener listener : this.listeners) {
         listener.onError(error);
      }
   }

   /**
    * Playback begins only when no scheduled video is active, forcePlay is TRUE and the location
    * condition holds. Separately, the first notification for a uuid posts onResume, sends the
    * ScheduledVideoStart log and marks the uuid and its gameId siblings, so repeat notifications
    * for any of them skip that block.
    */
   @Override
   public final void onScheduledVideoDue(final VEScheduledVideo video) {
      if(video != null) {
         if(this.playerState.scheduledVideo == null && video.forcePlay == Boolean.TRUE && canStartPlayback(video)) {
            this.startPlayback(video);
         }

         String uuid = video.uuid;
         HashMap<String, Boolean> playedVideoIds = this.playedVideoIds;
         boolean alreadyPlayed = playedVideoIds != null && playedVideoIds.get(uuid) != null && this.playedVideoIds.get(uuid).booleanValue();
         if(!alreadyPlayed) {
            (new Handler(this.context.getMainLooper())).post(new Runnable() {
               public final void run() {
                  VEModulePresenter.this.notifyVideoStart(video);
               }
            });
            VEAnalytics analytics = VEAnalytics.getInstance();
            String clientId = this.clientId;
            LogRequest request = new LogRequest();
            HashMap<String, Object> params = analytics.buildCommonParams();
            params.put("cid", clientId);
            // The start timestamp is the scheduled date in epoch milliseconds.
            params.put("start_ts", video.getDate().getTime());
            params.put("uuid", video.uuid);
            params.put("evt", VEAnalytics.EventType.ScheduledVideoStart.name);
            request.sendLogs(params);
            this.markPlayed(video.uuid);
         }
      }
   }

   /**
    * Announces a scheduled start with onResume, not onStart; onStart is sent by startPlayback.
    */
   private void notifyVideoStart(VEScheduledVideo video) {
      for(VEModuleListener listener : this.listeners) {
         listener.onResume();
      }
   }

   /**
    * The handling is posted to the main thread, so the AlertStart log below is sent before any
    * listener receives onAlertStart.
    */
   @Override
   public final void onAlert(final VEAlert alert) {
      (new Handler(this.context.getMainLooper())).post(new Runnable() {
         public final void run() {
            VEModulePresenter.this.handleAlert(alert);
         }
      });
      VEAnalytics analytics = VEAnalytics.getInstance();
      String clientId = this.clientId;
      LogRequest request = new LogRequest();
      HashMap<String, Object> params = analytics.buildCommonParams();
      params.put("cid", clientId);
      params.put("act_name", alert.getActionName());
      params.put("dur", alert.getDuration());
      params.put("act", alert.getTrigger());
      params.put("type", alert.getType());
      params.put("evt", VEAnalytics.EventType.AlertStart.name);
      request.sendLogs(params);
   }

   /**
    * Every alert first sends onAlertStart. A CHYRON alert, when allowed, is shown on the session
    * if one exists and handling stops. Otherwise only AUTO-trigger alerts go on to post onAlertEnd
    * and log AlertAction; other triggers end here without onAlertEnd.
    */
   private void handleAlert(final VEAlert alert) {
      for(VEModuleListener listener : this.listeners) {
         listener.onAlertStart();
      }

      if(alert.getType() == VEAlert.AlertType.CHYRON && this.chyronAllowed) {
         PlayerController session = this.playerState.session;
         if(session != null) {
            session.showAlert(alert);
         }

         return;
      }

      if(alert.getTrigger() == VEAlert.Trigger.AUTO) {
         (new Handler(this.context.getMainLooper())).post(new Runnable() {
            public final void run() {
               VEModulePresenter.this.notifyAlertAction(alert);
            }
         });
         VEAnalytics analytics = VEAnalytics.getInstance();
         String clientId = this.clientId;
         LogRequest request = new LogRequest();
         HashMap<String, Object> params = analytics.buildCommonParams();
         params.put("cid", clientId);
         params.put("act_name", alert.getActionName());
         params.put("dur", alert.getDuration());
         params.put("act", alert.getTrigger());
         params.put("type", alert.getType());
         params.put("evt", VEAnalytics.EventType.AlertAction.name);
         request.sendLogs(params);
      }
   }

   /**
    * Reports the last announced section complete, or logs a handled exception if there is none. It
    * then pauses, clears fallbackSection so the next onItemStarted counts as a section change,
    * sends onPlaylistStart, logs the played list and restarts from the first entry of
    * getPlaylistSections.
    */
   private void onPlaylistComplete(List<VEVideoMetadata> playlist) {
      this.notifySectionComplete(this.fallbackSection);
      this.playerState.pause();
      this.fallbackSection = null;
      for(VEModuleListener listener : this.listeners) {
         listener.onPlaylistStart();
      }

      VEAnalytics analytics = VEAnalytics.getInstance();
      String clientId = this.clientId;
      LogRequest request = new LogRequest();
      HashMap<String, Object> params = analytics.buildCommonParams();
      params.put("cid", clientId);
      params.put("playlist_len", playlist.size());
      ArrayList<String> uuids = new ArrayList<>();
      for(VEVideoMetadata video : playlist) {
         uuids.add(video.uuid);
      }

      // The uuid list is logged in ArrayList.toString form, e.g. "[a, b, c]".
      params.put("uuids", uuids.toString());
      params.put("evt", VEAnalytics.EventType.PlaylistStart.name);
      request.sendLogs(params);
      if(Log.logLevel <= 3) {
         Log.debug("VEModule", "Playlist completed. Loop back and start the first section.");
      }

      // Cleared so a later attachPlayer does not restore the finished item in place of the
      // restarted section.
      this.playerState.pendingPlayback = null;
      if(!this.dataSource.getPlaylistSections().isEmpty()) {
         this.playerState.playSection(this.dataSource.getPlaylistSections().get(0));
      }
   }

   /**
    * Unknown ids are only logged. A section change is detected by comparing the last announced
    * section with getCurrentSection. On a change the previous section, if any, is reported
    * complete first. Each listener then gets onSectionChanged, only on a change with a non-null
    * section, followed by onItemStarted, and the new section is stored.
    */
   @Override
   public final void onItemStarted(String videoId) {
      VEVideoMetadata video = this.dataSource.getVideoMetadata(videoId);
      if(video != null) {
         VEPlaylistSection section = this.getCurrentSection();
         boolean sectionChanged = !DeviceUtils.sectionsEqual(this.fallbackSection, section);
         if(sectionChanged) {
            VEPlaylistSection fallbackSection = this.fallbackSection;
            if(fallbackSection != null) {
               this.notifySectionComplete(fallbackSection);
            }
         }

         for(VEModuleListener listener : this.listeners) {
            if(sectionChanged && section != null) {
               listener.onSectionChanged(section, video);
            }

            listener.onItemStarted(video);
         }

         this.fallbackSection = section;
         return;
      }

      Log.error("VEModule", "can't find videoId");
   }

   @Override
   public final void onPlaybackProgress(long current, long duration, VEVideoMetadata video) {
      for(VEModuleListener listener : this.listeners) {
         listener.onPlaybackProgress(current, duration, video);
      }
   }

   /**
    * Unknown ids are ignored. onItemEnded also calls this to announce the next item.
    */
   @Override
   public final void onItemSelected(String videoId) {
      VEVideoMetadata video = this.dataSource.getVideoMetadata(videoId);
      if(video != null) {
         for(VEModuleListener listener : this.listeners) {
            listener.onItemSelected(video);
         }
      }
   }

   @Override
   public final void onFatalError() {
      for(VEModuleListener listener : this.listeners) {
      }
   }

   @Override
   public final void onPlaybackError(String videoId, String message) {
      for(VEModuleListener listener : this.listeners) {
         listener.onPlaybackError(videoId, message);
      }
   }

   /**
    * A null section sends no callbacks; this happens, for example, when a playlist completes
    * before any item has started.
    */
   private void notifySectionComplete(VEPlaylistSection section) {
      if(section == null) {
         YCrashManager.logHandledException(new Throwable("Section object was null before onPlaylistSectionComplete."));
         return;
      }

      for(VEModuleListener listener : this.listeners) {
         listener.onSectionComplete(section);
      }
   }

   /**
    * Sends onItemEnded when metadata exists, then finds the next playlist entry by equals on the
    * current metadata. E.g. in [a, b, c], current b gives c, while current c, or a current video
    * not in the list, gives null.
    */
   @Override
   public final void onItemEnded(String videoId) {
      DataManager dataSource = this.dataSource;
      VEVideoMetadata endedVideo;
      if(dataSource == null) {
         endedVideo = null;
      } else {
         endedVideo = dataSource.getVideoMetadata(videoId);
      }

      if(endedVideo != null) {
         for(VEModuleListener listener : this.listeners) {
            listener.onItemEnded(endedVideo);
         }
      }

      VEPlaybackManager playbackManager = this.playerState;
      List<VEVideoMetadata> playlist = playbackManager.getCurrentPlaylist();
      VEVideoMetadata currentVideo = playbackManager.getCurrentMetadata();
      int index = playlist.indexOf(currentVideo);
      VEVideoMetadata nextVideo;
      if(index >= 0 && index < playlist.size() - 1) {
         nextVideo = playlist.get(index + 1);
      } else {
         nextVideo = null;
      }

      VEScheduledVideo scheduledVideo = this.playerState.scheduledVideo;
      // When the ended id is the active scheduled video, this marks it and its siblings played,
      // sends onStop, logs the end, clears it, and then either takes the next forced due video or,
      // if looping is on, restarts the full video list and selects its first entry.
      if(scheduledVideo != null && videoId.equals(scheduledVideo.uuid)) {
         this.markSectionPlayed(videoId);
         for(VEModuleListener listener : this.listeners) {
            listener.onStop();
         }

         VEAnalytics.getInstance().trackScheduledVideoEnd(this.clientId, scheduledVideo);
         this.playerState.scheduledVideo = null;
         VEVideoMetadata nextScheduled = this.playNextScheduled();
         if(nextScheduled == null) {
            if(this.loopPlaylist) {
               ArrayList<VEVideoMetadata> videos = this.dataSource.getVideoMetadataList();
               if(videos != null && !videos.isEmpty()) {
                  this.playerState.startPlaylist(videos);
               } else {
                  // Setting null here skips the onFinish block, leaving nextVideo as computed
                  // above.
                  videos = null;
               }

               if(videos != null && !videos.isEmpty()) {
                  for(VEModuleListener listener : this.listeners) {
                     listener.onFinish();
                  }

                  VEAnalytics analytics = VEAnalytics.getInstance();
                  String clientId = this.clientId;
                  LogRequest request = new LogRequest();
                  HashMap<String, Object> params = analytics.buildCommonParams();
                  params.put("cid", clientId);
                  params.put("playlist_len", videos.size());
                  ArrayList<String> uuids = new ArrayList<>();
                  for(VEVideoMetadata video : videos) {
                     uuids.add(video.uuid);
                  }

                  params.put("uuids", uuids.toString());
                  params.put("evt", VEAnalytics.EventType.PlaylistStart.name);
                  request.sendLogs(params);
                  nextVideo = videos.get(0);
               }
            }
         } else {
            // A scheduled video is used as metadata here; onItemSelected then looks it up by uuid.
            nextVideo = nextScheduled;
         }
      }

      // A next item is only announced through onItemSelected. With none, the playlist completes
      // and loops to the first section.
      if(nextVideo != null) {
         this.onItemSelected(nextVideo.uuid);
         return;
      }

      this.onPlaylistComplete(this.playerState.getCurrentPlaylist());
   }

   /**
    * Dismisses the player's location alert only while a location is available and a session
    * exists.
    */
   @Override
   public final void onLocationCleared(Location location) {
      if(LocationTracker.getInstance().isLocationAvailable()) {
         PlayerController session = this.playerState.session;
         if(session != null) {
            session.dismissLocationAlert();
         }
      }
   }

   @Override
   public final void onLocationChanged(Location location) {
   }

   /**
    * Static: it writes to the shared component's settings, not to this instance.
    */
   public static void setPlayerEnabled(boolean enabled) {
      VEModuleHolder.getComponent().getSettings().enabled = enabled;
   }

   /**
    * Checks again for a forced due video to start.
    */
   @Override
   public final void refresh() {
      this.playNextScheduled();
   }

   /**
    * Detaches the playback manager only; listener registrations and loaded data stay in place.
    */
   public final void stop() {
      this.playerState.detach();
   }

   /**
    * Detaches any previous session first, then builds the input options and hosts a new session on
    * the given container. A pending playback state is restored once and cleared, and a forced due
    * video is checked last so it can start on the new session.
    */
   public final void attachPlayer(AutoPlayManager<? extends VideoPresentation> autoPlayManager, FrameLayout playerContainer, InputOptions.Builder inputOptionsBuilder) {
      VEPlaybackManager playbackManager = this.playerState;
      playbackManager.detach();
      playbackManager.inputOptions = inputOptionsBuilder.build();
      playbackManager.session = new AutoPlayHost(autoPlayManager, playerContainer, inputOptionsBuilder, playbackManager);
      PlayerState pendingPlayback = playbackManager.pendingPlayback;
      if(pendingPlayback != null) {
         PlayerController session = playbackManager.session;
         if(session != null) {
            session.restoreState(pendingPlayback);
         }

         playbackManager.pendingPlayback = null;
      }

      this.playNextScheduled();
   }

   /**
    * Applies the same cookie check as start. It drops the cached response, the video cache and the
    * last announced section, and when a session exists it clears pending playback and releases
    * that session before start runs again.
    */
   public final void restart(List<HttpCookie> cookies) {
      if(!CookieUtils.hasAuthCookies(cookies)) {
         InvalidCookieException cookie = new InvalidCookieException("VEModule.start: one or more of (A1, A3, B) cookie is missing in param.");
         YCrashManager.logHandledException(cookie);
         throw cookie;
      }

      DataManager dataSource = this.dataSource;
      dataSource.response = null;
      dataSource.videoCache.clear();
      this.fallbackSection = null;
      if(this.playerState.session != null) {
         VEPlaybackManager playbackManager = this.playerState;
         playbackManager.pendingPlayback = null;
         playbackManager.session.release();
      }

      this.start(cookies);
   }

   /**
    * Order matters: the holder is initialised before any getComponent call, and the data manager
    * is created before the managers that take it. The playback manager is given to the data
    * manager before this presenter registers as its listener.
    */
   public VEModulePresenter(Context context, String clientId) {
      VEModuleHolder.INSTANCE.init(context);
      this.sdkManager = VEModuleHolder.getComponent().remoteConfigFetcher();
      this.context = context;
      this.clientId = clientId;
      VEAnalytics.getInstance();
      this.locationTracker = LocationTracker.getInstance();
      this.locationTracker.addListener(this);
      this.dataSource = new DataManager(context, clientId);
      this.dataSource.addListener(this);
      this.playlistController = new AlertManager(this.dataSource);
      this.playlistController.addListener(this);
      this.analyticsTracker = new ScheduledVideoManager(this.dataSource);
      this.analyticsTracker.addListener(this);
      this.playerState = new VEPlaybackManager(this.dataSource);
      this.dataSource.setPlayerState(this.playerState);
      this.playerState.addListener(this);
      this.sdkManager.addListener(this);
   }

   /**
    * An IllegalArgumentException subclass, so callers catching that type also catch the cookie
    * failures thrown by start, restart and addCookies.
    */
   final class InvalidCookieException extends IllegalArgumentException {
      InvalidCookieException(String message) {
         super(message);
      }
   }
}
