/*
 * A lazy Sequence over a JSONArray. Each iteration gets a new JsonArrayIterator, which asks the
 * stored chooser to turn every index into an element.
 */
package com.e.a.b.a.ads.parse;

import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;

import java.util.Iterator;

import org.json.JSONArray;

public final class JsonArrayIterable implements Sequence {
  final Function2 chooser;

  final JSONArray array;

  @Override
  public final Iterator iterator() {
    return (Iterator) new JsonArrayIterator(this);
  }

  public JsonArrayIterable(JSONArray array, Function2 chooser) {
    this.array = array;
    this.chooser = chooser;
  }
}
