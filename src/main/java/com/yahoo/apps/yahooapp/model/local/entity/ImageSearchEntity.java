/*
 * Holds one image search result (title, url, height, width and source) as an immutable value
 * compared field by field. Only url is required to be non-null. height, width and source are
 * private, and in this class they are read only by equals, hashCode and toString.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import kotlin.jvm.internal.Intrinsics;

public final class ImageSearchEntity {

  public static final Companion companion = new Companion((byte) 0);

  private final int height;

  private final String source;

  public final String title;

  public final String url;

  private final int width;

  public static final class Companion {

    private Companion() {
    }

    public Companion(byte b) {
      this();
    }
  }

  public ImageSearchEntity(String title, String url, int height, int width, String source) {
    // title and source are stored unchecked and may be null.
    Intrinsics.checkParameterIsNotNull(url, "url");
    this.title = title;
    this.url = url;
    this.height = height;
    this.width = width;
    this.source = source;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (!(obj instanceof ImageSearchEntity)) {
        return false;
      }
      ImageSearchEntity imageSearchEntity = (ImageSearchEntity) obj;
      if (!Intrinsics.areEqual((Object) this.title, (Object) imageSearchEntity.title) || !Intrinsics.areEqual((Object) this.url, (Object) imageSearchEntity.url) || this.height != imageSearchEntity.height || this.width != imageSearchEntity.width || !Intrinsics.areEqual((Object) this.source, (Object) imageSearchEntity.source)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    String title = this.title;
    int result = (title != null ? title.hashCode() : 0) * 31;
    String url = this.url;
    // The two ints are added as they are; with url hash U, a null title, height 100 and width 200
    // this is ((U*31 + 100)*31 + 200)*31, before the source hash is added.
    int result2 = (((((result + (url != null ? url.hashCode() : 0)) * 31) + this.height) * 31) + this.width) * 31;
    String source = this.source;
    return result2 + (source != null ? source.hashCode() : 0);
  }

  @Override
  public final String toString() {
    return "ImageSearchEntity(title=" + this.title + ", url=" + this.url + ", height=" + this.height + ", width=" + this.width + ", source=" + this.source + ")";
  }
}
