/*
 * Implements the value behaviour of an UplynkMetaData: title, poster URL, description, duration
 * and cue list are held as final fields, with getters, equals, hashCode and toString over all
 * five. Builder collects the same five values, and build() hands them to AutoValue_UplynkMetaData,
 * which extends this class. Only duration must be set; the other four may be null.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import java.util.List;

/**
 * Value holder behind UplynkMetaData: its fields, equals, hashCode, toString and builder.
 */
abstract class $AutoValue_UplynkMetaData extends UplynkMetaData {

  private final String title;

  private final String posterUrl;

  private final String description;

  private final float duration;

  /**
   * Holds the list object that was passed in, not a copy, so changes to it after building show
   * through getCues, equals and hashCode.
   */
  private final List<Cue> cues;

  $AutoValue_UplynkMetaData(
      String title,
      String posterUrl,
      String description,
      float duration,
      List<Cue> cues) {
    this.title = title;
    this.posterUrl = posterUrl;
    this.description = description;
    this.duration = duration;
    this.cues = cues;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getPosterUrl() {
    return posterUrl;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public float getDuration() {
    return duration;
  }

  @Override
  public List<Cue> getCues() {
    return cues;
  }

  @Override
  public String toString() {
    return "UplynkMetaData{"
         + "title=" + title + ", "
         + "posterUrl=" + posterUrl + ", "
         + "description=" + description + ", "
         + "duration=" + duration + ", "
         + "cues=" + cues
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UplynkMetaData) {
      UplynkMetaData that = (UplynkMetaData) o;
      // Compares against any UplynkMetaData through its getters. Duration is compared by its float
      // bits, so a NaN duration equals another NaN, while 0.0f and -0.0f do not match.
      return ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
           && ((this.posterUrl == null) ? (that.getPosterUrl() == null) : this.posterUrl.equals(that.getPosterUrl()))
           && ((this.description == null) ? (that.getDescription() == null) : this.description.equals(that.getDescription()))
           && (Float.floatToIntBits(this.duration) == Float.floatToIntBits(that.getDuration()))
           && ((this.cues == null) ? (that.getCues() == null) : this.cues.equals(that.getCues()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the fields in declaration order with the 1000003 multiply-and-XOR steps, using the
    // same float bits as equals so equal values hash alike.
    int h = 1;
    h *= 1000003;
    h ^= (title == null) ? 0 : title.hashCode();
    h *= 1000003;
    h ^= (posterUrl == null) ? 0 : posterUrl.hashCode();
    h *= 1000003;
    h ^= (description == null) ? 0 : description.hashCode();
    h *= 1000003;
    h ^= Float.floatToIntBits(duration);
    h *= 1000003;
    h ^= (cues == null) ? 0 : cues.hashCode();
    return h;
  }

  static final class Builder extends UplynkMetaData.Builder {
    private String title;
    private String posterUrl;
    private String description;
    /**
     * Boxed so that an unset duration is null rather than 0.0f, which lets build() report it.
     */
    private Float duration;
    private List<Cue> cues;
    Builder() {
    }
    @Override
    public UplynkMetaData.Builder title(String title) {
      this.title = title;
      return this;
    }
    @Override
    public UplynkMetaData.Builder posterUrl(String posterUrl) {
      this.posterUrl = posterUrl;
      return this;
    }
    @Override
    public UplynkMetaData.Builder description(String description) {
      this.description = description;
      return this;
    }
    @Override
    public UplynkMetaData.Builder duration(float duration) {
      this.duration = duration;
      return this;
    }
    @Override
    public UplynkMetaData.Builder cues(List<Cue> cues) {
      this.cues = cues;
      return this;
    }
    @Override
    public UplynkMetaData build() {
      // For example, building with only a title set throws IllegalStateException with "Missing
      // required properties: duration", while duration(0f) counts as set.
      String missing = "";
      if (this.duration == null) {
        missing += " duration";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UplynkMetaData(
          this.title,
          this.posterUrl,
          this.description,
          this.duration,
          this.cues);
    }
  }
}
