/*
 * Holds the four values that describe an Uplynk source (streaming URL, manifest, source item list
 * and content type) as an immutable object compared by value. The constructor stores the arguments
 * as given, and the getters, toString, equals and hashCode all read those four fields. The nested
 * Builder gathers values through chained setters. Its build() passes them to the parcelable
 * AutoValue_UplynkSource subclass, which in turn calls this constructor. toBuilder() goes the
 * other way: it seeds a fresh Builder with the current values, so a caller can change one field
 * and rebuild without touching the original.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;

import java.util.List;

abstract class $AutoValue_UplynkSource extends UplynkSource {

  private final String streamingUrl;

  private final String manifest;

  private final List<SourceItem> sourceItemList;

  private final String contentType;

  /**
   * Nothing is null-checked, so any field may be null. The list reference is stored directly, so
   * later changes to the caller's list show through getSourceItemList().
   */
  $AutoValue_UplynkSource(
      String streamingUrl,
      String manifest,
      List<SourceItem> sourceItemList,
      String contentType) {
    this.streamingUrl = streamingUrl;
    this.manifest = manifest;
    this.sourceItemList = sourceItemList;
    this.contentType = contentType;
  }

  @Override
  public String getStreamingUrl() {
    return streamingUrl;
  }

  @Override
  public String getManifest() {
    return manifest;
  }

  @Override
  public List<SourceItem> getSourceItemList() {
    return sourceItemList;
  }

  @Override
  public String getContentType() {
    return contentType;
  }

  @Override
  public String toString() {
    return "UplynkSource{"
         + "streamingUrl=" + streamingUrl + ", "
         + "manifest=" + manifest + ", "
         + "sourceItemList=" + sourceItemList + ", "
         + "contentType=" + contentType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UplynkSource) {
      UplynkSource that = (UplynkSource) o;
      return ((this.streamingUrl == null) ? (that.getStreamingUrl() == null) : this.streamingUrl.equals(that.getStreamingUrl()))
           && ((this.manifest == null) ? (that.getManifest() == null) : this.manifest.equals(that.getManifest()))
           && ((this.sourceItemList == null) ? (that.getSourceItemList() == null) : this.sourceItemList.equals(that.getSourceItemList()))
           && ((this.contentType == null) ? (that.getContentType() == null) : this.contentType.equals(that.getContentType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (streamingUrl == null) ? 0 : streamingUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (manifest == null) ? 0 : manifest.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceItemList == null) ? 0 : sourceItemList.hashCode();
    h$ *= 1000003;
    h$ ^= (contentType == null) ? 0 : contentType.hashCode();
    return h$;
  }

  @Override
  public UplynkSource.Builder toBuilder() {
    return new $AutoValue_UplynkSource.Builder(this);
  }

  /**
   * Mutable collector of the four values; any setter not called leaves its field null, and build()
   * does not reject that.
   */
  static final class Builder extends UplynkSource.Builder {
    private String streamingUrl;
    private String manifest;
    private List<SourceItem> sourceItemList;
    private String contentType;
    Builder() {
    }
    /**
     * Copies through the getters, so it works for any UplynkSource passed in.
     */
    private Builder(UplynkSource source) {
      this.streamingUrl = source.getStreamingUrl();
      this.manifest = source.getManifest();
      this.sourceItemList = source.getSourceItemList();
      this.contentType = source.getContentType();
    }
    @Override
    public final UplynkSource.Builder streamingUrl(String streamingUrl) {
      this.streamingUrl = streamingUrl;
      return this;
    }
    @Override
    public final UplynkSource.Builder manifest(String manifest) {
      this.manifest = manifest;
      return this;
    }
    @Override
    public final UplynkSource.Builder sourceItemList(List<SourceItem> sourceItemList) {
      this.sourceItemList = sourceItemList;
      return this;
    }
    @Override
    public final UplynkSource.Builder contentType(String contentType) {
      this.contentType = contentType;
      return this;
    }
    @Override
    public final UplynkSource build() {
      return new AutoValue_UplynkSource(
          this.streamingUrl,
          this.manifest,
          this.sourceItemList,
          this.contentType);
    }
  }

}
