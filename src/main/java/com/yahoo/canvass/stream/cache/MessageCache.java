/*
 * Records a layout int for each Message in a 50-entry LRU cache. cacheMessage returns its argument
 * unchanged, so it can sit inline in a call chain.
 */
package com.yahoo.canvass.stream.cache;

import android.util.LruCache;

import com.yahoo.canvass.stream.data.entity.message.Message;

public final class MessageCache {
  public static final Companion Companion = new Companion((byte) 0);
  private final LruCache<Message, Integer> cache = new LruCache(50);

  public MessageCache() {
  }

  public final Message cacheMessage(Message message, int layout) {
    // Null messages are skipped because android.util.LruCache throws on null keys; null is still
    // returned to the caller.
    if (message != null) {
      this.cache.put(message, layout);
    }

    return message;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte constructorMarker) {
      this();
    }
  }
}
