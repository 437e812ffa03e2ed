/*
 * Stores CanvassParams under freshly generated random UUID keys in a 50-entry LRU cache, so
 * callers can pass a short string around and load the params back later.
 */
package com.yahoo.canvass.stream.cache;

import androidx.collection.LruCache;

import com.yahoo.canvass.stream.c.item.CanvassParams;

import java.util.UUID;

public final class CanvassParamsCache {
  public static final Companion Companion = new Companion((byte) 0);
  private final LruCache<String, CanvassParams> cache = new LruCache(50);

  public CanvassParamsCache() {
  }

  public final String store(CanvassParams value) {
    // A new UUID is made on every call, so storing the same params twice yields two keys that each
    // take a cache slot.
    String key = UUID.randomUUID().toString();
    this.cache.put(key, value);
    return key;
  }

  public final CanvassParams load(String key) {
    return this.cache.get(key);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte constructorMarker) {
      this();
    }
  }
}
