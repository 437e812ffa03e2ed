/*
 * Connects a player controller session and an attached player to registered PlayerListeners. It
 * records the current playlist and keeps a pending PlayerState, so the current video can still be
 * resolved and a new playlist folded in while no session is attached; detach captures that state
 * before dropping the session. When a player attaches, it is held weakly and handed to the
 * watch-history tracker. Timed cues on the player become label notifications, deduplicated per
 * video, and for a scheduled video an end-of-segment marker in a cue's raw data is reported as the
 * item ending.
 */
package com.yahoo.android.vemodule;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.yahoo.android.vemodule.di.VEModuleHolder;
import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.android.vemodule.networking.VEError;
import com.yahoo.android.vemodule.player.PlayerController;
import com.yahoo.android.vemodule.player.PlayerListener;
import com.yahoo.android.vemodule.player.PlayerState;
import com.yahoo.android.vemodule.utils.PlaylistUtils;
import com.yahoo.android.vemodule.utils.WatchHistoryTracker;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.share.logging.Log;
import kotlin.Pair;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

public final class VEPlaybackManager extends ListenerRegistry<PlayerListener>
  implements VDMSPlayerListener, PlayerListener, DataListener {

  public static final Companion companion = new Companion((byte) 0);

  /**
   * Replaced wholesale by startPlaylist even when no session is attached; callers get it only
   * through the unmodifiable view.
   */
  final List<VEVideoMetadata> currentPlaylist = new ArrayList<VEVideoMetadata>();
  /**
   * Taken from the module component at construction; its player field is set in onPlayerAttached
   * and cleared through detach.
   */
  private final WatchHistoryTracker playerTracker =
    VEModuleHolder.getComponent().utils();
  private final DataManager dataManager;
  /**
   * State saved by detach; getCurrentVideoId falls back to its metadata while no session is
   * attached, and startPlaylist rewrites it.
   */
  PlayerState pendingPlayback;
  /**
   * Takes priority over the current metadata when reading cues; within this class it is only
   * cleared, by startPlaylist.
   */
  VEScheduledVideo scheduledVideo;
  PlayerController session;
  /**
   * Without it, startPlaylist cannot fold a new playlist into the pending state while detached.
   */
  InputOptions inputOptions;

  /**
   * Video id and label last delivered by notifyLabelChanged, used to suppress repeats.
   */
  private Pair<String, String> lastLabel;
  /**
   * Weak, so holding the player here does not keep it alive.
   */
  private WeakReference<VDMSPlayer> playerRef;

  public VEPlaybackManager(DataManager dataManager) {
    this.dataManager = dataManager;
    this.dataManager.addListener(this);
  }

  /**
   * The state is captured before session is nulled, because getCurrentMetadata reads the id
   * through session. A scheduled video's state is not saved, so pendingPlayback keeps its earlier
   * value in that case.
   */
  public final void detach() {
    PlayerController controller = session;

    if (controller != null) {
      if (!isScheduledVideoPlaying()) {
        VEVideoMetadata metadata = getCurrentMetadata();

        if (metadata != null) {
          PlayerState state = controller.createState(metadata);

          if (state != null) {
            pendingPlayback = state;
          }
        }
      }

      controller.disconnectSink();

      if (controller instanceof ListenerRegistry) {
        ((ListenerRegistry) controller).removeListener(this);
      }
    }

    session = null;
  }

  public final void pause() {
    PlayerController controller = session;

    if (controller != null) {
      controller.release();
    }
  }

  /**
   * The session's id wins; otherwise the pending state's metadata uuid is used, and null means
   * neither is known.
   */
  public final String getCurrentVideoId() {
    PlayerController controller = session;

    if (controller != null) {
      String id = controller.getCurrentVideoId();

      if (id != null) {
        return id;
      }
    }

    PlayerState state = pendingPlayback;
    if (state != null) {
      VEVideoMetadata metadata = state.metadata;

      if (metadata != null) {
        return metadata.uuid;
      }
    }

    return null;
  }

  public final VEVideoMetadata getCurrentMetadata() {
    String id = getCurrentVideoId();

    if (id != null) {
      return dataManager.getVideoMetadata(id);
    }

    return null;
  }

  /**
   * Returns the first section, in the data manager's order, whose video list contains the current
   * metadata by equals.
   */
  public final VEPlaylistSection getCurrentSection() {
    VEVideoMetadata videoMetadata = getCurrentMetadata();
    if (videoMetadata == null) {
      return null;
    }

    ArrayList<VEPlaylistSection> sections = dataManager.getPlaylistSections();

    for (Object item : sections) {
      VEPlaylistSection section = (VEPlaylistSection) item;
      if ((section.getVideos() != null && section.getVideos().contains(videoMetadata) ? 1 : 0) != 0) {
        return (VEPlaylistSection) item;
      }
    }

    return null;
  }

  public final List<VEVideoMetadata> getCurrentPlaylist() {
    return Collections.unmodifiableList(this.currentPlaylist);
  }

  public final void playVideo(VEVideoMetadata video) {
    startPlaylist(
      PlaylistUtils.buildPlaylistFromVideo(this.dataManager, this.playerTracker, video)
    );
  }

  /**
   * A section with a null or empty video list starts nothing; if findFirstUnwatched returns null,
   * playback starts from the section's first video.
   */
  public final void playSection(VEPlaylistSection section) {
    VEVideoMetadata firstVideo;
    if (section.getVideos() != null && (section.getVideos().isEmpty() ^ true)) {
      firstVideo = PlaylistUtils.findFirstUnwatched(this.playerTracker, section);

      if (firstVideo == null) {
        firstVideo = section.getVideos().get(0);
      }

      startPlaylist(
        PlaylistUtils.buildPlaylistFromVideo(
          dataManager, this.playerTracker, firstVideo
        )
      );
    }
  }

  /**
   * Does nothing while no session is attached.
   */
  public final void loadVideo(String videoId, Map<String, String> metadata) {
    PlayerController controller = session;

    if (controller != null) {
      controller.playVideo(videoId, metadata);
    }
  }

  /**
   * The playlist must be non-empty, since get(0) throws otherwise. With a session the playlist
   * plays at once; without one, it is merged into the pending state only when both pendingPlayback
   * and inputOptions are set, and otherwise it is only recorded.
   */
  public final void startPlaylist(List<? extends VEVideoMetadata> playlist) {
    VEVideoMetadata firstVideo = playlist.get(0);
    VEPlaylistSection section = firstVideo.getPlaylistSection();
    String sectionLabel;

    // A missing section or label is logged as unknown; the label is used only in the debug
    // message.
    if (section == null || (sectionLabel = section.getLabel()) == null) {
      sectionLabel = "unknown";
    }

    if (Log.logLevel <= 3) {
      Log.debug(
        "VEPlaybackManager",
        "startPlaylist: " + sectionLabel + " playlist of size " + playlist.size()
      );
    }

    currentPlaylist.clear();
    currentPlaylist.addAll(playlist);
    PlayerController controller = session;

    if (controller != null) {
      controller.playPlaylist(playlist);
    } else {
      PlayerState state = this.pendingPlayback;

      if (state != null) {
        InputOptions options = this.inputOptions;

        if (options != null) {
          this.pendingPlayback = state.resolvePlaylist(options, playlist);
        }
      }
    }

    // Cleared so that later cue handling uses the current video's metadata instead of a scheduled
    // video.
    scheduledVideo = null;
  }

  private boolean isScheduledVideoPlaying() {
    String currentId = getCurrentVideoId();

    if (currentId != null) {
      VEVideoMetadata scheduled = this.scheduledVideo;

      // True only when a scheduled video is set and its uuid equals the id now playing.
      if (scheduled != null && Objects.equals(currentId, scheduled != null ? scheduled.uuid : null)) {
        return true;
      }
    }

    return false;
  }

  public static void pausePlaylistAutoplay() {
    Log.debug("VEPlaybackManager", "pausePlaylistAutoplay: not implemented");
  }

  public static void resumePlaylistAutoplay() {
    Log.debug("VEPlaybackManager", "resumePlaylistAutoplay: not implemented");
  }

  /**
   * Updates where position exceeds duration, or where no metadata is found for the current id, are
   * dropped.
   */
  @Override
  public final void onPlayTimeChanged(long position, long duration) {
    if (position > duration) {
      return;
    }

    VEVideoMetadata metadata = getCurrentMetadata();
    if (metadata == null) {
      return;
    }

    Iterator it = this.listeners.iterator();
    while (it.hasNext()) {
      ((PlayerListener) it.next()).onPlaybackProgress(position, duration, metadata);
    }
  }

  /**
   * The stored label is kept only if it belongs to the video now starting; for any other video it
   * is cleared, so that video's first label is delivered even if the text matches.
   */
  @Override
  public final void onItemStarted(String videoId) {
    Pair<String, String> label = this.lastLabel;
    if (!Objects.equals(label != null ? label.getFirst() : null, videoId)) {
      this.lastLabel = null;
    }

    Iterator it = this.listeners.iterator();
    while (it.hasNext()) {
      ((PlayerListener) it.next()).onItemStarted(videoId);
    }
  }

  /**
   * Cleared unconditionally, so a restart of the same video repeats its label.
   */
  @Override
  public final void onItemEnded(String videoId) {
    this.lastLabel = null;

    Iterator it = this.listeners.iterator();
    while (it.hasNext()) {
      ((PlayerListener) it.next()).onItemEnded(videoId);
    }
  }

  @Override
  public final void onItemSelected(String videoId) {
    Iterator it = this.listeners.iterator();
    while (it.hasNext()) {
      ((PlayerListener) it.next()).onItemSelected(videoId);
    }
  }

  @Override
  public final void onStall() {
  }

  @Override
  public final void onEvent(TelemetryEvent telemetryEvent) {
  }

  @Override
  public final void onVideoApiCalled(MediaItem mediaItem, String uri, long latencyMs, int statusCode, String responseBody, String params) {
  }

  @Override
  public final void onVideoApiError(MediaItem mediaItem, String errorCode, String errorMessage) {
  }

  /** Data changes reach playback through the presenter, which picks what to play next. */
  @Override
  public final void onAlertsChanged() {
  }

  @Override
  public final void onNetworkError(VEError error) {
  }

  @Override
  public final void onStallTimedOut(long position, long duration, long type) {
  }

  /**
   * Attaching the same player again returns early; a different live player is detached first. The
   * tracker is re-pointed and given a play-time listener only when it had no player or a different
   * one, so the same player is not registered with it twice.
   */
  @Override
  public final void onPlayerAttached(VDMSPlayer player) {
    VDMSPlayer oldPlayerRef = null;
    WeakReference<VDMSPlayer> reference = this.playerRef;
    if (reference != null) {
      oldPlayerRef = reference.get();
    }
    if (oldPlayerRef != null) {
      VDMSPlayer newPlayerRef = null;
      reference = this.playerRef;
      if (reference != null) {
        newPlayerRef = reference.get();
      }
      if (Objects.equals(player, newPlayerRef)) {
        return;
      }

      onPlayerDetached();
    }

    player.addVDMSPlayerListener(this);
    WatchHistoryTracker playerTracker = this.playerTracker;
    VDMSPlayer trackingOldPlayerRef = null;

    WeakReference playerWeakReference = playerTracker.player;
    if (playerWeakReference != null) {
      trackingOldPlayerRef = (VDMSPlayer) playerWeakReference.get();
    }
    boolean needsChange = true;

    if (trackingOldPlayerRef != null) {
      boolean difference = !Objects.equals(trackingOldPlayerRef, player);
      needsChange = difference;

      if (difference) {
        playerTracker.detach();
      }
    }

    if (needsChange) {
      playerTracker.player = new WeakReference<VDMSPlayer>(player);
      WeakReference trackingPlayerRef = playerTracker.player;

      if (trackingPlayerRef != null) {
        VDMSPlayer trackingPlayer = (VDMSPlayer) trackingPlayerRef.get();
        if (trackingPlayer != null) {
          trackingPlayer.addPlaybackPlayTimeChangedListener(playerTracker);
        }
      }
    }

    // Set only after the tracker step, so onPlayerDetached, called above for a previous player,
    // still sees that old reference.
    this.playerRef = new WeakReference<VDMSPlayer>(player);

    // Report the label of the latest matching cue already present on the current item.
    MediaItem currentMediaItem = player.getCurrentMediaItem();
    // The cue's label is a key into segmentTitles, and a missing key yields an empty label.
    // Example: label a with segmentTitles {a: Intro} reports Intro for the video's uuid.
    if (currentMediaItem != null) {
      MetaData metaData = currentMediaItem.getMetaData();
      if (metaData != null) {
        List<Cue> cues = metaData.getCues();
        if (cues != null) {
          VEScheduledVideo scheduled = this.scheduledVideo;
          VEVideoMetadata videoMetadata;
          if (scheduled != null) {
            videoMetadata = (VEVideoMetadata) scheduled;
          } else {
            videoMetadata = getCurrentMetadata();
          }

          if (videoMetadata != null) {
            CharSequence markerType = (CharSequence) videoMetadata.markerType;
            if (markerType != null && markerType.length() != 0) {
              Cue cue = findCueByType(cues, videoMetadata.markerType);
              if (cue != null) {
                JsonObject parsedContent = cue.getParsedContent();
                if (parsedContent != null) {
                  JsonElement labelElement = parsedContent.get("label");
                  if (labelElement != null) {
                    String cueLabel = labelElement.getAsString();
                    if (cueLabel != null) {
                      Map<String, String> markerLabels = videoMetadata.segmentTitles;
                      String displayLabel;
                      if (markerLabels == null || (displayLabel = markerLabels.get(cueLabel)) == null) {
                        displayLabel = "";
                      }
                      notifyLabelChanged(videoMetadata.uuid, displayLabel);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Clears the tracker even when the weak reference is gone, and leaves playerRef null so the next
   * attach skips the same-player check.
   */
  @Override
  public final void onPlayerDetached() {
    WeakReference reference = this.playerRef;

    if (reference != null) {
      VDMSPlayer player = (VDMSPlayer) reference.get();

      if (player != null) {
        player.removeVDMSPlayerListener(this);
      }
    }

    this.playerTracker.detach();
    this.playerRef = null;
  }

  /**
   * Null cues are only logged; otherwise processCues runs first and the per-cue debug lines
   * follow.
   */
  @Override
  public final void onCueEnter(List<Cue> cues, long eventPosition) {
    StringBuilder builder = new StringBuilder();
    builder.append("onCueEnter with ");
    builder.append(cues != null ? Integer.valueOf(cues.size()) : null);
    builder.append(" cues received.");
    Log.debug("VEPlaybackManager", builder.toString());

    if (cues != null) {
      this.processCues(cues);

      for (Cue cue : cues) {
        StringBuilder cueBuilder = new StringBuilder();
        cueBuilder.append("cue: ");
        JsonObject parsedContent = cue.getParsedContent();
        cueBuilder.append(parsedContent != null ? parsedContent.get("title") : null);
        cueBuilder.append(", type: ");
        cueBuilder.append(cue.getType());
        Log.debug("VEPlaybackManager", cueBuilder.toString());
      }
    }
  }

  /**
   * Null or empty type, or null or empty cues, give null. Otherwise it scans from the end and
   * returns the last cue whose type equals the given type and whose parsed content has a label
   * key. Example: cues [A(t, label), B(t, no label), C(u)] with type t returns A.
   */
  private static Cue findCueByType(List<Cue> cues, String type) {
    CharSequence sequence = (CharSequence) type;
    boolean validCueType;
    if (sequence != null && sequence.length() != 0) {
      validCueType = false;
    } else {
      validCueType = true;
    }

    if (validCueType) {
      return null;
    } else {
      Collection collection = cues;
      boolean nonemptyCues;
      if (collection != null && !collection.isEmpty()) {
        nonemptyCues = false;
      } else {
        nonemptyCues = true;
      }

      if (nonemptyCues) {
        return null;
      } else {
        // Search from the most recent cue backwards.
        ListIterator iterator = cues.listIterator(cues.size());

        while (true) {
          Cue cue;
          boolean validCue;
          do {
            if (!iterator.hasPrevious()) {
              return null;
            }

            cue = (Cue) iterator.previous();
            validCue = false;
            if (Objects.equals(type, cue.getType())) {
              JsonObject parsedContent = cue.getParsedContent();
              boolean hasLabel;
              if (parsedContent != null) {
                hasLabel = parsedContent.has("label");
              } else {
                hasLabel = false;
              }

              if (hasLabel) {
                validCue = true;
              }
            }
          } while (!validCue);

          return cue;
        }
      }
    }
  }

  /**
   * The subject is the scheduled video if one is set, otherwise the current metadata; without a
   * non-empty markerType no cue is processed. Each cue's title goes through notifyLabelChanged, so
   * repeats for the same video are dropped.
   */
  private final void processCues(List<Cue> cues) {
    VEVideoMetadata videoMetadata;
    VEScheduledVideo scheduled = this.scheduledVideo;
    if (scheduled != null) {
      videoMetadata = (VEVideoMetadata) scheduled;
    } else {
      videoMetadata = this.getCurrentMetadata();
    }

    VEVideoMetadata currentVideoMetadata = videoMetadata;
    if (videoMetadata != null) {
      CharSequence markerType = (CharSequence) videoMetadata.markerType;
      boolean noMarkerType;
      if (markerType != null && markerType.length() != 0) {
        noMarkerType = false;
      } else {
        noMarkerType = true;
      }

      if (noMarkerType) {
        return;
      }

      for (Cue cue : cues) {
        JsonObject parsedContent = cue.getParsedContent();
        if (parsedContent != null) {
          JsonElement titleElement = parsedContent.get("title");
          if (titleElement != null) {
            String cueTitle = titleElement.getAsString();
            if (cueTitle != null) {
              this.notifyLabelChanged(currentVideoMetadata.uuid, cueTitle);
            }
          }
        }

        // The raw-data end check applies only when the subject is a scheduled video with a
        // non-empty eosMarker.
        if (currentVideoMetadata instanceof VEScheduledVideo) {
          VEScheduledVideo video = (VEScheduledVideo) currentVideoMetadata;
          String segment = null;
          boolean reachedEosMarker;
          CharSequence eosMarker = (CharSequence) video.eosMarker;

          if (eosMarker != null && eosMarker.length() != 0) {
            byte[] bytes = cue.getRawData();
            if (bytes != null) {
              // Needs more than 20 bytes to leave a non-empty slice; 30 bytes gives indexes 20 to
              // 28, which is 9 bytes.
              if (bytes.length > 20) {
                // Drop the first 20 bytes and the last byte of the raw cue data.
                int toIndex = bytes.length - 1;
                byte[] range = Arrays.copyOfRange(bytes, 20, toIndex);
                Charset charset = StandardCharsets.UTF_8;
                String text = new String(range, charset);

                // Only text containing segment: is filtered through the character class and has
                // that prefix removed when it leads.
                if (text.contains("segment:")) {
                  segment = text.replaceAll("[^\\p{ASCII}&&[a-zA-Z: ]]", "");
                  if (segment.startsWith("segment:")) {
                    segment = segment.substring("segment:".length());
                  }
                }
              }

              if (segment != null) {
                // A substring test, so the segment text only has to contain the marker, not equal
                // it.
                reachedEosMarker = segment.contains(video.eosMarker);
              } else {
                reachedEosMarker = false;
              }
            } else {
              reachedEosMarker = false;
            }
          } else {
            reachedEosMarker = false;
          }

          if (reachedEosMarker) {
            this.notifyVideoEnded();
          }
        }
      }
    }
  }

  /**
   * Repeats of the same label for the same video are dropped. Example: after (v1, Intro), another
   * (v1, Intro) is ignored, while (v1, Main) or (v2, Intro) is delivered and becomes the stored
   * pair. Delivery is through each listener's onPlaybackError with the video id and label.
   */
  private final void notifyLabelChanged(String videoId, String label) {
    Pair<String, String> previous = this.lastLabel;
    boolean sameLabel;

    if (Objects.equals(previous != null ? previous.getFirst() : null, videoId)) {
      previous = this.lastLabel;
      String previousLabel = previous != null ? previous.getSecond() : null;

      sameLabel = Objects.equals(previousLabel, label);
    } else {
      sameLabel = false;
    }

    if (sameLabel) {
      return;
    } else {
      this.lastLabel = new Pair<String, String>(videoId, label);
      Iterator it = this.listeners.iterator();

      while (it.hasNext()) {
        ((PlayerListener) it.next()).onPlaybackError(videoId, label);
      }
    }
  }

  /**
   * Reports the scheduled video's uuid through onItemEnded; with no scheduled video set, nothing
   * is sent.
   */
  private final void notifyVideoEnded() {
    VEScheduledVideo scheduledVideo = this.scheduledVideo;

    if (scheduledVideo != null) {
      Iterator it = this.listeners.iterator();

      while (it.hasNext()) {
        ((PlayerListener) it.next()).onItemEnded(scheduledVideo.uuid);
      }
    }
  }

  public static final class Companion {

    private Companion() {}

    /**
     * The byte argument is ignored; it only gives a public route to the private constructor.
     */
    public Companion(byte marker) {
      this();
    }
  }
}
