package com.yahoo.canvass.stream.cache;

import androidx.collection.LruCache;

import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.message.Message;

import kotlin.collections.CollectionsKt;

public final class KeyCache {
  /**
   * Holds at most 10 String-to-String entries. The least recently used entry is dropped first.
   */
  public final LruCache<String, String> cache = new LruCache(10);
  public static final Companion Companion = new Companion((byte) 0);

  /**
   * Companion class holding the key helper of {@link KeyCache}.
   */
  public static final class Companion {
    /**
     * Builds the string key used in {@link KeyCache} for the given parameters.
     *
     * @param canvassParams the stream parameters
     * @return concatenated string output
     */
    public static String buildKey(CanvassParams canvassParams) {
      // canvassParams must not be null, since its fields are read directly.
      String contextId = canvassParams.contextId;
      String unionTags = CollectionsKt.joinToString(canvassParams.unionWithTags, ", ", "", "", -1, "...", null);
      String intersectTags = CollectionsKt.joinToString(canvassParams.intersectionWithTags, ", ", "", "", -1, "...", null);
      Message message = canvassParams.message;

      // Joins the four parts with " - ". Without a message the last part is the text "null", e.g.
      // "c1 - x - y - null".
      return contextId + " - " + unionTags + " - " + intersectTags + " - " + (message != null ? message.getMessageId() : null);
    }

    private Companion() {

    }

    public Companion(byte constructorMarker) {
      this();
    }
  }
}
