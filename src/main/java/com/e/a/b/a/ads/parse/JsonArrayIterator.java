/*
 * A read-only cursor over the owning JsonArrayIterable's array. hasNext compares the index with
 * the array's current length, and next passes the array and the index to the chooser.
 */
package com.e.a.b.a.ads.parse;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;

public final class JsonArrayIterator implements KMappedMarker, Iterator {
  private int index;

  final JsonArrayIterable outer;

  @Override
  public final Object next() {
    // The post-increment passes the current index first and then advances the cursor.
    return this.outer.chooser.invoke(this.outer.array, this.index++);
  }

  @Override
  public final boolean hasNext() {
    return this.index < this.outer.array.length();
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  JsonArrayIterator(JsonArrayIterable outer) {
    this.outer = outer;
  }
}
