/*
 * Holds an immutable snapshot of player state: position, duration, window index, paused flag, an
 * optional telemetry decorator, a required id and an optional media item list. The constructor and
 * the Builder both reject a null id, while telemetryEventDecorator and mediaItems may be null, and
 * equals and hashCode handle those two with null-aware checks. The nested Builder collects values
 * in boxed fields so an unset primitive shows up as null. build() reports every missing required
 * property in one exception, then creates the Parcel-capable subclass AutoValue_VDMSPlayerState.
 */
package com.dratemex.mobile.client.android.player;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

/**
 * Abstract so that AutoValue_VDMSPlayerState, the class Builder.build() instantiates, can add the
 * Parcel support on top of the value methods kept here.
 */
abstract class $AutoValue_VDMSPlayerState extends VDMSPlayerState {

  private final long position;

  private final long duration;

  private final int windowIndex;

  private final boolean paused;

  private final TelemetryEventDecorator telemetryEventDecorator;

  private final String id;

  private final List<MediaItem> mediaItems;

  $AutoValue_VDMSPlayerState(
      long position,
      long duration,
      int windowIndex,
      boolean paused,
      TelemetryEventDecorator telemetryEventDecorator,
      String id,
      List<MediaItem> mediaItems) {
    this.position = position;
    this.duration = duration;
    this.windowIndex = windowIndex;
    this.paused = paused;
    this.telemetryEventDecorator = telemetryEventDecorator;
    // Only id is checked here; null telemetryEventDecorator and mediaItems are accepted and
    // handled by the null-aware branches of equals and hashCode.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.mediaItems = mediaItems;
  }

  @Override
  public long getPosition() {
    return position;
  }

  @Override
  public long getDuration() {
    return duration;
  }

  @Override
  public int getWindowIndex() {
    return windowIndex;
  }

  @Override
  public boolean isPaused() {
    return paused;
  }

  @Override
  public TelemetryEventDecorator getTelemetryEventDecorator() {
    return telemetryEventDecorator;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public List<MediaItem> getMediaItems() {
    return mediaItems;
  }

  @Override
  public String toString() {
    return "VDMSPlayerState{"
        + "position=" + position + ", "
        + "duration=" + duration + ", "
        + "windowIndex=" + windowIndex + ", "
        + "paused=" + paused + ", "
        + "telemetryEventDecorator=" + telemetryEventDecorator + ", "
        + "id=" + id + ", "
        + "mediaItems=" + mediaItems
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Tests against VDMSPlayerState rather than this class and reads the other side through its
    // getters, so any VDMSPlayerState with the same seven values compares equal.
    if (o instanceof VDMSPlayerState) {
      VDMSPlayerState that = (VDMSPlayerState) o;
      // id is compared with a plain equals because the constructor guarantees it is never null on
      // this side.
      return (this.position == that.getPosition())
           && (this.duration == that.getDuration())
           && (this.windowIndex == that.getWindowIndex())
           && (this.paused == that.isPaused())
           && ((this.telemetryEventDecorator == null) ? (that.getTelemetryEventDecorator() == null) : this.telemetryEventDecorator.equals(that.getTelemetryEventDecorator()))
           && (this.id.equals(that.getId()))
           && ((this.mediaItems == null) ? (that.getMediaItems() == null) : this.mediaItems.equals(that.getMediaItems()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash, in the
    // same order that equals compares them, so equal states give equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit long into 32 bits by XORing its high and low halves; for example, position
    // 1 gives 0 ^ 1 = 1, and 2^32 gives 1 ^ 2^32, which truncates to 1.
    h$ ^= (int) ((this.position >>> 32) ^ this.position);
    h$ *= 1000003;
    h$ ^= (int) ((this.duration >>> 32) ^ this.duration);
    h$ *= 1000003;
    h$ ^= this.windowIndex;
    h$ *= 1000003;
    // 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
    h$ ^= this.paused ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (telemetryEventDecorator == null) ? 0 : this.telemetryEventDecorator.hashCode();
    h$ *= 1000003;
    h$ ^= this.id.hashCode();
    h$ *= 1000003;
    h$ ^= (mediaItems == null) ? 0 : this.mediaItems.hashCode();
    return h$;
  }

  static final class Builder extends VDMSPlayerState.Builder {
    /**
     * Boxed types let build() tell a property that was never set (null) apart from one set to 0 or
     * false.
     */
    private Long position;
    private Long duration;
    private Integer windowIndex;
    private Boolean paused;
    private TelemetryEventDecorator telemetryEventDecorator;
    private String id;
    private List<MediaItem> mediaItems;
    Builder() {
    }
    @Override
    public final VDMSPlayerState.Builder position(long position) {
      this.position = position;
      return this;
    }
    @Override
    public final VDMSPlayerState.Builder duration(long duration) {
      this.duration = duration;
      return this;
    }
    @Override
    public final VDMSPlayerState.Builder windowIndex(int windowIndex) {
      this.windowIndex = windowIndex;
      return this;
    }
    @Override
    public final VDMSPlayerState.Builder paused(boolean paused) {
      this.paused = paused;
      return this;
    }
    @Override
    public final VDMSPlayerState.Builder telemetryEventDecorator(TelemetryEventDecorator telemetryEventDecorator) {
      this.telemetryEventDecorator = telemetryEventDecorator;
      return this;
    }
    @Override
    public final VDMSPlayerState.Builder id(String id) {
      // Rejects null at set time, so the error points at the caller rather than surfacing later in
      // build().
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public final VDMSPlayerState.Builder mediaItems(List<MediaItem> mediaItems) {
      this.mediaItems = mediaItems;
      return this;
    }
    @Override
    public final VDMSPlayerState build() {
      // Names accumulate with a leading space each; for example, if only position and id are
      // unset, the message is "Missing required properties: position id". telemetryEventDecorator
      // and mediaItems are optional and never listed.
      String missing = "";
      if (this.position == null) {
        missing += " position";
      }
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.windowIndex == null) {
        missing += " windowIndex";
      }
      if (this.paused == null) {
        missing += " paused";
      }
      if (this.id == null) {
        missing += " id";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing the Long, Integer and Boolean fields here cannot throw, because the checks above
      // have already confirmed that each one is set.
      return new AutoValue_VDMSPlayerState(
          this.position,
          this.duration,
          this.windowIndex,
          this.paused,
          this.telemetryEventDecorator,
          this.id,
          this.mediaItems);
    }
  }

}
