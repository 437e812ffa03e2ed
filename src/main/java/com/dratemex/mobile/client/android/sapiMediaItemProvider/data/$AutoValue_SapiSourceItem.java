/*
 * Wraps one list of SapiStream, which may be null, in a value with equality, hashing and toString
 * based on that list. Values are made through the nested Builder, which performs no checks and
 * keeps the list by reference.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcelable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;
import java.util.List;

/**
 * Value holder behind SapiSourceItem: its fields, equals, hashCode, toString and builder.
 */
abstract class $AutoValue_SapiSourceItem extends SapiSourceItem {

  private final List<SapiStream> streams;

  $AutoValue_SapiSourceItem(List<SapiStream> streams) {
    this.streams = streams;
  }

  @Override
  public List<SapiStream> getStreams() {
    return streams;
  }

  @Override
  public String toString() {
    return "SapiSourceItem{"
        + "streams=" + streams
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiSourceItem) {
      SapiSourceItem that = (SapiSourceItem) o;
      // A null list equals only a null list; otherwise List.equals decides, which requires the
      // same streams in the same order.
      return ((this.streams == null) ? (that.getStreams() == null) : this.streams.equals(that.getStreams()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With a null list the result is 1 times 1000003, XOR 0, which gives 1000003; otherwise the
    // list's own hash is XORed into 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (streams == null) ? 0 : streams.hashCode();
    return h$;
  }

  static final class Builder extends SapiSourceItem.Builder {
    private List<SapiStream> streams;
    Builder() {
    }
    @Override
    public SapiSourceItem.Builder streams(List<SapiStream> streams) {
      this.streams = streams;
      return this;
    }
    @Override
    public SapiSourceItem build() {
      return new AutoValue_SapiSourceItem(
          this.streams);
    }
  }
}
