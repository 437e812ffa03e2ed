/*
 * Holds a source record of streaming URL, content type, manifest, a list of SapiSourceItem and a
 * LightrayData, with value equality, hashing and toString over all five. Values are built with the
 * nested Builder, or copied into a new builder with toBuilder for changes. Every property is
 * optional and may be null, so build never throws. The list and the LightrayData object are held
 * by reference, so later changes to them show through the getters, equals and hashCode.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import java.util.List;

/**
 * Value holder behind SapiSource: its fields, equals, hashCode, toString and builder.
 */
abstract class $AutoValue_SapiSource extends SapiSource {

  private final String streamingUrl;

  private final String contentType;

  private final String manifest;

  private final List<SapiSourceItem> sourceItemList;

  private final LightrayData lightrayData;

  /**
   * Assigns the five arguments as given, with no null checks and no copy of the list.
   */
  $AutoValue_SapiSource(String streamingUrl,
      String contentType,
      String manifest,
      List<SapiSourceItem> sourceItemList,
      LightrayData lightrayData) {
    this.streamingUrl = streamingUrl;
    this.contentType = contentType;
    this.manifest = manifest;
    this.sourceItemList = sourceItemList;
    this.lightrayData = lightrayData;
  }

  @Override
  public String getStreamingUrl() {
    return streamingUrl;
  }

  @Override
  public String getContentType() {
    return contentType;
  }

  @Override
  public String getManifest() {
    return manifest;
  }

  @Override
  public List<SapiSourceItem> getSourceItemList() {
    return sourceItemList;
  }

  @Override
  public LightrayData getLightrayData() {
    return lightrayData;
  }

  @Override
  public String toString() {
    return "SapiSource{"
        + "streamingUrl=" + streamingUrl + ", "
        + "contentType=" + contentType + ", "
        + "manifest=" + manifest + ", "
        + "sourceItemList=" + sourceItemList + ", "
        + "lightrayData=" + lightrayData
        + "}";
  }

  /**
   * Accepts any SapiSource and compares each property null-safely through the other side's
   * getters. Item lists match only when they hold equal items in the same order, as List.equals
   * requires.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiSource) {
      SapiSource that = (SapiSource) o;
      return ((this.streamingUrl == null) ? (that.getStreamingUrl() == null) : this.streamingUrl.equals(that.getStreamingUrl()))
          && ((this.contentType == null) ? (that.getContentType() == null) : this.contentType.equals(that.getContentType()))
          && ((this.manifest == null) ? (that.getManifest() == null) : this.manifest.equals(that.getManifest()))
          && ((this.sourceItemList == null) ? (that.getSourceItemList() == null) : this.sourceItemList.equals(that.getSourceItemList()))
          && ((this.lightrayData == null) ? (that.getLightrayData() == null) : this.lightrayData.equals(that.getLightrayData()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before XORing in each property's hash in the same order as equals; a
    // null property contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (streamingUrl == null) ? 0 : streamingUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (contentType == null) ? 0 : contentType.hashCode();
    h$ *= 1000003;
    h$ ^= (manifest == null) ? 0 : manifest.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceItemList == null) ? 0 : sourceItemList.hashCode();
    h$ *= 1000003;
    h$ ^= (lightrayData == null) ? 0 : lightrayData.hashCode();
    return h$;
  }

  /**
   * The returned builder holds the same list and LightrayData objects as this value, so changing
   * the contents of that list through it also affects this instance.
   */
  @Override
  public SapiSource.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Every field starts null and no setter is required, so an empty builder builds a source whose
   * properties are all null.
   */
  static final class Builder extends SapiSource.Builder {
    private String streamingUrl;
    private String contentType;
    private String manifest;
    private List<SapiSourceItem> sourceItemList;
    private LightrayData lightrayData;
    Builder() {
    }
    private Builder(SapiSource source) {
      this.streamingUrl = source.getStreamingUrl();
      this.contentType = source.getContentType();
      this.manifest = source.getManifest();
      this.sourceItemList = source.getSourceItemList();
      this.lightrayData = source.getLightrayData();
    }
    @Override
    public SapiSource.Builder streamingUrl(String streamingUrl) {
      this.streamingUrl = streamingUrl;
      return this;
    }
    @Override
    public SapiSource.Builder contentType(String contentType) {
      this.contentType = contentType;
      return this;
    }
    @Override
    public SapiSource.Builder manifest(String manifest) {
      this.manifest = manifest;
      return this;
    }
    @Override
    public SapiSource.Builder sourceItemList(List<SapiSourceItem> sourceItemList) {
      this.sourceItemList = sourceItemList;
      return this;
    }
    @Override
    public SapiSource.Builder lightrayData(LightrayData lightrayData) {
      this.lightrayData = lightrayData;
      return this;
    }
    /**
     * Performs no validation and passes the current fields straight to the constructor; each call
     * yields a new value.
     */
    @Override
    public SapiSource build() {
      return new AutoValue_SapiSource(
          this.streamingUrl,
          this.contentType,
          this.manifest,
          this.sourceItemList,
          this.lightrayData);
    }
  }
}
